// Stand-in for com.stripe.android.model.PaymentIntent of the Stripe Android SDK: its id is the part of
// its client secret before "_secret_".
package com.stripe.android.model;

public class PaymentIntent implements StripeIntent {
    private final String clientSecret;
    private final Status status;

    public PaymentIntent(String clientSecret, Status status) {
        this.clientSecret = clientSecret;
        this.status = status;
    }

    public String getId() {
        return clientSecret.split("_secret_")[0];
    }

    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
