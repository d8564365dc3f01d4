/*
 * Dialog that asks the user to pick an image source from the image_source_array list. It forwards
 * the chosen index, together with the stored request code, to
 * ProfileActivity.dispatchTakePictureIntent. The activity and the code must be set through the
 * setters before the user picks; with no activity set, the choice is ignored.
 */
package com.galsalin.passengerapp.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.activities.ProfileActivity;

public class ChooseImageSourceFragment extends DialogFragment {
    ProfileActivity mActivity;
    /**
     * Stays -1 unless setRequestCode is called before the user picks.
     */
    int requestCode = -1;

    public void setActivity(ProfileActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source")
                .setItems(R.array.image_source_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (mActivity != null)
                            mActivity.dispatchTakePictureIntent(which, requestCode);
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
