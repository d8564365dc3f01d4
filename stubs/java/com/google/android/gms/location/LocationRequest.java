// Stand-in for com.google.android.gms.location.LocationRequest of Google Play services location.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    /**
     * Unknown priorities pass here; Play services throws.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
