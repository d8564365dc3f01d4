/*
 * Robolectric tests of ShareActivity's buttons, each read back as the intent the click started.
 * The @Before method makes the shadow package manager refuse intents no registered activity
 * resolves and registers a browser for http and https links. Each test then registers WhatsApp or
 * leaves it out before building the activity, because the visibility checks depend on what is
 * registered when setup() runs. Started intents are popped from the shadow activity in click
 * order.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import com.galsalin.passengerapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void deviceWithBrowser() {
        // an intent no installed activity takes fails, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The browser filter needs both schemes so that VIEW intents for http and https pages
        // resolve; without it, with activity checks on, the like and store-page clicks would fail
        // to start anything.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        view.addDataScheme("https");
        install("com.android.browser", view);
    }

    @Test
    public void shareButtonsStartTheirIntents() throws Exception {
        // Registered before the activity is built, so its text/plain SEND handler exists when
        // setup() runs; with it, the WhatsApp button is expected to be visible.
        install("com.whatsapp", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // INVISIBLE rather than GONE is asserted, so a change to GONE fails these checks.
        assertEquals(View.INVISIBLE, share.findViewById(R.id.imageButton_twitterShare).getVisibility());
        assertEquals(View.INVISIBLE, share.findViewById(R.id.button_rateAppOnGooglePlay).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.imageButton_whatsappShare).getVisibility());

        share.findViewById(R.id.imageButton_facebookShare).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // before the next click.
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals(share.getString(R.string.facebook_share_title), facebook.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected text is the description, a newline, then the page link.
        assertEquals(share.getString(R.string.facebook_share_content_description) + "\n" + share.getString(R.string.facebook_page),
                facebook.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.button_likeUsOnFacebook).performClick();
        Intent like = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals(share.getString(R.string.facebook_page), like.getDataString());

        share.findViewById(R.id.imageButton_whatsappShare).performClick();
        Intent whatsapp = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        // The share is addressed to the WhatsApp package by name, not left for the chooser.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(share.getString(R.string.whatsapp_share_text), whatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppMissingOpensItsStorePage() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.imageButton_whatsappShare).performClick();
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.whatsapp", store.getDataString());
    }

    /**
     * Registers a package with one activity named "<package>.Main" that answers the given filter;
     * the filter is changed in place.
     */
    private static void install(String packageName, IntentFilter filter) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        packageManager.installPackage(app);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(activity);
        // Implicit startActivity intents only match filters carrying the default category, so
        // without it nothing registered here would resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(activity, filter);
    }
}
