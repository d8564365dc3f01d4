/*
 * Asks the server whether a driver can take a proposed journey, either for a new order or for an
 * existing one being updated. onHandleIntent collects the journey details from intent extras,
 * builds a DriverAvailability payload, wraps it in an envelope and posts it to
 * /order/availability. The caller's showPreviousFragment flag is not sent; it is passed back with
 * the response so the receiver knows how to display the outcome. When Utils.getClientId() returns
 * null, the request still goes out, using Constants.DummyClientId in place of the client id.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderAvailabilityService extends IntentService {
    private static final String TAG = "CheckDriverAvailabilityIS";
    protected ResultReceiver mReceiver;

    public CheckOrderAvailabilityService(String name) {
        super(TAG);
    }

    public CheckOrderAvailabilityService() {
        super("CheckOrderAvailabilityService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        // This flag is read before the receiver check but is used only when the result is
        // delivered.
        boolean addPopupFragment = intent.getBooleanExtra("showPreviousFragment", false);

        if(mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String carType = intent.getStringExtra("carType");
        String fromLocation = intent.getStringExtra("fromLocation");
        String fromLocationPostcode = intent.getStringExtra("fromLocationPostcode");
        String fromLocationLatLong = intent.getStringExtra("fromLocationLatLong");
        String toLocation = intent.getStringExtra("toLocation");
        String toLocationPostcode = intent.getStringExtra("toLocationPostcode");
        String toLocationLatLong = intent.getStringExtra("toLocationLatLong");
        String pickupTime = intent.getStringExtra("pickupTime");
        String paymentModel = intent.getStringExtra("paymentModel");
        String discount_code = intent.getStringExtra("discountCode");
        String existingOrderID = intent.getStringExtra("orderId"); /* When updating an order */
        // Defaults to 0 when the caller sends no timelyMinutesBooked extra.
        int timely_minutes_booked = intent.getIntExtra("timelyMinutesBooked", 0);

        JSONArray specialRequests = null;

        // The car type is sent as a one-element SpecialRequests array; with no car type the array
        // stays null and put drops the key.
        if(carType != null) {
            specialRequests = new JSONArray();
            specialRequests.put(carType);
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("FromLocation", fromLocation);
            jo.put("FromLocationPostcode", fromLocationPostcode);
            jo.put("FromLocationLatLong", fromLocationLatLong);
            jo.put("ToLocation", toLocation);
            jo.put("ToLocationPostcode", toLocationPostcode);
            jo.put("ToLocationLatLong", toLocationLatLong);
            jo.put("SpecialRequests", specialRequests);
            jo.put("OperatorUserId", "example-operator");
            jo.put("PickupTime", pickupTime);
            // Payment type, luggage count and passenger count are fixed here rather than taken
            // from the intent, so every check is for one cash-paying passenger with no luggage.
            jo.put("PaymentType", "Cash");
            jo.put("PaymentModel", paymentModel);
            jo.put("PromotionalCode", discount_code);
            jo.put("LuggageCount", 0);
            jo.put("PassengerCount", 1);

            // Falls back to Constants.DummyClientId when no client id is available, so the check
            // can still be made; the same choice is repeated for SenderId below.
            if(Utils.getClientId() != null) {

                jo.put("ClientId", Utils.getClientId());
            }
            else {

                jo.put("ClientId", Constants.DummyClientId);
            }

            jo.put("BookingType", "Passenger");
            jo.put("TimelyMinutesBooked", timely_minutes_booked);

        }catch(JSONException e) { e.printStackTrace(); }


        JSONObject json_obj = new JSONObject();

        try {
            json_obj.put("ConnectionId", "Not Needed");
            // Without an existing order id the literal string "null" is sent, which keeps the
            // OrderId key present; a real id is sent when an existing order is being updated.
            json_obj.put("OrderId", (existingOrderID == null) ? "null" : existingOrderID);

            if(Utils.getClientId() != null) {

                json_obj.put("SenderId", Utils.getClientId());
            }
            else {

                json_obj.put("SenderId", Constants.DummyClientId);
            }

            json_obj.put("PayloadType", "DriverAvailability");
            json_obj.put("Initiator", "Passenger");
            json_obj.put("Message", "Android v10.9.46");
            json_obj.put("Version", "Android v10.9.46");
            json_obj.put("Payload", jo);

        }catch(JSONException e) { e.printStackTrace(); }

        String result = HttpRequests.HttpPostRequests("/order/availability", json_obj);

        deliverResultToReceiver(result, addPopupFragment);

    }

    private void deliverResultToReceiver(String result, boolean show_fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putBoolean("showPreviousFragment", show_fragment);
        mReceiver.send(0, bundle);
    }

}
