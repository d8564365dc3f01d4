/*
 * Uploads the stored passenger profile picture to the server and returns the raw reply to the
 * caller's ResultReceiver. Unlike the other request services, it takes the client id and the image
 * from static state in Utils, not from the intent. The intent only needs to carry the receiver,
 * and Utils.profileImage must be filled before the service starts. onHandleIntent builds a
 * payload, wraps it in an envelope whose SenderId is also the client id, posts it, and passes the
 * reply to deliverResultToReceiver through the mReceiver field.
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

/** Intent Service used to send HTTP POST request to the server to update profile image
 *
 */
public class UploadProfileImageService extends IntentService {

    private static final String TAG = "UploadProfileImageIntentService";

    /**
     * Written per request in onHandleIntent and read by deliverResultToReceiver once the post
     * returns.
     */
    protected ResultReceiver mReceiver;

    public UploadProfileImageService(String name) {
        super(name);
    }

    /**
     * The platform instantiates the service through this no-argument form.
     */
    public UploadProfileImageService(){
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Check if we received a valid receiver
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            // Returns before any network work, because no one could receive the result.
            return;
        }

        JSONObject oPayload = new JSONObject();
        try {
            oPayload.put("OperatorUserId", "examplefleetoperator");
            oPayload.put("Message", "Sent from Android Passenger App");
            oPayload.put("ClientId", Utils.getClientId());
            oPayload.put("ImageType","PassengerPic");
            // Read at the moment the request is handled, so the image stored in Utils at that
            // point is what gets sent.
            oPayload.put("TheImage", Utils.profileImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject oData = new JSONObject();
        try{
            oData.put("Initiator", "Passenger");
            oData.put("SenderId", Utils.getClientId());
            oData.put("PayloadType","UplaodPicture");
            oData.put("Message","Android v10.9.46");
            oData.put("Version", "Android v10.9.46");
            oData.put("Payload",oPayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs on the worker thread, so a slow upload delays only later queued intents, not the
        // UI.
        String result = HttpRequests.HttpPostRequests("/passenger/uploadpicture", oData);// send upload picture request

        deliverResultToReceiver(result);// return result to the caller's receiver

    }

    /** Deliver the server response to the receiver
     *
     * @param result server response
     */
    private void deliverResultToReceiver(String result){

        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Code 0 is sent whatever the reply holds, so success must be judged from the result
        // string.
        mReceiver.send(0, bundle);
    }
}
