/*
 * Stand-in for the operator's backend: the Stripe card and outstanding payment requests (part of
 * BackendServer). Cards live here; a card token is one of Stripe's test tokens (tok_visa, ...).
 * Nothing is paid unless the passenger has a card and Stripe confirms a payment intent for it; Stripe is
 * the billing stand-in com.stripe.android.Stripe, which does not confirm unless a test sets its intentStatus.
 */
package com.galsalin.passengerapp.backend;

import com.galsalin.passengerapp.backend.BackendServer.Card;
import com.galsalin.passengerapp.backend.BackendServer.Passenger;
import com.galsalin.passengerapp.backend.BackendServer.PaymentIntent;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

import static com.galsalin.passengerapp.backend.BackendServer.clientId;
import static com.galsalin.passengerapp.backend.BackendServer.escaped;
import static com.galsalin.passengerapp.backend.BackendServer.message;
import static com.galsalin.passengerapp.backend.BackendServer.payload;
import static com.galsalin.passengerapp.backend.BackendServer.round2;

class StripeRequests {

    // Stripe's test card tokens: token, brand, last 4 digits
    private static final String[][] TEST_TOKENS = {
            {"tok_visa", "Visa", "4242"},
            {"tok_visa_debit", "Visa", "5556"},
            {"tok_mastercard", "MasterCard", "4444"},
            {"tok_mastercard_debit", "MasterCard", "8210"},
            {"tok_amex", "American Express", "8431"},
            {"tok_discover", "Discover", "1117"},
            {"tok_jcb", "JCB", "0505"},
    };

    private final BackendServer backend;

    StripeRequests(BackendServer backend) {
        this.backend = backend;
    }

    /** The answer to a request on this path, or null when the path is not one of these. */
    String answer(String path, JSONObject request) throws JSONException {
        JSONObject payload = payload(request);
        Passenger passenger = backend.passenger(clientId(request));
        switch (path) {
            case "/stripe/addCard":
                return addCard(passenger, payload);
            case "/stripe/listCards":
                return passenger == null ? escaped(message("Passenger not found"))
                        : escaped(message("Cards", new JSONObject().put("CardArray", cardArray(passenger))));
            case "/stripe/makeCardDefault":
                return makeCardDefault(passenger, payload.optString("CardToken"));
            case "/stripe/deletecards":
                return deleteCard(passenger, payload.optString("CardToken"));
            case "/stripe/passengerSetupIntent":
                return passenger == null ? escaped(message("Passenger not found"))
                        : escaped(message("Setup intent", new JSONObject().put("ClientSecret", "seti_" + backend.nextIntentId++ + "_secret_" + backend.code(16))));
            case "/stripe/getPassengerOutstandingStripePayments":
                // read by the app as plain JSON
                return passenger == null ? message("Passenger not found").toString()
                        : new JSONObject().put("Payload", new JSONObject().put("totalCustomerPrice", passenger.outstanding)).toString();
            case "/stripe/passengerSetupPaymentIntentMessageManual":
                return setupPaymentIntent(passenger, payload);
            case "/stripe/passengerConfirmPaymentIntentWithSecretKeyMessage":
                return confirmPaymentIntent(passenger, payload);
            case "/test/setOutstanding":
                return setOutstanding(request);
            default:
                return null;
        }
    }

    private JSONArray cardArray(Passenger passenger) throws JSONException {
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        JSONArray cards = new JSONArray();
        for (Card card : passenger.cards)
            cards.put(new JSONObject()
                    .put("id", card.id)
                    .put("brand", card.brand)
                    .put("last4", card.last4)
                    .put("exp_month", card.expMonth)
                    .put("exp_year", card.expYear)
                    .put("IsDefault", card.isDefault)
                    .put("IsExpired", card.expYear * 12 + card.expMonth < thisMonth));
        return cards;
    }

    private Card card(Passenger passenger, String cardId) {
        for (Card card : passenger.cards)
            if (card.id.equals(cardId))
                return card;
        return null;
    }

    private String cardAnswer(Passenger passenger, String done, boolean success, String text) throws JSONException {
        JSONObject answer = new JSONObject().put(done, success).put("Message", text);
        if (passenger != null)
            answer.put("CardArray", cardArray(passenger));
        return escaped(message(text, answer));
    }

    /** Payload {ClientId, CardToken[, ExpMonth, ExpYear]}; the first card becomes the default. */
    private String addCard(Passenger passenger, JSONObject payload) throws JSONException {
        if (passenger == null)
            return cardAnswer(null, "isPaymentMethodAdded", false, "Passenger not found");
        String[] token = null;
        for (String[] testToken : TEST_TOKENS)
            if (testToken[0].equals(payload.optString("CardToken")))
                token = testToken;
        if (token == null)
            return cardAnswer(passenger, "isPaymentMethodAdded", false, "Your card was declined");

        Calendar now = Calendar.getInstance();
        Card card = new Card();
        card.id = "pm_" + backend.nextCardId++;
        card.brand = token[1];
        card.last4 = token[2];
        card.expMonth = payload.optInt("ExpMonth", now.get(Calendar.MONTH) + 1);
        card.expYear = payload.optInt("ExpYear", now.get(Calendar.YEAR) + 2);
        card.isDefault = passenger.cards.isEmpty();
        passenger.cards.add(card);
        return cardAnswer(passenger, "isPaymentMethodAdded", true, "Card added");
    }

    private String makeCardDefault(Passenger passenger, String cardId) throws JSONException {
        Card card = passenger == null ? null : card(passenger, cardId);
        if (card == null)
            return cardAnswer(passenger, "isPaymentMethodMadeDefault", false, "Card not found");
        for (Card other : passenger.cards)
            other.isDefault = other == card;
        return cardAnswer(passenger, "isPaymentMethodMadeDefault", true, "Card made default");
    }

    private String deleteCard(Passenger passenger, String cardId) throws JSONException {
        Card card = passenger == null ? null : card(passenger, cardId);
        if (card == null)
            return cardAnswer(passenger, "isPaymentMethodDeleted", false, "Card not found");
        passenger.cards.remove(card);
        if (card.isDefault && !passenger.cards.isEmpty())
            passenger.cards.get(0).isDefault = true;
        return cardAnswer(passenger, "isPaymentMethodDeleted", true, "Card deleted");
    }

    /** Payload {ClientId, Amount, PaymentId (the card)}: a payment intent waiting for confirmation. */
    private String setupPaymentIntent(Passenger passenger, JSONObject payload) throws JSONException {
        if (passenger == null)
            return escaped(message("Passenger not found"));
        PaymentIntent intent = new PaymentIntent();
        intent.id = "pi_" + backend.nextIntentId++;
        intent.clientSecret = intent.id + "_secret_" + backend.code(16);
        intent.clientId = passenger.clientId;
        intent.cardId = payload.optString("PaymentId");
        intent.amount = round2(payload.optDouble("Amount", 0));
        intent.status = "requires_confirmation";
        backend.paymentIntents.put(intent.id, intent);
        return escaped(message("Payment intent", new JSONObject()
                .put("PaymentIntentId", intent.id)
                .put("ClientSecret", intent.clientSecret)
                .put("Amount", intent.amount)));
    }

    /** Charges the intent's card when the passenger holds it and Stripe confirms, clearing that much of the outstanding amount. */
    private String confirmPaymentIntent(Passenger passenger, JSONObject payload) throws JSONException {
        PaymentIntent intent = backend.paymentIntents.get(payload.optString("IntentId"));
        if (passenger == null || intent == null || !intent.clientId.equals(passenger.clientId)
                || !intent.clientSecret.equals(payload.optString("ClientSecret")))
            return escaped(message("Payment intent not found"));
        if (intent.status.equals("requires_confirmation")) {
            if (card(passenger, intent.cardId) != null && intent.amount > 0 && Stripe.intentStatus == StripeIntent.Status.Succeeded) {
                intent.status = "succeeded";
                passenger.outstanding = round2(Math.max(0, passenger.outstanding - intent.amount));
            } else {
                intent.status = "requires_payment_method";
            }
        }
        return escaped(message("Payment intent " + intent.status, new JSONObject()
                .put("PaymentIntentId", intent.id)
                .put("ClientSecret", intent.clientSecret)
                .put("Status", intent.status)));
    }

    /** The stand-in's own request for tests: {ClientId, Amount}. */
    private String setOutstanding(JSONObject request) throws JSONException {
        Passenger passenger = backend.passenger(request.optString("ClientId"));
        if (passenger == null)
            return escaped(message("Passenger not found"));
        passenger.outstanding = round2(request.getDouble("Amount"));
        return escaped(message("Outstanding amount set", new JSONObject().put("totalCustomerPrice", passenger.outstanding)));
    }
}
