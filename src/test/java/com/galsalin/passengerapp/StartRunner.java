/*
 * Starts the app under Robolectric against a local BackendServer and lets two seconds pass so the
 * splash can start its next activity. It then builds that activity from the started intent and
 * lets Host.run work through pending services and alarms. Finally it prints the activity's class
 * name and the text of every visible, non-empty TextView on its window.
 */
package com.galsalin.passengerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsalin.passengerapp.activities.SplashScreenActivity;
import com.galsalin.passengerapp.backend.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the app on its host: the backend stand-in, the launcher activity, the splash, and prints the screen that shows. */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        BackendServer backend = Host.startBackend(System.out);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advancing moves both the main looper and the alarm time that Host checks, so timed work
        // in the splash becomes due.
        Host.advance(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is resolved from the intent's component name, so whichever screen the splash
        // chose is the one that gets built.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        Host.run();

        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
        backend.stop();
    }

    private static void print(View view) {
        // A hidden or gone view ends the recursion, so nothing inside it is printed even if its
        // children are themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so their text is printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
