package com.galsalin.passengerapp.utils;

/** Class used to store information about a partner operator
 *
 */
public class Partner {

    private int PartnerId;// partner ID
    private String PartnerName;// partner name

    public int getPartnerId() {
        return PartnerId;
    }

    public void setPartnerId(int partnerId) {
        PartnerId = partnerId;
    }

    public String getPartnerName() {
        return PartnerName;
    }

    public void setPartnerName(String partnerName) {
        PartnerName = partnerName;
    }
}
