/*
 * Carries one vehicle quote: customer price and price, seat count, vehicle id and name, an ETA
 * with its text type, the operator user id and a later-job flag, each with a getter and setter.
 */
package com.galsalin.passengerapp.utils;

public class VehiclePrice {
    /**
     * Fields have package access, so other code in this package can bypass the accessors. Numbers
     * default to 0, strings to null and LaterJob to false until they are set.
     */
    double CustomerPrice;

    public String getOperatorUserId() {
        return OperatorUserId;
    }

    public void setOperatorUserId(String operatorUserId) {
        OperatorUserId = operatorUserId;
    }

    String OperatorUserId;
    int ETA;
    double Price;
    int Seats;
    int VehicleId;
    String VehicleName;
    String TypeOfETA;
    boolean LaterJob;

    public double getCustomerPrice() {
        return CustomerPrice;
    }

    public void setCustomerPrice(double customerPrice) {
        CustomerPrice = customerPrice;
    }

    public int getETA() {
        return ETA;
    }

    public void setETA(int ETA) {
        this.ETA = ETA;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getSeats() {
        return Seats;
    }

    public void setSeats(int seats) {
        Seats = seats;
    }

    public int getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(int vehicleId) {
        VehicleId = vehicleId;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }

    public String getTypeOfETA() {
        return TypeOfETA;
    }

    public void setTypeOfETA(String typeOfETA) {
        TypeOfETA = typeOfETA;
    }

    public boolean getLaterJob() {
        return LaterJob;
    }

    public void setLaterJob(boolean laterJob) {
        LaterJob = laterJob;
    }

}
