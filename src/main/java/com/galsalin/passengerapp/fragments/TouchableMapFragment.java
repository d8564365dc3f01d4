package com.galsalin.passengerapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.utils.TouchableWrapper;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map of the main screen, inside a TouchableWrapper that tells MainActivity when the map is touched and released.
 */
public class TouchableMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MainActivity, or this cast fails.
        TouchableWrapper touchableWrapper = new TouchableWrapper((MainActivity) getActivity());
        // The map view is the wrapper's child, so the wrapper sees touches before the map.
        touchableWrapper.addView(super.onCreateView(inflater, container, savedInstanceState));
        return touchableWrapper;
    }
}
