/*
 * Confirms the booking of an existing order. onHandleIntent gathers payment details, the driver
 * note, the partner, the car type and the booked minutes from the intent, builds a ConfirmBooking
 * payload, wraps it in an envelope with the order id and posts it to /order/clientbooking.
 * deliverResultToReceiver returns the response together with the order id, so the receiver can tie
 * the reply to the booking without keeping its own state.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmBookingService extends IntentService {
    private static final String TAG = "ConfirmBookingIS";
    protected ResultReceiver mReceiver;

    public ConfirmBookingService(String name) {
        super(TAG);
    }

    public ConfirmBookingService() {
        super("ConfirmBookingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if(mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String orderId = intent.getStringExtra("orderId");
        String paymentMethod = intent.getStringExtra("paymentMethod");
        String paymentReference = intent.getStringExtra("paymentReference");
        String paymentModel = intent.getStringExtra("paymentModel");
        String noteToDriver = intent.getStringExtra("noteToDriver");
        // -1 marks a missing partnerId extra; an Integer is used so the value can be replaced by
        // null below.
        Integer partnerId = intent.getIntExtra("partnerId", -1);
        String carType = intent.getStringExtra("carType");
        int timely_minutes_booked = intent.getIntExtra("timelyMinutesBooked", 0);

        JSONArray specialRequests = null;

        // The single car type becomes a one-element array; with no car type the SpecialRequests
        // key is left out.
        if(carType != null) {
            specialRequests = new JSONArray();
            specialRequests.put(carType);
        }

        /* For associating booking with partner */
        if(partnerId == -1) {
            // put with null removes the mapping, so a booking without a partner sends no PartnerId
            // field rather than -1. Because partnerId is an Integer, put(String, Object) is chosen
            // and the null is accepted.
            partnerId = null;
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("OperatorUserId", "example-operator");
            jo.put("ClientId", Utils.getClientId());
            jo.put("Message", "Confirm Booking");
            jo.put("PaymentModel", paymentModel);
            jo.put("PaymentMethod", paymentMethod);
            jo.put("PaymentReference", paymentReference);
            jo.put("PartnerId", partnerId);
            jo.put("Notes", noteToDriver);
            jo.put("SpecialRequests", specialRequests);
            jo.put("TimelyMinutesBooked", timely_minutes_booked);

        } catch(JSONException e) { e.printStackTrace(); }

        JSONObject json_obj = new JSONObject();

        try {

            json_obj.put("Initiator", "Passenger");
            json_obj.put("OrderId", orderId);
            json_obj.put("SenderId", Utils.getClientId());
            json_obj.put("PayloadType", "ConfirmBooking");
            json_obj.put("Payload", jo);
            json_obj.put("Message", "Android v10.9.46");
            json_obj.put("Version", "Android v10.9.46");

        }catch(JSONException e) { e.printStackTrace(); }

        String result = HttpRequests.HttpPostRequests("/order/clientbooking", json_obj);

        deliverResultToReceiver(result, orderId);

    }

    private void deliverResultToReceiver(String result, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // orderId is echoed back exactly as it was received from the intent.
        bundle.putString("orderId", orderId);
        mReceiver.send(0, bundle);
    }

}
