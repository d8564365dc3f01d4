// Stand-in for com.stripe.android.model.PaymentMethod of the Stripe Android SDK (only its
// BillingDetails, which the app leaves empty).
package com.stripe.android.model;

public class PaymentMethod {

    public static final class BillingDetails {

        public static final class Builder {

            public BillingDetails build() {
                return new BillingDetails();
            }
        }
    }
}
