/*
 * Fetches the passenger's own picture from the server on a background worker and returns the raw
 * reply to whoever started it. onHandleIntent pulls the ResultReceiver from the intent, builds a
 * payload naming the client and the image type, nests it inside a message envelope and posts it to
 * the picture endpoint. deliverResultToReceiver then sends the response string back with code 0
 * under the key "result".
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileImageService extends IntentService {
    private static final String TAG = "GetProfileImageIntentService";
    protected ResultReceiver mReceiver;

    public GetProfileImageService(String name) {
        super(name);
    }

    public GetProfileImageService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // If no receiver came with the intent, the method quits before any network call, since
        // there is nowhere to report.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        //prepare default Payload :
        JSONObject payload = new JSONObject() ;
        // A JSONException here only prints a stack trace. Any keys after the failing put are left
        // out, yet the request is still sent.
        try {
            payload.put("OperatorUserId", "exampleoperator");
            payload.put("Message", "Sent from Android Passenger App" );
            payload.put("ClientId", Utils.getClientId());
            payload.put("ImageType", "PassengerPic");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //prepare the message :
        JSONObject message = new JSONObject() ;
        try {
            message.put("Initiator", "Passenger");
            message.put("SenderId", Utils.getClientId());
            message.put("PayloadType", "GetPicture");
            message.put("Message", "Android v10.9.46");
            message.put("Version", "Android v10.9.46");
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String responseString = HttpRequests.HttpPostRequests("/passenger/getpicture", message );
        deliverResultToReceiver(responseString);
    }

    private void deliverResultToReceiver(String resultData) {
        Bundle bundle = new Bundle();
        bundle.putString("result", resultData);
        mReceiver.send(0, bundle);
    }
}
