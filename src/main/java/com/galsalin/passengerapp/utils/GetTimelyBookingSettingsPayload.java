package com.galsalin.passengerapp.utils;

import java.util.List;

/** Class used to store the operator's timely booking settings (Payload of GetTimelyBookingSettings)
 *
 */
public class GetTimelyBookingSettingsPayload {

    /**
     * Has getters only. Nothing in this class sets the fields, so they keep their default values
     * unless filled from outside.
     */
    private OperatorTimelyBookingSetting OperatorTimelyBookingSetting;// block duration, price and distance
    private List<OperatorTimelyBookingRateUplift> OperatorTimelyBookingRateUplifts;// uplift per vehicle type
    private String OperatorUnit;// distance unit, "Km" or miles

    public OperatorTimelyBookingSetting getOperatorTimelyBookingSetting() {
        return OperatorTimelyBookingSetting;
    }

    public List<OperatorTimelyBookingRateUplift> getOperatorTimelyBookingRateUplifts() {
        return OperatorTimelyBookingRateUplifts;
    }

    public String getOperatorUnit() {
        return OperatorUnit;
    }

    public static class OperatorTimelyBookingSetting {

        /**
         * int fields read 0 when unset.
         */
        private int BlockDuration;// block duration in minutes
        private int MinBookingTime;// minimum booking time in minutes
        /**
         * double fields read 0.0 when unset.
         */
        private double PerBlockPrice;// price of one block
        private double PerBlockAllowedDistance;// distance allowed in one block, in miles

        public int getBlockDuration() {
            return BlockDuration;
        }

        public int getMinBookingTime() {
            return MinBookingTime;
        }

        public double getPerBlockPrice() {
            return PerBlockPrice;
        }

        public double getPerBlockAllowedDistance() {
            return PerBlockAllowedDistance;
        }
    }

    public static class OperatorTimelyBookingRateUplift {

        private String VehicleType;// vehicle type
        /**
         * Boxed Double, so it can be null when absent, unlike the primitive fields above.
         */
        private Double UpliftPercent;// price uplift in percent

        public String getVehicleType() {
            return VehicleType;
        }

        public Double getUpliftPercent() {
            return UpliftPercent;
        }
    }
}
