package com.galsalin.passengerapp.utils;

/** Class used to store information about a payment card
 *
 */
public class PaymentCardsItem {

    /**
     * Package-private, unlike the other fields, so other classes in utils can read it directly.
     */
    String cardId;// card ID or payment method token
    private String cardBrand;// card brand
    private String cardNumberLast4;// last four digits of the card number
    /**
     * Month and year are kept as strings, so values like "05" keep their leading zero.
     */
    private String month;// expiration month
    private String year;// expiration year
    private String imageUrl;// card image URL
    /**
     * Both flags read false until set.
     */
    private boolean isDefault;// default payment card
    private boolean isExpired;// card expired

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getCardNumberLast4() {
        return cardNumberLast4;
    }

    public void setCardNumberLast4(String cardNumberLast4) {
        this.cardNumberLast4 = cardNumberLast4;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }
}
