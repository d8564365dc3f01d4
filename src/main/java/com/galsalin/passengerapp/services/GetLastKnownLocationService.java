/*
 * Reports the device's last cached position to the ResultReceiver in the intent extras, as
 * latitude and longitude strings, without requesting a new fix. The GPS provider is asked first,
 * and the network provider only when GPS has no cached location. If both are empty or location
 * permission is missing, both values are sent as null.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

public class GetLastKnownLocationService extends IntentService {
    private static final String TAG = "GetLastKnownLocationIS";
    protected ResultReceiver mReceiver;

    public GetLastKnownLocationService(String name) {
        super(name);
    }

    public GetLastKnownLocationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        Location location = null;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation throws SecurityException without location permission; it is caught
        // so the receiver still gets the null pair.
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No permission to read the location", e);
        }

        if (location != null) {
            // String.valueOf turns each double into text, e.g. 46.0569 becomes "46.0569".
            deliverResultToReceiver(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        } else {
            deliverResultToReceiver(null, null);
        }
    }

    private void deliverResultToReceiver(String lat, String lon) {
        Bundle bundle = new Bundle();
        bundle.putString("lat", lat);
        bundle.putString("lon", lon);
        mReceiver.send(0, bundle);
    }
}
