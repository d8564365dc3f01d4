package com.galsalin.passengerapp.fragments;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * A web view dialog that this flavour does not show: it closes as soon as it starts.
 */
public class NoOpWebViewFragment extends DialogFragment {

    public NoOpWebViewFragment() {
    }

    /**
     * The arguments are ignored.
     */
    public static NoOpWebViewFragment newInstance(Activity activity, String lat, String lng) {
        return new NoOpWebViewFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Closing in onStart removes the dialog as soon as it would appear.
        dismiss();
    }
}
