/*
 * Asks the server to confirm a payment on behalf of the current client, using a secret and an
 * intent id supplied by the caller, and relays the raw reply back. onHandleIntent reads the
 * receiver first, then the two strings from the extras. It places them in a payload with the
 * operator and client ids, nests that in the message envelope and posts it to the confirm
 * endpoint. deliverResultToReceiver then sends the response with code 0 under "result".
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

public class GetStripeConfirmPaymentIntentService extends IntentService {
    private static final String TAG = "GetStripeSetupintentService";
    protected ResultReceiver mReceiver;

    public GetStripeConfirmPaymentIntentService(String name) {
        super(TAG);
    }

    public GetStripeConfirmPaymentIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        // Both extras are optional at this point. A missing one comes back as null, and
        // JSONObject.put with a null value leaves that key out of the payload rather than sending
        // JSON null.
        String ClientSecret=  intent.getExtras().getString("ClientSecret");
        String IntentId = intent.getExtras().getString("IntentId");
        //prepare default Payload :
        JSONObject Payload = new JSONObject();
        {
            try {
                Payload.put("OperatorUserId", "exampleoperator");
                Payload.put("ClientId", Utils.getClientId());
                Payload.put("ClientSecret",ClientSecret);
                Payload.put("IntentId",IntentId);
                Payload.put("Message", "Create a setup intent");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //prepare the message :
        JSONObject message = new JSONObject();
        {
            try {
                message.put("Initiator", "Passenger");
                message.put("SenderId", Utils.getClientId());
                message.put("PayloadType", "ListStripeCardsPayload");
                message.put("Message", "Android v10.9.46");
                message.put("Version", "Android v10.9.46");
                message.put("Payload", Payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String responseString = HttpRequests.HttpPostRequests("/stripe/passengerConfirmPaymentIntentWithSecretKeyMessage", message);
        // Delivery still happens when building the JSON failed, so the receiver hears back even
        // then.
        deliverResultToReceiver(responseString);
    }

        private void deliverResultToReceiver(String resultData) {
        Bundle bundle = new Bundle();
        bundle.putString("result", resultData);
        mReceiver.send(0, bundle);
    }
}
