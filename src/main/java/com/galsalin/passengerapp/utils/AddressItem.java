package com.galsalin.passengerapp.utils;

/** Class used to store information about an address and its Latitude and Longitude
 *
 */
public class AddressItem {

    /**
     * Both values are held as plain strings, and LatLong is never parsed or checked here.
     */
    private String Address;// address text
    private String LatLong;// address Latitude and Longitude

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getLatLong() {
        return LatLong;
    }

    public void setLatLong(String latLong) {
        LatLong = latLong;
    }

}
