/*
 * Stand-in for the operator's backend: the Stripe card and outstanding payment requests (part of
 * BackendServer). Cards live here; a card token is one of Stripe's test tokens (tok_visa, ...), and the
 * card of a setup intent that Stripe confirmed is attached to the passenger who asked for the intent.
 * Nothing is paid unless the passenger has a card and Stripe confirms a payment intent for it; Stripe is
 * the billing stand-in com.stripe.android.Stripe, which does not confirm unless a test sets its intentStatus.
 */
package com.galsalin.passengerapp.backend;

import com.galsalin.passengerapp.backend.BackendServer.Card;
import com.galsalin.passengerapp.backend.BackendServer.Passenger;
import com.galsalin.passengerapp.backend.BackendServer.PaymentIntent;
import com.stripe.android.Stripe;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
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

    // card brands by the number's first digits
    private static final String[][] BRANDS = {
            {"4", "Visa"},
            {"5[1-5]|2[2-7]", "MasterCard"},
            {"3[47]", "American Express"},
            {"6011|65", "Discover"},
            {"35", "JCB"},
    };

    private final BackendServer backend;

    StripeRequests(BackendServer backend) {
        this.backend = backend;
    }

    /** The answer to a request on this path, or null when the path is not one of these. */
    String answer(String path, JSONObject request) throws JSONException {
        JSONObject payload = payload(request);
        Passenger passenger = backend.passenger(clientId(request));
        attachSetupIntentCards();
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
                return setupIntent(passenger);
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
        attachCard(passenger, token[1], token[2], payload.optInt("ExpMonth", now.get(Calendar.MONTH) + 1),
                payload.optInt("ExpYear", now.get(Calendar.YEAR) + 2));
        return cardAnswer(passenger, "isPaymentMethodAdded", true, "Card added");
    }

    /** The passenger's new card; the first card becomes the default. */
    private void attachCard(Passenger passenger, String brand, String last4, int expMonth, int expYear) {
        Card card = new Card();
        card.id = "pm_" + backend.nextCardId++;
        card.brand = brand;
        card.last4 = last4;
        card.expMonth = expMonth;
        card.expYear = expYear;
        card.isDefault = passenger.cards.isEmpty();
        passenger.cards.add(card);
    }

    /** A setup intent for the passenger: its client secret, kept until Stripe confirms the intent. */
    private String setupIntent(Passenger passenger) throws JSONException {
        if (passenger == null)
            return escaped(message("Passenger not found"));
        String clientSecret = "seti_" + backend.nextIntentId++ + "_secret_" + backend.code(16);
        backend.setupIntents.put(clientSecret, passenger);
        return escaped(message("Setup intent", new JSONObject().put("ClientSecret", clientSecret)));
    }

    /** Attaches the card of each setup intent that Stripe has confirmed to the passenger who asked for the intent. */
    private void attachSetupIntentCards() {
        for (String clientSecret : new ArrayList<>(backend.setupIntents.keySet())) {
            PaymentMethodCreateParams.Card typed = Stripe.setupIntentCards.remove(clientSecret);
            if (typed == null)
                continue;
            attachCard(backend.setupIntents.remove(clientSecret), brand(typed.getNumber()),
                    typed.getNumber().substring(typed.getNumber().length() - 4), typed.getExpiryMonth(), typed.getExpiryYear());
        }
    }

    private static String brand(String number) {
        for (String[] brand : BRANDS)
            if (number.matches("(" + brand[0] + ").*"))
                return brand[1];
        return "Unknown";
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
