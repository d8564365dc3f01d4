/*
 * Checks that LatLngInterpolator.Linear returns the start at fraction 0, the end at 1, and the
 * midpoint at 0.5.
 */
package com.galsalin.passengerapp.utils;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LatLngInterpolatorTest {

    @Test
    public void linearMovesFromStartToEndAlongTheLine() {
        LatLngInterpolator interpolator = new LatLngInterpolator.Linear();
        LatLng airport = new LatLng(46.2237, 14.4576);
        LatLng centre = new LatLng(46.0569, 14.5058);

        LatLng start = interpolator.interpolate(0f, airport, centre);
        LatLng half = interpolator.interpolate(0.5f, airport, centre);
        LatLng end = interpolator.interpolate(1f, airport, centre);

        assertEquals(46.2237, start.latitude, 1e-9);
        assertEquals(14.4576, start.longitude, 1e-9);
        // The midpoint is the plain mean of each coordinate: (46.2237 + 46.0569) / 2 = 46.1403 and
        // (14.4576 + 14.5058) / 2 = 14.4817.
        assertEquals(46.1403, half.latitude, 1e-9);
        assertEquals(14.4817, half.longitude, 1e-9);
        assertEquals(46.0569, end.latitude, 1e-9);
        assertEquals(14.5058, end.longitude, 1e-9);
    }
}
