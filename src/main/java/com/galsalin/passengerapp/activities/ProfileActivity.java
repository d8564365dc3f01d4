/*
 * Shows the signed-in passenger's profile and runs the profile actions from one screen. Name,
 * phone and email are read from Utils, and the profile image is fetched through
 * GetProfileImageService at start-up. Each server call is started as a service whose intent
 * carries a ResultReceiver, and the matching inner receiver handles the reply on the main thread,
 * usually by unwrapping a quoted, backslash-escaped JSON string before parsing it. A new picture
 * goes from the image chooser through CropActivity back into onActivityResult, where it is shrunk
 * to at most 800 pixels a side, PNG-encoded to Base64, stored in Utils.profileImage and uploaded.
 * Logout and the reset-password flow both clear the stored credentials and then close the
 * activity, and the single dlg field is shared by all flows.
 */
package com.galsalin.passengerapp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.EditProfileDataDialogFragment;
import com.galsalin.passengerapp.fragments.VerifyAccountFragment;
import com.galsalin.passengerapp.imageCropper.CropActivity;
import com.galsalin.passengerapp.imageCropper.CropImage;
import com.galsalin.passengerapp.services.GetBraintreeTokenService;
import com.galsalin.passengerapp.services.GetProfileImageService;
import com.galsalin.passengerapp.services.RegisterPushNotificationClient;
import com.galsalin.passengerapp.services.SendResetPasswordEmailService;
import com.galsalin.passengerapp.services.UploadProfileImageService;
import com.galsalin.passengerapp.utils.FlavourConstants;
import com.galsalin.passengerapp.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the VerifyAccountFragment listener so that fragment can call back into
 * onForgotPasswordButtonClicked and onFragmentInteraction on this activity.
 */
public class ProfileActivity extends AppCompatActivity implements VerifyAccountFragment.OnFragmentInteractionListener {

    TextView textView_profileFirstName, textView_profileLastName, textView_profilePhoneNumber, textView_profileEmail,
        textView_availableCreditLabel, textView_availableCredit;

    ImageView imageView_profileImage;

    Toolbar toolbar;

    Button button_passengerBalance, button_profileEdit, button_profileLogout, button_profilePaymentSettings;

    SendResetPasswordEmailResultReceiver sendResetPasswordEmailResultReceiver;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult's switch,
     * which picks its branch by code alone. They are constant values used as case labels, so a
     * value equal to another label, including CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, would not
     * compile.
     */
    final int REQUEST_CODE_PROFILE_IMAGE = 11, REQUEST_CODE_BRAINTREE_PAYMENT = 77, CROP_ACTIVITY_REQUEST_CODE=999;

    /**
     * Uri of the last photo handled for request code 11, taken from the result intent or parsed
     * from Utils.mCurrentPhotoPath.
     */
    private Uri picUri;

    /**
     * Holds only the most recently shown progress dialog; each receiver dismisses whatever this
     * references when its reply arrives, so a dialog started by one flow can be closed by another
     * flow's reply.
     */
    private ProgressDialog dlg;

    /**
     * One receiver per kind of service call. Each is built in onCreate with a Handler created on
     * the main thread, so onReceiveResult runs there and may update views directly.
     */
    private GetProfileImageResultReceiver getProfileImageResultReceiver;
    private GetProfileBalanceResultReceiver getProfileBalanceResultReceiver;
    private GetBraintreeTokenResultReceiver getBraintreeTokenResultReceiver;
    private UploadProfileImageResultReceiver uploadProfileImageResultReceiver;
    private UnregisterPushNotificationClientResultReceiver unregisterPushNotificationClientResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView toolbarLogo = (ImageView) toolbar.findViewById(R.id.imageView_toolbarLogo);

        // Set up the receivers
        getBraintreeTokenResultReceiver = new GetBraintreeTokenResultReceiver(new Handler());
        uploadProfileImageResultReceiver = new UploadProfileImageResultReceiver(new Handler());
        getProfileImageResultReceiver = new GetProfileImageResultReceiver(new Handler());
        getProfileBalanceResultReceiver = new GetProfileBalanceResultReceiver(new Handler());
        unregisterPushNotificationClientResultReceiver = new UnregisterPushNotificationClientResultReceiver(new Handler());
        sendResetPasswordEmailResultReceiver = new SendResetPasswordEmailResultReceiver(new Handler());

        textView_profileFirstName = (TextView) findViewById(R.id.textView_profileFirstName);
        // The screen shows whatever Utils holds in memory when the activity is created; later
        // changes appear only through updateUserProfileData or the receivers.
        textView_profileFirstName.setText(Utils.getFirstName());

        textView_profileLastName = (TextView) findViewById(R.id.textView_profileLastName);
        textView_profileLastName.setText(Utils.getLastName());

        textView_profilePhoneNumber = (TextView) findViewById(R.id.textView_profilePhoneNumber);
        textView_profilePhoneNumber.setText(Utils.getMobile());

        textView_profileEmail = (TextView) findViewById(R.id.textView_profileEmail);
        textView_profileEmail.setText(Utils.getEmail());

        imageView_profileImage = (ImageView) findViewById(R.id.imageView_profileImage);

        textView_availableCreditLabel = (TextView) findViewById(R.id.textView_availableCreditLabel);
        textView_availableCredit = (TextView) findViewById(R.id.textView_availableCredit);
        // The credit starts blank and hidden; GetProfileBalanceResultReceiver fills it with a
        // formatted amount or the "--.--" placeholder.
        textView_availableCredit.setText("");

        // Back arrow for navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        button_passengerBalance = (Button) findViewById(R.id.button_passengerbalance);
        button_passengerBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, PassengerBalanceActivity.class);
                // Request code 7 has no case in onActivityResult, so whatever the balance screen
                // returns is ignored.
                startActivityForResult(intent, 7);
                Log.v("button", "Balance History Press");
            }
        });
        // INVISIBLE rather than GONE keeps the space of these views in the layout, so nothing
        // shifts if they are made visible later.
        button_passengerBalance.setVisibility(View.INVISIBLE);
        textView_availableCreditLabel.setVisibility(View.INVISIBLE);
        textView_availableCredit.setVisibility(View.INVISIBLE);

        button_profileEdit = (Button) findViewById(R.id.button_profileEdit);
        button_profileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Removing a dialog already shown under the same tag prevents two edit dialogs
                // stacking, and adding the transaction to the back stack lets Back dismiss the
                // dialog by popping it.
                Fragment prev = getSupportFragmentManager().findFragmentByTag("edit_profile_dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialogFragment.
                EditProfileDataDialogFragment dialogFragment = EditProfileDataDialogFragment.newInstance(
                        Utils.getFirstName(),
                        Utils.getMobile());
                dialogFragment.show(ft, "edit_profile_dialog");
            }
        });

        button_profileLogout = (Button) findViewById(R.id.button_profileLogout);
        button_profileLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This dialog stays up until UnregisterPushNotificationClientResultReceiver
                // dismisses it and finishes the activity.
                dlg = new ProgressDialog(ProfileActivity.this);
                String title = "Please wait.";
                String message = "Logging out...";
                dlg.setTitle(title);
                dlg.setMessage(message);
                dlg.show();

                // Clears the in-memory user fields. The FCM token and push registration id are
                // left set in Utils here, so unregisterPushNotificationClient can still read them
                // after their preference keys are removed below.
                Utils.setClientId(null);
                Utils.setFirstName(null);
                Utils.setLastName(null);
                Utils.setEmail(null);
                Utils.setMobile(null);
                Utils.setAccountName(null);
                Utils.setAccountId(null);
                Utils.setCredit(null);

                // Same preference file the reset-password flow clears, but this removes three more
                // keys: FCM_token, pushNotificationRegistrationId and credit. apply() queues the
                // write, so the removal does not block the click handler.
                SharedPreferences sharedPreferences = getSharedPreferences("com.galsalin.passengerapp.usercreds", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.remove("clientId");
                editor.remove("firstName");
                editor.remove("lastName");
                editor.remove("email");
                editor.remove("mobile");
                editor.remove("accountName");
                editor.remove("accountId");
                editor.remove("isAccountUser");
                editor.remove("FCM_token");
                editor.remove("pushNotificationRegistrationId");
                editor.remove("credit");
                editor.apply();

                // Must run after the Utils clearing above yet before the token fields are nulled,
                // which happens only in the receiver for this call.
                unregisterPushNotificationClient();
            }
        });

        button_profilePaymentSettings = (Button) findViewById(R.id.button_profilePaymentSettings);
        button_profilePaymentSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, BraintreeActivity.class);
                // The reply from BraintreeActivity comes back with code 77, which onActivityResult
                // accepts but does nothing with.
                intent.putExtra("isActivityOpenedFromNavigationMenu", true);
                startActivityForResult(intent, REQUEST_CODE_BRAINTREE_PAYMENT);
            }
        });

        imageView_profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the CropImage chooser; the picked image returns with
                // CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE and is passed on to CropActivity.
                CropImage.startPickImageActivity(ProfileActivity.this);
            }
        });

        // Update Profile Image
        Intent intent = new Intent(ProfileActivity.this, GetProfileImageService.class);
        // Initial image fetch; the reply goes to GetProfileImageResultReceiver, which shows the
        // server image or a rounded default picture.
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", getProfileImageResultReceiver);
        startService(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_edit_account opens the account verification dialog, while the toolbar's home
        // arrow behaves like the Back key; any other item is left to the superclass.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_edit_account: {

                // Verify existing account
                VerifyAccountFragment dialogFragment = VerifyAccountFragment.newInstance();
                dialogFragment.show(getSupportFragmentManager(), "VerifyAccount");

                return true;
            }
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    // Get the Braintree token
    public void onBraintreeSubmit(View v) {

        // Public with a single View parameter, the shape a layout onClick attribute calls; the
        // token reply is delivered to GetBraintreeTokenResultReceiver.
        Intent intent = new Intent(this, GetBraintreeTokenService.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", getBraintreeTokenResultReceiver);
        startService(intent);
    }

    @Override
    public void onForgotPasswordButtonClicked() {

        // Called by VerifyAccountFragment through the listener interface. The dialog is dismissed
        // by SendResetPasswordEmailResultReceiver, which also decides whether to log out.
        dlg = new ProgressDialog(ProfileActivity.this);
        String title = "Please wait.";
        String message = "Trying to send an email...";
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.show();

        Intent intent = new Intent(this, SendResetPasswordEmailService.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", sendResetPasswordEmailResultReceiver);
        // The address sent is the one currently in Utils; the receiver later takes the address for
        // the next screen from the result bundle instead.
        intent.putExtra("email", Utils.getEmail());
        startService(intent);
    }

    void postNonceToServer(String nonce) {

    }

    // Round the corners of the image that will be the profile picture
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // Output matches the source size and uses ARGB_8888 so the pixels outside the rounded
        // rectangle can stay fully transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        float scale = getBaseContext().getResources().getDisplayMetrics().density;
        // Treats pixels as dp and converts to real pixels with rounding; for example 8 at density
        // 2.0 gives (int)(16 + 0.5) = 16.
        int dpAsPixels = (int) (pixels*scale + 0.5f);

        paint.setAntiAlias(true);
        // Clears the canvas to transparent before the mask is drawn, so the corners outside the
        // rounded shape end up with zero alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws the opaque rounded mask; only its alpha matters, because the next draw replaces
        // its colour.
        canvas.drawRoundRect(rectF, (float)dpAsPixels, (float)dpAsPixels, paint);

        // SRC_IN keeps source pixels only where the mask is already opaque, so the bitmap is
        // clipped to the rounded rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    // Image Picker
    public void dispatchTakePictureIntent(int actionCode, int requestCode) {
        // actionCode 1 builds a gallery picker for any image type; any other value asks for the
        // camera, and without a camera feature a toast is shown and nothing starts.
        Intent takePictureIntent = null;
        switch(actionCode) {
            case 1:

                takePictureIntent = new Intent();
                takePictureIntent.setType("image/*");
                takePictureIntent.setAction(Intent.ACTION_GET_CONTENT);

                break;
            default:

                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                } else {
                    Toast.makeText(this, "Sorry, but your device does not have a camera.", Toast.LENGTH_SHORT).show();
                    return;
                }
        }

        // Ensure that there's an activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo will go
            File photoFile = null;
            try {
                // Creates the target file and records its path in Utils.mCurrentPhotoPath, which
                // the request-code-11 branch of onActivityResult falls back to.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // On failure photoFile stays null, so the check below skips starting any activity
                // and the call ends silently.
                ex.printStackTrace();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Wraps the file in a content Uri through the FileProvider authority from
                // FlavourConstants so the receiving app can write the photo to it.
                Uri photoURI = FileProvider.getUriForFile(this, FlavourConstants.fileProvider,
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Records which source was chosen, 1 for the gallery or the camera action code
                // otherwise, alongside the output Uri.
                takePictureIntent.putExtra("sourceIndex", actionCode);
                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    // Image Capture
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK, such as a cancelled picker or crop, are ignored for every
        // request code.
        if (resultCode == RESULT_OK) {

            Bitmap bitmapResult, scaledBitmapResult;
            Matrix matrix;
            ExifInterface exif;
            // 800 is the side limit for the request-code-11 photo path, and degrees stays 0 unless
            // EXIF reports a rotation.
            int orientation, degrees = 0, maxResolutionForWidth = 800, maxResolutionForHeight = 800;

            switch (requestCode) {
                case REQUEST_CODE_PROFILE_IMAGE: {

                    // When the result intent carries no Uri, the path stored by createImageFile is
                    // used, so that file must have been created by dispatchTakePictureIntent
                    // beforehand.
                    if(data != null && data.getData() != null) {
                        picUri = data.getData();
                    }
                    else {
                        picUri = Uri.parse(Utils.mCurrentPhotoPath);
                    }

                    if(picUri != null) {

                        try {
                            // For a "file:" Uri parsed from mCurrentPhotoPath, getPath yields the
                            // plain filesystem path that ExifInterface reads; a missing
                            // orientation tag defaults to 1, which maps to 0 degrees.
                            exif = new ExifInterface(picUri.getPath());
                            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                            degrees = exifToDegrees(orientation);
                            matrix = new Matrix();

                            if (orientation != 0f) {
                                matrix.preRotate(degrees);
                            }

                            bitmapResult = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
                            int width = bitmapResult.getWidth();
                            int height = bitmapResult.getHeight();

                            // Scales only when both sides exceed 800, fixing the shorter side at
                            // 800. A 1600 x 1200 photo becomes 1066 x 800 (1600 * 800 / 1200 =
                            // 1066); a 1000 x 600 photo is left at full size.
                            if (width > maxResolutionForWidth && height > maxResolutionForHeight) {

                                if (width <= height) {
                                    width = maxResolutionForWidth;
                                    height = height * maxResolutionForHeight / bitmapResult.getWidth();
                                } else {
                                    height = maxResolutionForHeight;
                                    width = width * maxResolutionForWidth / bitmapResult.getHeight();
                                }
                            }

                            // Applies the EXIF rotation to the full-size bitmap with filtering;
                            // width and height above were computed from the unrotated image.
                            bitmapResult = Bitmap.createBitmap(bitmapResult, 0, 0, bitmapResult.getWidth(), bitmapResult.getHeight(), matrix, true);

                            // A 90 or 270 degree rotation swaps the sides, so the target is
                            // swapped too: a 1600 x 1200 photo rotated 90 degrees is scaled to 800
                            // x 1066.
                            if (degrees == 90 || degrees == 270) {

                                scaledBitmapResult = Bitmap.createScaledBitmap(bitmapResult, height, width, false);
                            } else {

                                scaledBitmapResult = Bitmap.createScaledBitmap(bitmapResult, width, height, false);
                            }

                            // The encoded image goes into Utils.profileImage rather than the
                            // intent, which carries only the receiver; the dialog is dismissed by
                            // the upload receiver or the fetch that follows it.
                            String profileImage = encodeToBase64(scaledBitmapResult);
                            dlg = new ProgressDialog(this);
                            dlg.setCanceledOnTouchOutside(false);
                            String dialogTitle = "Please wait!";
                            String dialogMessage = "Updating the profile image...";
                            dlg.setTitle(dialogTitle);
                            dlg.setMessage(dialogMessage);
                            dlg.show();
                            Utils.profileImage = profileImage;
                            Intent intent = new Intent(this, UploadProfileImageService.class);
                            intent.putExtra("com.galsalin.passengerapp.RECEIVER", uploadProfileImageResultReceiver);
                            startService(intent);
                        } catch (IOException e) {
                            // An IOException here happens before the dialog is shown, so only the
                            // stack trace is printed and the screen stays unchanged.
                            e.printStackTrace();
                        }
                    }

                    break;
                }
                case REQUEST_CODE_BRAINTREE_PAYMENT: {

                    break;
                }
                case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE: {
                    // Resolves the picked image Uri from the chooser result through CropImage
                    // before checking storage permission.
                    Uri imageUri = CropImage.getPickImageResultUri(this, data);

                    // For API >= 23 we need to check specifically that we have permissions to read external storage.
                    if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri))
                    {
                        // request permissions and handle the result in onRequestPermissionsResult()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 201);
                    }
                    else
                    {
                        // The Uri is passed as a string extra named "imageUri"; when a permission
                        // request was made instead, request code 201 is used and no crop starts
                        // from this branch.
                        Intent cropImageIntent = new Intent(ProfileActivity.this, CropActivity.class);
                        cropImageIntent.putExtra("imageUri", imageUri.toString());
                        startActivityForResult(cropImageIntent, CROP_ACTIVITY_REQUEST_CODE);
                    }

                    break;
                }
                case CROP_ACTIVITY_REQUEST_CODE: {
                    // Shown before either branch runs so it covers both; it is dismissed by the
                    // upload and refetch chain, or by the catch block below.
                    dlg = new ProgressDialog(this);
                    dlg.setCanceledOnTouchOutside(false);
                    String dialogTitle = "Please wait!";
                    String dialogMessage = "Updating the profile image...";
                    dlg.setTitle(dialogTitle);
                    dlg.setMessage(dialogMessage);
                    dlg.show();

                    // A cropped bitmap left in Utils.croppedImage takes priority; otherwise the
                    // image is loaded from Utils.croppedImageUri.
                    if(Utils.croppedImage != null) {

                        Bitmap bitmap = Utils.croppedImage;

                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();

                        int maxSupportedWidth = 800;
                        int maxSupportedHeight = 800;

                        // Clamp to the max size if the width or the height is over it, keeping the aspect ratio
                        if(bitmapWidth > maxSupportedWidth || bitmapHeight > maxSupportedHeight) {

                            // Unlike the photo path, one oversized side is enough, and the smaller
                            // ratio keeps both sides within 800. For 1600 x 1000 the scale is
                            // min(0.5, 0.8) = 0.5, giving 800 x 500.
                            float scale = Math.min((float) maxSupportedWidth / bitmapWidth, (float) maxSupportedHeight / bitmapHeight);
                            bitmapHeight = Math.round(bitmapHeight * scale);
                            bitmapWidth = Math.round(bitmapWidth * scale);
                        }

                        // Create a scaled bitmap
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);

                        // Same hand-off as the photo path: the Base64 image goes into
                        // Utils.profileImage and only the receiver goes into the intent.
                        Utils.profileImage = encodeToBase64(bitmap);
                        Intent intent = new Intent(this, UploadProfileImageService.class);
                        intent.putExtra("com.galsalin.passengerapp.RECEIVER", uploadProfileImageResultReceiver);
                        startService(intent);
                    }
                    else {

                        try {

                            // Loads the full-size image from the saved crop Uri; failure to read
                            // it lands in the catch block below.
                            bitmapResult = MediaStore.Images.Media.getBitmap(getContentResolver(), Utils.croppedImageUri);

                            int bitmapWidth = bitmapResult.getWidth();
                            int bitmapHeight = bitmapResult.getHeight();

                            int maxSupportedWidth = 800;
                            int maxSupportedHeight = 800;

                            // Clamp to the max size if the width or the height is over it, keeping the aspect ratio
                            if(bitmapWidth > maxSupportedWidth || bitmapHeight > maxSupportedHeight) {

                                float scale = Math.min((float) maxSupportedWidth / bitmapWidth, (float) maxSupportedHeight / bitmapHeight);
                                bitmapHeight = Math.round(bitmapHeight * scale);
                                bitmapWidth = Math.round(bitmapWidth * scale);
                            }

                            // Create a scaled bitmap
                            bitmapResult = Bitmap.createScaledBitmap(bitmapResult, bitmapWidth, bitmapHeight, false);

                            Utils.profileImage = encodeToBase64(bitmapResult);
                            Intent intent = new Intent(this, UploadProfileImageService.class);
                            intent.putExtra("com.galsalin.passengerapp.RECEIVER", uploadProfileImageResultReceiver);
                            startService(intent);
                        } catch (IOException e) {

                            // The dialog must be dismissed here, since no upload was started and
                            // no receiver will close it.
                            dlg.dismiss();
                            e.printStackTrace();
                            Toast.makeText(this, "Could not upload the image.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                }
            }
        }
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect, and Base64.DEFAULT inserts a
     * line break every 76 output characters.
     */
    public static String encodeToBase64(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

        return imageEncoded;
    }

    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds random characters between this prefix and ".jpg", so two photos
        // taken in the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external pictures directory, so the file belongs to this app's storage.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // The "file:" prefix lets Uri.parse in onActivityResult rebuild a file Uri whose getPath
        // returns this absolute path.
        Utils.mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    public static String getFormattedValue(double d) {

        // "#.##" has no grouping separator, and at least two decimals are forced, so 7 formats as
        // "7.00" and 3.5 as "3.50".
        DecimalFormat df = new DecimalFormat("#.##");
        df.setMinimumFractionDigits(2);
        String amount = df.format(d);
        // DecimalFormat uses the default locale's decimal separator; swapping a comma for a dot
        // keeps the output in dot form, e.g. "3,50" becomes "3.50".
        return amount.replace(",", ".");
    }

    // Stop push notifications for this client
    private void unregisterPushNotificationClient() {

        // Reuses the registration service with username "0", sending the token and registration id
        // still held in Utils; the reply ends the logout in
        // UnregisterPushNotificationClientResultReceiver.
        Intent intent = new Intent(this, RegisterPushNotificationClient.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", unregisterPushNotificationClientResultReceiver);
        intent.putExtra("token", Utils.getFCM_token());
        intent.putExtra("registrationId", Utils.getPushNotificationRegistrationId());
        intent.putExtra("username", "0");
        startService(intent);
    }

    // Calculates the degrees of the image (needed for proper picture orientation)
    private static int exifToDegrees(int exifOrientation) {
        // Only the three pure rotation values map to degrees; normal, flipped, transposed and
        // unknown orientations all give 0, so no rotation is applied for them.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }
        return 0;
    }

    /**
     * Shows the passenger's available credit.
     */
    class GetProfileBalanceResultReceiver extends ResultReceiver {

        public GetProfileBalanceResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Dismisses whichever dialog dlg currently references, since this reply has no dialog
            // of its own.
            if(dlg != null) {
                dlg.dismiss();
            }

            try {

                // The reply is a JSON document wrapped as a quoted string, such as
                // "{\"Payload\":{\"CreditAmount\":\"12.5\"}}"; removing the outer quotes and every
                // backslash leaves parseable JSON.
                String result = resultData.getString("result");
                if(result != null && !result.equals("")) {

                    // Remove the leading quote
                    result = result.replaceFirst("\"", "");

                    // Remove the trailing quote
                    StringBuilder stringBuilder = new StringBuilder(result);
                    // Found after the leading quote is gone, so this is the closing quote of the
                    // wrapper.
                    int startIndex = result.lastIndexOf("\"");

                    stringBuilder.replace(startIndex, startIndex + 1, "");
                    result = stringBuilder.toString();

                    // Remove the backslashes from the resulting string
                    String adjustedResult = result.replace("\\", "");

                    // Create a JSON object
                    JSONObject jsonObject = new JSONObject(adjustedResult);

                    JSONObject payloadObject = jsonObject.getJSONObject("Payload");

                    String creditString = payloadObject.getString("CreditAmount");
                    // CreditAmount arrives as a string; "12.5" becomes 12.5 and is shown as the
                    // currency sign followed by "12.50".
                    double credit = Double.parseDouble(creditString);

                    // Format the credit string
                    String currencySign = getResources().getString(R.string.currency_sign);

                    textView_availableCredit.setText(currencySign + getFormattedValue(credit));
                }
                else {

                    // A null or empty reply shows a placeholder instead of an amount.
                    textView_availableCredit.setText("--.--");
                }
            }
            catch(JSONException e) {
                // A malformed reply is only logged, leaving the credit text as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the stored profile picture.
     */
    class GetProfileImageResultReceiver extends ResultReceiver {

        public GetProfileImageResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Closes the dialog left from an upload, since a successful upload ends with this
            // image fetch.
            if(dlg != null) {
                dlg.dismiss();
            }

            try {

                // Uses the same quote and backslash unwrapping as the balance reply; Base64 text
                // has no backslashes, so the image string passes through unchanged.
                String result = resultData.getString("result");
                if(result != null && !result.equals("")) {

                    // Remove the leading quote
                    result = result.replaceFirst("\"", "");

                    // Remove the trailing quote
                    StringBuilder stringBuilder = new StringBuilder(result);
                    int startIndex = result.lastIndexOf("\"");

                    stringBuilder.replace(startIndex, startIndex + 1, "");
                    result = stringBuilder.toString();

                    // Remove the backslashes from the resulting string
                    String adjustedResult = result.replace("\\", "");

                    // Create a JSON object
                    JSONObject jsonObject = new JSONObject(adjustedResult);

                    JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                    String imageString = payloadObject.getString("Image");
                    byte[] decodedBytes = Base64.decode(imageString, Base64.DEFAULT);
                    // The decoded server image is shown as is, without the rounded corners given
                    // to the default picture.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);


                    imageView_profileImage.setImageBitmap(bitmap);
                }
                else {

                    // With no stored image, the bundled default picture is shown with corners
                    // rounded by 8 dp.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_image);
                    bitmap = getRoundedCornerBitmap(bitmap, 8);
                    imageView_profileImage.setImageBitmap(bitmap);
                }
            }
            catch(JSONException e) {
                // Parse failures are only logged, leaving the image view unchanged.
                e.printStackTrace();
            }
        }
    }

    class GetBraintreeTokenResultReceiver extends ResultReceiver {

        public GetBraintreeTokenResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            String result = resultData.getString("result");

            if(result != null && !result.equals("")) {

                // Remove the leading quote
                result = result.replaceFirst("\"", "");

                // Remove the trailing quote
                StringBuilder stringBuilder = new StringBuilder(result);
                int startIndex = result.lastIndexOf("\"");

                stringBuilder.replace(startIndex, startIndex + 1, "");
                result = stringBuilder.toString();
            }
        }
    }

    class UploadProfileImageResultReceiver extends ResultReceiver {

        public UploadProfileImageResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Success is an exact match on the quoted text "\"Image Added\"", quotes included; any
            // other reply, including null, goes to the else branch.
            String result = resultData.getString("result");

            // Reload the profile image once the upload succeeded
            if(result != null && result.equals("\"Image Added\"")) {

                // Refetches the image with the same receiver used at start-up, which both shows
                // the new picture and dismisses the upload dialog.
                Intent intent = new Intent(ProfileActivity.this, GetProfileImageService.class);
                intent.putExtra("com.galsalin.passengerapp.RECEIVER", getProfileImageResultReceiver);
                startService(intent);
            }
            else {

                // Without a refetch no other receiver will close the upload dialog, so it is
                // dismissed here.
                dlg.dismiss();
            }
        }
    }

    class UnregisterPushNotificationClientResultReceiver extends ResultReceiver {

        public UnregisterPushNotificationClientResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Runs whatever the result code or content, so logout always finishes once the service
            // replies.
            if(dlg != null) {

                dlg.dismiss();
            }

            // Clears the push identifiers only now, after the unregister request has been sent
            // with them.
            Utils.setFCM_token(null);
            Utils.setPushNotificationRegistrationId(null);

            Intent intent = new Intent();
            // Returns RESULT_OK with an empty intent to the activity that started this one, then
            // closes the screen.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Refreshes only first name and phone, the same two values the edit dialog is created with.
     */
    public void updateUserProfileData() {

        textView_profileFirstName.setText(Utils.getFirstName());
        textView_profilePhoneNumber.setText(Utils.getMobile());
    }

    class SendResetPasswordEmailResultReceiver extends ResultReceiver {

        public SendResetPasswordEmailResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Dismiss the dialog
            dlg.dismiss();

            // result is read without a null check and compared to the empty string; an empty reply
            // leaves the passenger logged in and the screen open.
            try {

                String result = resultData.getString("result");
                // The address for the reset screen comes from the service reply, not from Utils.
                String email = resultData.getString("email");

                // Get the result
                if(!result.equals("")) {

                    // Remove the leading quote
                    result = result.replaceFirst("\"", "");

                    // Remove the trailing quote
                    StringBuilder stringBuilder = new StringBuilder(result);
                    int startIndex = result.lastIndexOf("\"");

                    stringBuilder.replace(startIndex, startIndex + 1, "");
                    result = stringBuilder.toString();

                    // Remove the backslashes from the resulting string
                    String adjustedResult = result.replace("\\", "");

                    // Create a JSON object
                    JSONObject jsonObject = new JSONObject(adjustedResult);
                    // Unlike the other replies, Message sits at the top level of the JSON rather
                    // than under Payload.
                    String message = jsonObject.getString("Message");

                    // Log out the current logged-in passenger
                    if(message.contains("is sent")) {

                        // Only clientId is cleared in memory, and the preference keys removed
                        // below exclude the push and credit keys that logout also removes.
                        Utils.setClientId(null);

                        SharedPreferences sharedPreferences = getSharedPreferences("com.galsalin.passengerapp.usercreds", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        editor.remove("clientId");
                        editor.remove("firstName");
                        editor.remove("lastName");
                        editor.remove("email");
                        editor.remove("mobile");
                        editor.remove("accountName");
                        editor.remove("accountId");
                        editor.remove("isAccountUser");
                        editor.apply();

                        // Move to the reset password screen
                        Intent resetPasswordIntent = new Intent(ProfileActivity.this, ResetPasswordActivity.class);
                        // The reset screen gets the returned address, and finish() closes the
                        // profile so Back does not return to it while logged out.
                        resetPasswordIntent.putExtra("email", email);
                        startActivity(resetPasswordIntent);
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
