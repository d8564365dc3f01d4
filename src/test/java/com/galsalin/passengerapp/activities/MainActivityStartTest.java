/*
 * Checks how the app starts: the splash screen hands over to MainActivity at two seconds, and the
 * drawer's contents depend on whether login credentials are saved. A backend is started before
 * each test and stopped after it.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.galsalin.passengerapp.Host;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.startBackend(new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void splashOpensMainActivityThatReachesTheMapWithLoggedOutDrawer() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // At 1.9 s nothing has started yet; 100 ms more reaches 2 s, when the splash starts
        // MainActivity and finishes.
        Host.advance(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Host.advance(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Builds MainActivity from the splash's own intent, so it starts the way the splash
        // started it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.run();

        // onMapReady asks for the location permission it needs for the my-location layer
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        ListView drawer = main.findViewById(R.id.mDrawerList);
        // Logged out, item 0 is Log in and item 4 is Balance.
        assertEquals("Log in", drawer.getAdapter().getItem(0));
        assertEquals("Balance", drawer.getAdapter().getItem(4));
    }

    @Test
    public void savedLoginShowsLoggedInDrawerWhoseItemsOpenTheirScreens() {
        // A saved clientId and firstName are enough for the drawer to show its logged-in items.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.galsalin.passengerapp.usercreds", 0).edit()
                .putString("clientId", "1001").putString("firstName", "Ana").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run();

        ListView drawer = main.findViewById(R.id.mDrawerList);
        assertEquals("Profile", drawer.getAdapter().getItem(0));
        // Items 1 and 3 open the recent orders and share screens.
        drawer.performItemClick(null, 1, 1);
        assertEquals(RecentOrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer.performItemClick(null, 3, 3);
        assertEquals(ShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
