// Stand-in for com.google.android.libraries.places.api.model.Place of the Google Places SDK.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {

    public abstract LatLng getLatLng();

    public abstract String getName();

    public abstract String getAddress();
}
