/*
 * Checks MainActivity.calculateTimelyPrice against settings parsed with Gson into the static Utils
 * payload: 60-minute blocks at 30 each, a 120-minute minimum, and a 25% uplift only for
 * ExecutiveCar.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;

import com.galsalin.passengerapp.utils.GetTimelyBookingSettingsPayload;
import com.galsalin.passengerapp.utils.Utils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimelyPriceTest {

    @Test
    public void blocksTimesBlockPriceRaisedByTheUpliftOfItsVehicleTypeOnly() {
        Utils.getTimelyBookingSettingsPayload = new Gson().fromJson("{\"OperatorTimelyBookingSetting\":"
                + "{\"BlockDuration\":60,\"PerBlockPrice\":30,\"MinBookingTime\":120,\"PerBlockAllowedDistance\":20},"
                + "\"OperatorTimelyBookingRateUplifts\":[{\"VehicleType\":\"ExecutiveCar\",\"UpliftPercent\":25}],"
                + "\"OperatorUnit\":\"Miles\"}", GetTimelyBookingSettingsPayload.class);
        // Built without setup(), so no lifecycle callbacks run; only the price method is
        // exercised.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();

        // 180 minutes is 3 blocks of 60, so 3 × 30 = 90 for Car; ExecutiveCar adds 25%, 90 × 1.25
        // = 112.5.
        assertEquals(90.0, main.calculateTimelyPrice(180, "Car"), 0.001);
        assertEquals(112.5, main.calculateTimelyPrice(180, "ExecutiveCar"), 0.001);
        // 0 minutes is raised to the 120-minute minimum, 2 blocks × 30 = 60, and that last call
        // leaves timelyMinutesBooked at 120.
        assertEquals(60.0, main.calculateTimelyPrice(0, "Car"), 0.001);
        assertEquals(120, main.timelyMinutesBooked);
    }
}
