/*
 * Drives the login screen under Robolectric against a backend started for each test, whose printed
 * output is collected in out so the SMS and e-mail codes it prints can be read back with a regex.
 * Setup clears the client id and registers the passenger before each test, and teardown stops the
 * backend. The tests cover three flows: a drawer login through SMS verification to saved
 * credentials, refusal of bad input on the screen itself, and a password reset by mailed code
 * followed by a login with the new password. Each step ends in Host.run() so that pending work has
 * finished before the toasts and started activities are checked.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galsalin.passengerapp.Host;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.backend.BackendServer;
import com.galsalin.passengerapp.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Receives everything the backend prints; the PrintStream wrapping it is built with autoflush,
     * so printed lines are already in out when out.toString() is matched.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.startBackend(new PrintStream(out, true));
        // Starts every test logged out; the first test depends on the id staying null until the
        // phone is verified.
        Utils.setClientId(null);
        // Creates the account the tests sign in with, the e-mail and password typed below.
        Host.registerPassenger();
    }

    @After
    public void stopBackend() {
        // Stops this test's backend so the next test's setup starts a new one.
        backend.stop();
    }

    @Test
    public void drawerLoginKeepsThePassengerRegistersPushAndComesBackLoggedIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Lets the screen's startup work finish so the drawer is filled before it is clicked.
        Host.run();
        ListView drawer = main.findViewById(R.id.mDrawerList);
        // In a logged-out drawer, item 0 opens the login screen; its intent is kept so a result
        // can be sent back to main at the end.
        drawer.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        // A wrong password is refused with a toast.
        type(login, "ana@example.com", "wrong");
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        type(login, "ana@example.com", "secret1");
        // A correct password alone does not log in: the client id stays unset until the code sent
        // by SMS is entered.
        assertNull(Utils.getClientId());
        Intent verifyIntent = shadowOf(login).getNextStartedActivity();
        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, verifyIntent).setup().get();
        // The code is read from the SMS text the backend printed for the registered mobile number.
        Matcher sms = Pattern.compile("SMS to \\+38640123456: your verification code is (\\d+)").matcher(out.toString());
        assertTrue(sms.find());
        verify.editText_verificationCode.setText(sms.group(1));
        verify.button_verifyNumber.performClick();
        Host.run();
        // Robolectric does not deliver activity results by itself, so the verification screen's
        // result intent is handed back to login by hand.
        shadowOf(login).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        Host.run();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Mode 0 is MODE_PRIVATE; after verification the client id, first name and push
        // registration id are all stored in this file.
        SharedPreferences prefs = login.getSharedPreferences("com.galsalin.passengerapp.usercreds", 0);
        assertEquals("1001", Utils.getClientId());
        assertEquals("1001", prefs.getString("clientId", null));
        assertEquals("Ana", prefs.getString("firstName", null));
        assertEquals("reg1", prefs.getString("pushNotificationRegistrationId", null));

        // Returning RESULT_OK to main and then pausing and resuming it makes the drawer rebuild in
        // its logged-in form, with Profile as item 0.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        assertEquals("Profile", drawer.getAdapter().getItem(0));
    }

    @Test
    public void invalidEmailOrMissingPasswordIsRefusedOnTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An address without @ is refused before any request is made.
        type(login, "ana.example.com", "secret1");
        assertEquals("Please, enter a valid email.", ShadowToast.getTextOfLatestToast());
        type(login, "", "");
        assertEquals("Please, enter an email and password.", ShadowToast.getTextOfLatestToast());
        // No service was started, so neither refusal reached the backend.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(Utils.getClientId());
    }

    @Test
    public void forgotPasswordResetsItWithTheMailedCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_loginEmail)).setText("ana@example.com");
        // Opens the dialog tagged forgotPassword, which holds the send button.
        login.button_loginForgotPassword.performClick();
        Host.run();
        View dialog = ((DialogFragment) login.getFragmentManager().findFragmentByTag("forgotPassword")).getView();
        // Sending asks the backend to mail a reset code and opens ResetPasswordActivity with the
        // typed e-mail carried over.
        dialog.findViewById(R.id.button_sendEmail).performClick();
        Host.run();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("ana@example.com", reset.editText_resetPasswordEmail.getText().toString());
        Matcher mail = Pattern.compile("E-mail to ana@example.com: your reset code is (\\d+)").matcher(out.toString());
        assertTrue(mail.find());
        reset.editText_resetPasswordCode.setText(mail.group(1));
        reset.editText_resetPasswordNewPassword.setText("secret2");
        reset.button_resetPassword.performClick();
        Host.run();
        // The screen finishes only after the reset succeeds.
        assertTrue(reset.isFinishing());

        // The old password now fails and the new one reaches the verification step, so the reset
        // really changed the password held by the backend.
        type(login, "ana@example.com", "secret1");
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        type(login, "ana@example.com", "secret2");
        assertEquals(VerificationCodeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills both fields, taps sign in and runs the host, so the caller can read the toast or the
     * next started activity straight away.
     */
    private static void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editText_loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editText_loginPassword)).setText(password);
        login.findViewById(R.id.button_loginSignIn).performClick();
        Host.run();
    }
}
