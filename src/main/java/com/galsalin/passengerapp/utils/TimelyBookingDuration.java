/*
 * Holds a booking duration in whole minutes and a distance in miles, with a getter and setter for
 * each, and the fields also have package access.
 */
package com.galsalin.passengerapp.utils;

public class TimelyBookingDuration {

    int DurationInMinutes;

    public int getDurationInMinutes() {
        return DurationInMinutes;
    }

    public void setDurationInMinutes(int durationInMinutes) {
        DurationInMinutes = durationInMinutes;
    }

    public double getDistanceInMiles() {
        return DistanceInMiles;
    }

    public void setDistanceInMiles(double distanceInMiles) {
        DistanceInMiles = distanceInMiles;
    }

    double DistanceInMiles;
}
