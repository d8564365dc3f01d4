/*
 * Holds one order's values as strings, apart from a list of via addresses. It has no logic: each
 * getter returns exactly what its setter last stored, and null until then. RecentOrdersAdapter
 * reads the order id, pickup time, both addresses and StateDisplayName to fill a row, and it hands
 * the whole object back when the row is tapped.
 */
package com.galsalin.passengerapp.utils;

import java.util.List;

/** Class used to store information about an order in Recent Orders list
 *
 */
public class RecentOrdersItem {

    /**
     * This field is read and written through getOrderId and setOrderId, so the accessor names
     * differ from the field name.
     */
    private String Id;// order ID
    private String FromLocation;// pickup address
    private String FromLocationPostcode;// pickup postcode
    /**
     * Latitude and longitude are kept together in one string; nothing in this class splits or
     * checks it.
     */
    private String FromLocationLatLong;// pickup Latitude and Longitude
    private String ToLocation;// drop-off address
    private String ToLocationPostcode;// drop-off postcode
    private String ToLocationLatLong;// drop-off Latitude and Longitude
    /**
     * This field is read through getDateTime and written through setDateTime. The list adapter
     * expects yyyy-MM-dd'T'HH:mm:ss in UTC and shows the string unchanged if it does not parse.
     */
    private String PickupTime;// pickup date and time
    /**
     * The price is kept as text; nothing here parses it or checks that it holds a number.
     */
    private String TotalPrice;// order price
    /**
     * The shown list row displays StateDisplayName rather than this value.
     */
    private String State;// order state
    private String Rating;// driver rating
    private String PaymentType;// payment type
    private String RecurringId;// recurring booking ID
    private String PartnerId;// partner ID
    private String PartnerName;// partner name
    /**
     * The setter stores the given list reference as it is, and the getter returns that same
     * reference, so changes made through either one show up in this item.
     */
    private List<AddressItem> ViaLocations;// via addresses
    /**
     * The list adapter puts this text into each row's state view.
     */
    private String StateDisplayName;// order state shown in the list

    public String getOrderId() {
        return Id;
    }

    public void setOrderId(String orderId) {
        Id = orderId;
    }

    public String getFromLocation() {
        return FromLocation;
    }

    public void setFromLocation(String fromLocation) {
        FromLocation = fromLocation;
    }

    public String getFromLocationPostcode() {
        return FromLocationPostcode;
    }

    public void setFromLocationPostcode(String fromLocationPostcode) {
        FromLocationPostcode = fromLocationPostcode;
    }

    public String getFromLocationLatLong() {
        return FromLocationLatLong;
    }

    public void setFromLocationLatLong(String fromLocationLatLong) {
        FromLocationLatLong = fromLocationLatLong;
    }

    public String getToLocation() {
        return ToLocation;
    }

    public void setToLocation(String toLocation) {
        ToLocation = toLocation;
    }

    public String getToLocationPostcode() {
        return ToLocationPostcode;
    }

    public void setToLocationPostcode(String toLocationPostcode) {
        ToLocationPostcode = toLocationPostcode;
    }

    public String getToLocationLatLong() {
        return ToLocationLatLong;
    }

    public void setToLocationLatLong(String toLocationLatLong) {
        ToLocationLatLong = toLocationLatLong;
    }

    /**
     * This accessor pair is named for a date and time but is backed by PickupTime.
     */
    public String getDateTime() {
        return PickupTime;
    }

    /**
     * The value is stored with no format check; a value in another format only changes how the row
     * displays it.
     */
    public void setDateTime(String dateTime) {
        PickupTime = dateTime;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getRecurringId() {
        return RecurringId;
    }

    public void setRecurringId(String recurringId) {
        RecurringId = recurringId;
    }

    public String getPartnerId() {
        return PartnerId;
    }

    public void setPartnerId(String partnerId) {
        PartnerId = partnerId;
    }

    public String getPartnerName() {
        return PartnerName;
    }

    public void setPartnerName(String partnerName) {
        PartnerName = partnerName;
    }

    /**
     * This can return null if setViaLocations was never called, because the field has no initial
     * list.
     */
    public List<AddressItem> getViaLocations() {
        return ViaLocations;
    }

    public void setViaLocations(List<AddressItem> viaLocations) {
        ViaLocations = viaLocations;
    }

    public String getStateDisplayName() {
        return StateDisplayName;
    }

    public void setStateDisplayName(String stateDisplayName) {
        StateDisplayName = stateDisplayName;
    }
}
