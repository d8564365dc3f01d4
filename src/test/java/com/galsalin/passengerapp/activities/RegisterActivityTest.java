/*
 * Covers sign-up and phone verification against a backend whose printed output is captured. The
 * tests cover a sign-up started from login with country and terms, resending a code, a wrong code
 * and a number change, the screen used when the mobile already belongs to a passenger, and picks
 * made after the screen is recreated. The app never sees the codes, so code() reads the latest one
 * the backend printed for a number. Results are passed between screens by hand with receiveResult,
 * so each screen's finishing and stored preferences can be asserted.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** Signing up and verifying the phone. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.startBackend(new PrintStream(out, true));
        // The static client id is cleared so no login from another test carries over.
        Utils.setClientId(null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void signUpWithCountryAndTermsVerifiesThePhoneAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_loginSignUp).performClick();
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
        fill(register, "ana@example.com", "07700900123");

        register.findViewById(R.id.linearLayout_countryCode).performClick();
        Host.run();
        RecyclerView countries = dialog(register, "country_list_fragment").findViewById(R.id.list);
        // The row at adapter position 6 is the one that sets the shown country code to +44.
        countries.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals("+44", ((TextView) register.findViewById(R.id.textView_countryCode)).getText().toString());

        register.button_registerTerms.performClick();
        Host.run();
        View terms = dialog(register, "webView");
        assertEquals(register.getString(R.string.termsConditions), shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        terms.findViewById(R.id.button_agree).performClick();
        assertTrue(register.checkBox_registerTerms.isChecked());

        Intent verifyIntent = signUp(register, VerificationCodeActivity.class);
        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, verifyIntent).setup().get();
        // The verified number is the chosen country code joined to the typed number with its
        // leading zero dropped.
        verify.editText_verificationCode.setText(code("+447700900123"));
        verify.button_verifyNumber.performClick();
        Host.run();
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // The results are passed back up the chain by hand: the code screen's OK finishes
        // register, and register's OK makes login store the credentials and finish.
        shadowOf(register).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, null);
        Host.run();
        assertTrue(login.isFinishing());
        SharedPreferences prefs = login.getSharedPreferences("com.galsalin.passengerapp.usercreds", 0);
        // The new passenger is expected to get client id 1001 and push registration id reg1.
        assertEquals("1001", prefs.getString("clientId", null));
        assertEquals("Ana", prefs.getString("firstName", null));
        assertEquals("+447700900123", prefs.getString("mobile", null));
        assertEquals("reg1", prefs.getString("pushNotificationRegistrationId", null));
    }

    @Test
    public void untickedTermsAreRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, "ana@example.com", "040123456");
        register.button_registerSignUp.performClick();
        assertEquals("Please, agree with Terms of Service.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void verificationScreenSendsAnotherCodeChangesTheNumberAndRefusesAWrongCode() throws Exception {
        seedPassenger();
        Utils.setMobile("+38640123456");
        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class,
                new Intent().putExtra("clientId", "1001")).setup().get();
        verify.button_verificationRequestAnotherCode.performClick();
        Host.run();
        String code = code("+38640123456");
        // The test picks a code that surely differs from the real one: 1111 if the real code is
        // 0000, otherwise 0000.
        verify.editText_verificationCode.setText("0000".equals(code) ? "1111" : "0000");
        verify.button_verifyNumber.performClick();
        Host.run();
        assertEquals("The verification code is invalid", verify.textView_verifyPhoneNumberErrorMessage.getText().toString());
        assertEquals(View.VISIBLE, verify.textView_verifyPhoneNumberErrorMessage.getVisibility());

        verify.button_verificationChangeMobileNumber.performClick();
        verify.editText_changeMobileNumber.setText("+38641999888");
        verify.button_changeMobileNumber.performClick();
        Host.run();
        // A successful number change hides the change form and stores the new number in the
        // preferences.
        assertEquals(View.GONE, verify.change_mobile_number_form.getVisibility());
        assertEquals("+38641999888", verify.getSharedPreferences("com.galsalin.passengerapp.usercreds", 0).getString("mobile", null));
        // After the change, only a code sent to the new number is accepted.
        verify.editText_verificationCode.setText(code("+38641999888"));
        verify.button_verifyNumber.performClick();
        Host.run();
        assertTrue(verify.isFinishing());
        assertEquals("success", shadowOf(verify).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void mobileOfAnEarlierPassengerIsProvedOnTheExistingMobileScreen() throws Exception {
        seedPassenger();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The seeded passenger already owns this mobile, so signing up with another e-mail leads
        // to the existing-mobile screen.
        fill(register, "bor@example.com", "040123456");
        register.checkBox_registerTerms.setChecked(true);
        Intent verifyIntent = signUp(register, VerificationCodeActivityExistingMobile.class);
        // The screen receives the existing passenger's first name, the new e-mail, and the mobile
        // without its plus sign.
        assertEquals("Ana", verifyIntent.getStringExtra("firstName"));
        assertEquals("bor@example.com", verifyIntent.getStringExtra("email"));
        assertEquals("38640123456", verifyIntent.getStringExtra("mobile"));
        VerificationCodeActivityExistingMobile verify =
                Robolectric.buildActivity(VerificationCodeActivityExistingMobile.class, verifyIntent).setup().get();
        verify.editText_verificationCode.setText(code("+38640123456"));
        verify.button_verifyNumber.performClick();
        Host.run();
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        shadowOf(register).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertTrue(register.isFinishing());
        SharedPreferences prefs = register.getSharedPreferences("com.galsalin.passengerapp.usercreds", 0);
        assertEquals("1001", prefs.getString("clientId", null));
        // After verification, the login is stored with the existing client id but the newly
        // entered e-mail.
        assertEquals("bor@example.com", prefs.getString("email", null));
    }

    @Test
    public void existingMobileScreenKeepsTheNumberItSendsAndRefusesAnUnverifiedAnswer() throws Exception {
        seedPassenger();
        VerificationCodeActivityExistingMobile verify = Robolectric.buildActivity(VerificationCodeActivityExistingMobile.class,
                new Intent().putExtra("clientId", "1001")).setup().get();
        verify.editText_changeMobileNumber.setText("041999888");
        verify.button_changeMobileNumber.performClick();
        Host.run();
        // A number typed with a leading zero is stored and sent without it, with no country code
        // added.
        assertEquals("41999888", verify.getSharedPreferences("com.galsalin.passengerapp.usercreds", 0).getString("mobile", null));
        assertTrue(out.toString().contains("SMS to 41999888"));

        Bundle answer = new Bundle();
        // A reply built by hand in the backend's shape, a quoted JSON string with IsMobileVerified
        // false, must keep the screen open and show its Message.
        answer.putString("result", "\"{\"Message\":\"Not verified\",\"Payload\":{\"IsMobileVerified\":false}}\"");
        verify.verifyPhoneNumberResultReceiver.send(0, answer);
        Host.run();
        assertFalse(verify.isFinishing());
        assertEquals("Not verified", verify.textView_verifyPhoneNumberErrorMessage.getText().toString());
    }

    @Test
    public void countryAndTermsPickedAfterTheScreenTurns() {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        controller.get().findViewById(R.id.linearLayout_countryCode).performClick();
        Host.run();
        // The screen is recreated while the country dialog is open. The dialog is found again in
        // the new activity, and its pick updates the new activity's views.
        RegisterActivity register = controller.recreate().get();
        Host.run();
        RecyclerView countries = dialog(register, "country_list_fragment").findViewById(R.id.list);
        countries.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals("+44", ((TextView) register.findViewById(R.id.textView_countryCode)).getText().toString());

        register.button_registerTerms.performClick();
        Host.run();
        register = controller.recreate().get();
        Host.run();
        dialog(register, "webView").findViewById(R.id.button_agree).performClick();
        assertTrue(register.checkBox_registerTerms.isChecked());
    }

    /**
     * The first registered passenger is the one later tests address as client 1001.
     */
    private static void seedPassenger() throws Exception {
        Host.registerPassenger();
    }

    private static void fill(RegisterActivity register, String email, String phone) {
        ((EditText) register.findViewById(R.id.editText_registerFirstName)).setText("Ana");
        ((EditText) register.findViewById(R.id.editText_registerLastName)).setText("Novak");
        ((EditText) register.findViewById(R.id.editText_registerEmail)).setText(email);
        ((EditText) register.findViewById(R.id.editText_registerPassword)).setText("secret1");
        ((EditText) register.findViewById(R.id.editText_registerPhoneNumber)).setText(phone);
    }

    private static Intent signUp(RegisterActivity register, Class<?> next) {
        register.button_registerSignUp.performClick();
        Host.run();
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View dialog(Activity activity, String tag) {
        // This uses the framework FragmentManager and android.app.DialogFragment, not androidx;
        // the dialog's root view is returned.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private String code(String mobile) {
        // Pattern.quote keeps the plus sign in the number from being read as a regex quantifier.
        // The loop keeps the last match, so after a resend the newest code wins, and null comes
        // back if none was printed.
        Matcher sms = Pattern.compile(Pattern.quote("SMS to " + mobile) + ": your verification code is (\\d+)").matcher(out.toString());
        String code = null;
        while (sms.find())
            code = sms.group(1);
        return code;
    }
}
