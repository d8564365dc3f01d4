/*
 * Drives the profile screen against a backend started for each test. It covers showing and editing
 * the passenger's details, checking the password before account edits, picking and cropping a
 * picture, logging out, and opening payment settings. The @Before method writes the same login
 * into the usercreds preferences and the Utils statics, because screens read one or the other. It
 * also clears Utils.croppedImage so a crop from an earlier test cannot leak in. Backend output is
 * kept in out so tests can look for messages the backend printed.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.galsalin.passengerapp.Host;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.backend.BackendServer;
import com.galsalin.passengerapp.imageCropper.CropActivity;
import com.galsalin.passengerapp.services.RegisterPushNotificationClient;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Collects everything the backend prints; the forgot-password test searches it for the
     * reset-code e-mail.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private BackendServer backend;
    private SharedPreferences prefs;

    /** Registers Ana at the stand-in and keeps her login where the app keeps it. */
    @Before
    public void logIn() throws Exception {
        backend = Host.startBackend(new PrintStream(out, true));
        String clientId = Host.registerPassenger();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.galsalin.passengerapp.usercreds", 0);
        prefs.edit().putString("clientId", clientId).putString("firstName", "Ana").putString("lastName", "Novak")
                .putString("email", "ana@example.com").putString("mobile", "+38640123456").apply();
        Utils.setClientId(clientId);
        Utils.setFirstName("Ana");
        Utils.setLastName("Novak");
        Utils.setEmail("ana@example.com");
        Utils.setMobile("+38640123456");
        // croppedImage is static and outlives a test, so it is cleared here before each one.
        Utils.croppedImage = null;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void showsThePassengerAndTheEditedNameAndMobile() {
        ProfileActivity profile = open();
        assertEquals("Ana", profile.textView_profileFirstName.getText().toString());
        assertEquals("Novak", profile.textView_profileLastName.getText().toString());
        assertEquals("+38640123456", profile.textView_profilePhoneNumber.getText().toString());
        assertEquals("ana@example.com", profile.textView_profileEmail.getText().toString());
        assertNotNull(picture(profile));

        profile.button_profileEdit.performClick();
        Host.run();
        // The edit dialog is reached through its fragment tag, and its fields are filled before
        // Save is pressed.
        DialogFragment edit = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("edit_profile_dialog");
        ((EditText) edit.getView().findViewById(R.id.editText_editProfileFirstName)).setText("Anna");
        ((EditText) edit.getView().findViewById(R.id.editText_editProfileMobile)).setText("+38640999888");
        edit.getView().findViewById(R.id.button_saveEditProfile).performClick();
        Host.run();

        assertEquals("Anna", profile.textView_profileFirstName.getText().toString());
        assertEquals("+38640999888", profile.textView_profilePhoneNumber.getText().toString());
        // Besides the shown text, the saved values must reach the preferences so they persist past
        // this screen.
        assertEquals("Anna", prefs.getString("firstName", null));
        assertEquals("+38640999888", prefs.getString("mobile", null));
    }

    @Test
    public void editAccountChecksThePasswordAndForgotPasswordLeadsToTheReset() {
        ProfileActivity profile = open();
        shadowOf(profile).clickMenuItem(R.id.action_edit_account);
        Host.run();
        DialogFragment verify = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("VerifyAccount");
        EditText password = verify.getView().findViewById(R.id.editText_resetPasswordEmail);

        password.setText("wrong");
        verify.getView().findViewById(R.id.button_submitVerifyAccount).performClick();
        Host.run();
        assertEquals("Account is NOT verified!", ShadowToast.getTextOfLatestToast());
        // The first attempt, with a wrong password, is refused; this one uses the password the
        // passenger registered with and is accepted.
        password.setText("secret1");
        verify.getView().findViewById(R.id.button_submitVerifyAccount).performClick();
        Host.run();
        assertEquals("Account is verified!", ShadowToast.getTextOfLatestToast());

        // Forgot-password makes the backend print a reset-code e-mail, clears the login from Utils
        // and the preferences, finishes the profile and opens the reset screen with the e-mail as
        // an extra.
        verify.getView().findViewById(R.id.button_forgotPassword).performClick();
        Host.run();
        Intent reset = shadowOf(profile).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("ana@example.com", reset.getStringExtra("email"));
        assertTrue(out.toString().contains("E-mail to ana@example.com: your reset code is "));
        assertNull(Utils.getClientId());
        assertFalse(prefs.contains("clientId"));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndShown() throws Exception {
        ProfileActivity profile = open();
        Bitmap before = picture(profile);
        pickAndCrop(profile);
        Host.run();

        // assertNotSame checks that the shown bitmap object was replaced, not that its pixels
        // differ.
        assertNotSame(before, picture(profile));
        JSONObject stored = answer("/passenger/getpicture", new JSONObject().put("ClientId", Utils.getClientId()));
        // The app's copy of the picture may contain line breaks that the stored copy lacks, so
        // they are removed before comparing.
        assertEquals(Utils.profileImage.replace("\n", ""), stored.getJSONObject("Payload").getString("Image"));
    }

    @Test
    public void croppedPictureKeepsItsShapeAndFitsIn800Pixels() throws Exception {
        ProfileActivity profile = open();
        // The sizes show the rule: 300x200 already fits and stays as is. 1000x500 is scaled by 0.8
        // to 800x400, and 500x1000 to 400x800, so the longer side is capped at 800 with the ratio
        // kept.
        Utils.croppedImage = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        assertEquals("300x200", cropped(profile));
        Utils.croppedImage = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        assertEquals("800x400", cropped(profile));
        Utils.croppedImage = Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888);
        assertEquals("400x800", cropped(profile));

        // The second half feeds the crop as a file uri instead of an in-memory bitmap, to cover
        // the other source the screen reads.
        File picture = new File(profile.getFilesDir(), "cropped.png");
        try (FileOutputStream file = new FileOutputStream(picture)) {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        Utils.croppedImage = null;
        Utils.croppedImageUri = Uri.fromFile(picture);
        // Robolectric's BitmapFactory does not decode real pixels, so the size it reports for this
        // uri has to be supplied here.
        ShadowBitmapFactory.provideWidthAndHeightHints(Utils.croppedImageUri, 1000, 500);
        assertEquals("800x400", cropped(profile));
        // The uri is static as well; it is cleared so it does not affect later tests.
        Utils.croppedImageUri = null;
    }

    @Test
    public void aReplyAfterTheDialogsAreCancelledIsDropped() {
        ProfileActivity profile = open();
        shadowOf(profile).clickMenuItem(R.id.action_edit_account);
        Host.run();
        DialogFragment verify = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("VerifyAccount");
        ((EditText) verify.getView().findViewById(R.id.editText_resetPasswordEmail)).setText("secret1");
        // Each request is sent and then, before Host.run() lets the reply arrive, its progress
        // dialog and the form are cancelled.
        verify.getView().findViewById(R.id.button_submitVerifyAccount).performClick();
        ShadowDialog.getLatestDialog().cancel();
        verify.getView().findViewById(R.id.button_cancelVerifyAccount).performClick();
        Host.run();

        profile.button_profileEdit.performClick();
        Host.run();
        DialogFragment edit = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("edit_profile_dialog");
        ((EditText) edit.getView().findViewById(R.id.editText_editProfileMobile)).setText("+38640999888");
        edit.getView().findViewById(R.id.button_saveEditProfile).performClick();
        ShadowDialog.getLatestDialog().cancel();
        edit.getView().findViewById(R.id.button_cancelEditProfile).performClick();
        Host.run();

        // No toast at all shows that neither late reply was acted on, so nothing was announced and
        // the screen did not finish.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void pictureThatCannotBeUploadedLeavesTheDefaultOne() throws Exception {
        ProfileActivity profile = open();
        Bitmap before = picture(profile);
        // The backend is stopped before the pick, so the upload has no server to reach.
        backend.stop();
        pickAndCrop(profile);
        Host.run();

        // The shown bitmap is the very same object, and the progress dialog is gone after the
        // failure.
        assertSame(before, picture(profile));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logOutEndsTheLoginAndTheDrawerShowsTheLoggedOutItems() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        Host.run();
        ListView drawer = main.findViewById(R.id.mDrawerList);
        // Drawer item 0 opens the profile for a result; that request is captured so its answer can
        // be returned by hand.
        drawer.performItemClick(null, 0, 0);
        IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // Main is paused so that the resume() below runs its resume logic again, as after coming
        // back from the profile.
        mainController.pause();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, opened.intent).setup().get();
        Host.run();

        profile.button_profileLogout.performClick();
        // Logging out starts the push-notification service to unregister, before any backend work
        // has run.
        Intent unregister = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(RegisterPushNotificationClient.class.getName(), unregister.getComponent().getClassName());
        assertEquals("0", unregister.getStringExtra("username"));
        Host.run();

        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertNull(Utils.getClientId());
        assertFalse(prefs.contains("clientId"));

        // The profile's result is handed back to main by hand, since Robolectric does not deliver
        // it between separately built activities.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        mainController.resume();
        Host.run();
        // Once logged out, the first drawer entry becomes "Log in".
        assertEquals("Log in", drawer.getAdapter().getItem(0));
    }

    @Test
    public void paymentSettingsOpenTheBraintreeScreenAsTheDrawerWould() {
        ProfileActivity profile = open();
        profile.button_profilePaymentSettings.performClick();
        IntentForResult opened = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(BraintreeActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertTrue(opened.intent.getBooleanExtra("isActivityOpenedFromNavigationMenu", false));
        // Payment settings use request code 77. The picture chooser uses 200 and the crop result
        // uses 999, so each result can be told apart.
        assertEquals(77, opened.requestCode);
    }

    private static ProfileActivity open() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Host.run();
        return profile;
    }

    /**
     * The image view is expected to hold a BitmapDrawable; any other drawable makes the cast
     * throw.
     */
    private static Bitmap picture(ProfileActivity profile) {
        return ((BitmapDrawable) profile.imageView_profileImage.getDrawable()).getBitmap();
    }

    /** Hands the crop to the screen as CropActivity does and answers the size of the picture it uploads. */
    private static String cropped(ProfileActivity profile) {
        // Request code 999 with null data makes the screen take the crop from Utils.croppedImage
        // or Utils.croppedImageUri, which the caller sets beforehand.
        profile.onActivityResult(999, Activity.RESULT_OK, null);
        Host.run();
        // Utils.profileImage holds the uploaded picture as Base64 PNG; decoding it shows the size
        // actually sent.
        byte[] png = Base64.decode(Utils.profileImage, Base64.DEFAULT);
        Bitmap uploaded = BitmapFactory.decodeByteArray(png, 0, png.length);
        return uploaded.getWidth() + "x" + uploaded.getHeight();
    }

    /** Taps the picture, picks an image in the chooser and crops it in CropActivity. */
    private void pickAndCrop(ProfileActivity profile) throws Exception {
        profile.imageView_profileImage.performClick();
        IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        // Tapping the picture opens the chooser with request code 200.
        assertEquals(200, chooser.requestCode);
        File picture = new File(profile.getFilesDir(), "picked.png");
        try (FileOutputStream file = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        // The chooser answers with a file uri of a 300x200 PNG, which makes the screen start
        // CropActivity.
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.button_crop).performClick();
        // The crop's result code and intent are copied into the profile as if CropActivity had
        // returned them.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
    }

    /** The stand-in's answer to a request with this payload, unwrapped as the app's receivers do. */
    private static JSONObject answer(String path, JSONObject payload) throws Exception {
        String answer = HttpRequests.HttpPostRequests(path, new JSONObject().put("Payload", payload));
        // The answer is a JSON string wrapped in quotes with escaped inner quotes. Dropping the
        // first and last character and every backslash turns "{\"Payload\":{}}" into
        // {"Payload":{}}.
        return new JSONObject(answer.substring(1, answer.length() - 1).replace("\\", ""));
    }
}
