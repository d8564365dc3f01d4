package com.galsalin.passengerapp.utils;

/** Class used to store information about an entry in Balance History list
 *
 */
public class BalanceHistoryItem {

    /**
     * All fields stay as received strings; DateTime and Amount are parsed only when
     * BalanceHistoryAdapter shows them.
     */
    private String orderId;// order ID
    private String DateTime;// entry date and time
    private String Amount;// entry amount
    private String Type;// entry type
    private String Notes;// entry notes

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }
}
