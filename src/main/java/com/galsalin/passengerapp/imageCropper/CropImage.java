package com.galsalin.passengerapp.imageCropper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.InputStream;

/** Helpers to pick an image for the crop screen
 *
 */
public final class CropImage {

    /**
     * The caller's onActivityResult must check for this code.
     */
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

    // Start an activity to pick an image, the result comes back with request code 200
    public static void startPickImageActivity(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select source"), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    // Get the Uri of the picked image
    public static Uri getPickImageResultUri(Context context, Intent data) {
        // The intent is null when the picker is left without choosing.
        if (data == null) {
            return null;
        }
        return data.getData();
    }

    // Check if the read external storage permission is needed to open the picked image
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        // Runtime permission checks exist only from Android M. Below that, no check is needed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && isUriRequiresPermissions(context, uri);
    }

    private static boolean isUriRequiresPermissions(Context context, Uri uri) {
        // Only content URIs are tested; file and other schemes never ask for the permission.
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return false;
        }
        try {
            // A trial open decides. Any exception, not only a permission denial, is taken to mean
            // the permission is needed.
            InputStream stream = context.getContentResolver().openInputStream(uri);
            if (stream != null) {
                stream.close();
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
