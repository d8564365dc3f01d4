// Stand-in for com.stripe.android.view.CardInputWidget of the Stripe Android SDK: a plain view holding
// the card number, expiry date and CVC typed into it; the card is complete when the number passes the
// Luhn check, the expiry date is not past and the CVC has 3 or 4 digits.
package com.stripe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.stripe.android.model.PaymentMethodCreateParams;

import java.util.Calendar;

public class CardInputWidget extends LinearLayout {
    private String cardNumber = "";
    private int expiryMonth;
    private int expiryYear;
    private String cvcCode = "";

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber == null ? "" : cardNumber.replaceAll("[\\s-]", "");
    }

    public void setExpiryDate(int month, int year) {
        expiryMonth = month;
        expiryYear = year < 100 ? 2000 + year : year;
    }

    public void setCvcCode(String cvcCode) {
        this.cvcCode = cvcCode == null ? "" : cvcCode;
    }

    public PaymentMethodCreateParams.Card getPaymentMethodCard() {
        Calendar now = Calendar.getInstance();
        boolean expired = expiryYear * 12 + expiryMonth < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        // Any 3 or 4 digit CVC passes here, while the SDK checks the length the card brand needs.
        if (!cardNumber.matches("\\d{12,19}") || !passesLuhnCheck(cardNumber) || expiryMonth < 1 || expiryMonth > 12
                || expired || !cvcCode.matches("\\d{3,4}")) {
            return null;
        }
        return new PaymentMethodCreateParams.Card(cardNumber, expiryMonth, expiryYear, cvcCode);
    }

    private static boolean passesLuhnCheck(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
