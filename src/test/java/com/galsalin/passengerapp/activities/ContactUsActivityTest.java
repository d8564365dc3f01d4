/*
 * Checks that the second entry in the map screen's drawer opens ContactUsActivity. It also checks
 * that this screen shows the feedbackEmail string resource and sends it as the recipient of a
 * wrapped email intent, and that its action bar up button finishes the activity.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.galsalin.passengerapp.Host;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.backend.BackendServer;
import com.galsalin.passengerapp.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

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
    public void drawerOpensContactUsThatShowsTheOperatorsEmail() {
        // The client id is cleared, so the map screen opens with no client id; the backend still
        // answers any requests it makes.
        Utils.setClientId(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Host.run lets the map screen's start-up services finish before the drawer is used.
        Host.run();
        ((ListView) main.findViewById(R.id.mDrawerList)).performItemClick(null, 1, 1);
        // The drawer entry at position 1 must start ContactUsActivity directly.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), next.getComponent().getClassName());

        ContactUsActivity contactUs = Robolectric.buildActivity(ContactUsActivity.class, next).setup().get();
        String email = contactUs.getString(R.string.feedbackEmail);
        assertEquals(email, contactUs.textView_contactUsEmail.getText().toString());
        contactUs.button_contactUsEmail.performClick();
        // The started activity's intent wraps the mail intent under EXTRA_INTENT, the way
        // Intent.createChooser does, so the recipients are read from the inner intent.
        Intent mail = shadowOf(contactUs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{email}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Only the DISPLAY_HOME_AS_UP bit is tested, through a mask, because other display options
        // may be set too.
        assertTrue((contactUs.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // android.R.id.home is the id of the up button, and selecting it must finish the activity.
        shadowOf(contactUs).clickMenuItem(android.R.id.home);
        assertTrue(contactUs.isFinishing());
    }
}
