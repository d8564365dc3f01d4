/*
 * Fetches the operator's timely-booking settings from the server and returns the raw reply through
 * the caller's ResultReceiver. No client id is involved: the payload carries only the operator id.
 * The envelope sets OrderId and SenderId to the text "null" before the request is posted to the
 * operator settings endpoint. The response string arrives with code 0 under "result".
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTimelyBookingSettingsService extends IntentService {
    private static final String TAG = "GetTimelyBookingSettingsIS";
    protected ResultReceiver mReceiver;

    public GetTimelyBookingSettingsService(String name) {
        super(TAG);
    }

    public GetTimelyBookingSettingsService() {
        // The system creates the service through this no-argument constructor; the string names
        // its worker thread.
        super("GetTimelyBookingSettingsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }


        //prepare default Payload :
        JSONObject Payload = new JSONObject();
        {
            try {
                Payload.put("OperatorUserId", "exampleoperator");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //prepare the message :
        JSONObject message = new JSONObject();
        {
            try {
                // These are the literal string "null", not JSONObject.NULL, so the server sees a
                // quoted word rather than a JSON null.
                message.put("OrderId", "null");
                message.put("SenderId", "null");
                message.put("PayloadType", "GetTimelyBookingSettings");
                message.put("Initiator", "Passenger");
                message.put("Message", "Android v10.9.46");
                message.put("Version", "Android v10.9.46");
                message.put("Payload", Payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String responseString = HttpRequests.HttpPostRequests("/operator/getTimelyBookingSettings", message);
        deliverResultToReceiver(responseString);
    }

        private void deliverResultToReceiver(String resultData) {
        Bundle bundle = new Bundle();
        bundle.putString("result", resultData);
        mReceiver.send(0, bundle);
    }
}
