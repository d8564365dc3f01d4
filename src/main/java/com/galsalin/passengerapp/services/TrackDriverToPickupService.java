package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.activities.OrderActivity;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actions of an Intent Service. Multiple requested actions are queued up
 */
public class TrackDriverToPickupService extends IntentService {
    /**
     * Asks the server for the driver of an order and sends the raw answer back to the order
     * screen. Queued intents run one after another on one worker thread.
     */
    private static final String TAG = "TrackDriverToPickupIS";
    protected ResultReceiver mReceiver;

    public TrackDriverToPickupService(String name) {
        super(TAG);
    }

    public TrackDriverToPickupService() {
        super("TrackDriverToPickupService");
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link
     *               Context#startService(Intent)}.
     *               This may be null if the service is being restarted after
     *               its process has gone away; see
     *               {@link Service#onStartCommand}
     *               for details.
     */

    @Override
    protected void onHandleIntent(Intent intent) {
        // Get the receiver from the order screen
        mReceiver = OrderActivity.trackDriverToPickupResultReceiver;

        // Check if receiver was properly registered
        if (mReceiver == null) {
            // The receiver is read from OrderActivity's static field each time an intent runs, not
            // from the intent. If that field is null at that moment, the request is dropped
            // without being posted.
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // The coordinates arrive as strings and are joined without parsing or validation.
        String lat = intent.getStringExtra("pickupLocationLat");
        String lon = intent.getStringExtra("pickupLocationLon");
        String orderId = intent.getStringExtra("orderId");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            // PassengerLocation is sent only when both coordinates are present, as "lat,lon" text.
            // For example, "52.1" and "4.3" become "52.1,4.3". If either is missing, the key is
            // left out.
            if(lat!=null && lon!=null) {
                payload.put("PassengerLocation", lat + "," + lon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("Initiator", "Passenger");
            // A null order id leaves "OrderId" out of the envelope, because JSONObject.put drops
            // keys whose value is null.
            json.put("OrderId", orderId);
            json.put("SenderId", Utils.getClientId());
            json.put("PayloadType", "NearestDriver");
            json.put("Message", "Android v10.9.46");
            json.put("Version", "Android v10.9.46");
            json.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Post the request and keep the server's response
        String result = HttpRequests.HttpPostRequests("/driver/myDriver", json);

        // Send result to the receiver
        deliverResultToReceiver(result, orderId);
    }

    private void deliverResultToReceiver(String payload, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("result", payload);
        // The order id is echoed back so the receiver can match each result to the order it asked
        // about.
        bundle.putString("orderId", orderId);
        // The result code is always 0, so receivers must read "result" to tell success from
        // failure.
        mReceiver.send(0, bundle);
    }
}
