package com.galsalin.passengerapp.utils;

import com.google.android.gms.maps.model.LatLng;

/** Interpolates a position between two LatLng points, used to animate the markers
 *
 */
public interface LatLngInterpolator {

    public LatLng interpolate(float fraction, LatLng a, LatLng b);

    public class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Plain linear blend. Fraction 0.5 between latitude 10 and 20 gives 15. Longitudes are
            // not wrapped across 180°.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
