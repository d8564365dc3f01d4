/*
 * Wraps Android runtime permission requests for activities. requestPermission shows an explanation
 * dialog first when Android reports that a rationale should be shown, and otherwise asks at once.
 * The outcome arrives later in the activity's onRequestPermissionsResult with the same requestId,
 * where isPermissionGranted reads it.
 */
package com.galsalin.passengerapp.utils;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/** Helpers to request a runtime permission and read the result of the request
 *
 */
public abstract class PermissionUtils {

    // Requests the permission, explaining first why it is needed if the user denied it before
    public static void requestPermission(final AppCompatActivity activity, final int requestId,
                                         final String permission, final boolean finishActivity) {
        // This is typically true after the user has denied the permission once without choosing
        // not to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage("This app needs access to your location to show it on the map.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The system prompt is requested only after OK, so it follows the
                            // explanation.
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With finishActivity true, Cancel closes the activity; otherwise the
                            // dialog just closes and no request is made.
                            if (finishActivity) {
                                activity.finish();
                            }
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
        }
    }

    // Checks if the result contains a PERMISSION_GRANTED result for the permission
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        // The arrays are parallel, so the result at index i belongs to the permission at i, and
        // the first match decides. A permission missing from the arrays counts as not granted, as
        // when a cancelled request returns both arrays empty.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
