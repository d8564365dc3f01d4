// Stand-in for com.google.android.gms.location.SettingsApi of Google Play services location: the settings
// suffice when the device has the providers the requests need (GPS for high accuracy, else GPS or network).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        int statusCode = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest locationRequest : request.locationRequests) {
            // Only SUCCESS or RESOLUTION_REQUIRED come out; Play services can also return
            // SETTINGS_CHANGE_UNAVAILABLE.
            if (locationRequest.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? !gps : !(gps || network)) {
                statusCode = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(statusCode)));
    }
}
