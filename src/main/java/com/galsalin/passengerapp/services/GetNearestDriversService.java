/*
 * Asks the backend for the drivers nearest a passenger position. It sends the reply, a request
 * count and the position used to the receiver held by MainActivity. Unlike the sibling services it
 * reads the receiver from the static MainActivity.getNearestDriversResultReceiver field, not from
 * the intent, so that field must be set before the service starts. The coordinates come from the
 * latitude and longitude extras, which default to 0.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNearestDriversService extends IntentService {
    private static final String TAG = "GetNearestDriversIS";
    protected ResultReceiver mReceiver;
    /**
     * Static, so it keeps counting across service instances for as long as the process lives. It
     * is incremented only after the receiver check, so the first delivered result carries 1.
     */
    private static int count = 0;

    public GetNearestDriversService(String name) {
        super(name);
    }

    public GetNearestDriversService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Get the receiver from the main screen
        mReceiver = MainActivity.getNearestDriversResultReceiver;

        // Check if receiver was properly registered
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Missing extras default to 0, so a caller that omits them asks for drivers near 0,0.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);
        count++;

        //prepare default Payload :
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            // The value is joined as "lat,lon" using Java's default double text, e.g. 46.05 and
            // 14.5 give "46.05,14.5".
            payload.put("PassengerLocation", latitude + "," + longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //prepare the message :
        JSONObject message = new JSONObject();
        try {
            message.put("Initiator", "Passenger");
            message.put("SenderId", Utils.getClientId());
            message.put("PayloadType", "NearestDriver");
            message.put("Message", "Android v10.9.46");
            message.put("Version", "Android v10.9.46");
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String responseString = HttpRequests.HttpPostRequests("/driver/nearestDrivers", message);
        // The coordinates used in the request are returned with the result, next to the current
        // count.
        deliverResultToReceiver(responseString, latitude, longitude);
    }

    private void deliverResultToReceiver(String resultData, double latitude, double longitude) {
        Bundle bundle = new Bundle();
        bundle.putString("result", resultData);
        bundle.putInt("count", count);
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        // Result code 0 is sent in every case; an empty result string marks a failed or non-2xx
        // request.
        mReceiver.send(0, bundle);
    }
}
