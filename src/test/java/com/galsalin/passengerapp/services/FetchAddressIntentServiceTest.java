/*
 * Runs FetchAddressIntentService twice in-process and checks what each run sends to its
 * ResultReceiver. A Geocoder shadow, installed for the whole class through @Config, knows one
 * point only: the first call takes the success path and the second the failure path. The receiver
 * appends to two lists, so index 0 is the first call and index 1 the second.
 */
package com.galsalin.passengerapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FetchAddressIntentServiceTest.AirportGeocoder.class)
public class FetchAddressIntentServiceTest {

    /** The device's geocoder: it knows the address of the airport only. */
    @Implements(Geocoder.class)
    public static class AirportGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for every Geocoder the service makes; maxResults is
         * ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            // Matches within 0.001 degrees of the point on each axis; anywhere else gives an empty
            // list, not null.
            if (Math.abs(latitude - 46.2237) < 0.001 && Math.abs(longitude - 14.4576) < 0.001) {
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, "Zgornji Brnik 130a");
                address.setLocality("Brnik");
                address.setPostalCode("4210");
                found.add(address);
            }
            return found;
        }
    }

    /**
     * Filled by the receiver in call order; codes and bundles stay paired by index.
     */
    private final List<Integer> resultCodes = new ArrayList<>();
    private final List<Bundle> results = new ArrayList<>();

    private void fetchAddress(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        // With a null handler, ResultReceiver calls onReceiveResult directly on the sending
        // thread, so the lists are filled by the time handleIntent returns.
        intent.putExtra(Constants.RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                resultCodes.add(resultCode);
                results.add(resultData);
            }
        });
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, location);
        // handleIntent runs the service's work on the test thread, so each fetch finishes before
        // the next starts.
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void answersTheAddressOrTheNoAddressMessage() {
        fetchAddress(46.2237, 14.4576);
        // A point the shadow does not know, to drive the no-address branch.
        fetchAddress(0.5, -30.0);

        assertEquals(Constants.SUCCESS_RESULT, (int) resultCodes.get(0));
        // On success the key holds a parcelable Address, so getString gives null; on failure the
        // same key holds the message string.
        assertNull(results.get(0).getString(Constants.RESULT_DATA_KEY));
        Address address = results.get(0).getParcelable(Constants.RESULT_DATA_KEY);
        assertEquals("Zgornji Brnik 130a", address.getAddressLine(0));
        assertEquals("4210", address.getPostalCode());

        assertEquals(Constants.FAILURE_RESULT, (int) resultCodes.get(1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_address_found),
                results.get(1).getString(Constants.RESULT_DATA_KEY));
    }
}
