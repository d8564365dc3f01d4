/*
 * Registers the device with an Azure Notification Hub using the current Firebase token, then
 * caches the hub registration id and the token in default shared preferences. A new hub
 * registration is made only when no id is cached or when the cached token differs from the current
 * one. Repeated runs with an unchanged token therefore make no hub call. Any failure is logged,
 * and the preferences are written only after a registration succeeds, so a failure leaves the
 * cached values as they were.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.utils.NotificationSettings;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    private NotificationHub hub;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        String regID = null;
        String token = null;


        try {

            token = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "FCM Registration Token: " + token);

            // This is the id cached by an earlier successful run; null means this device has never
            // completed a hub registration.
            regID = sharedPreferences.getString("registrationID", null);

            if (regID == null) {

                NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);

                Log.d(TAG, "Attempting a new registration with NH using FCM token : " + token);
                regID = hub.register(token).getRegistrationId();

                Log.d(TAG, "New NH Registration Successfully - RegId : " + regID);

                sharedPreferences.edit().putString("registrationID", regID ).apply();
                sharedPreferences.edit().putString("FCMtoken", token ).apply();
            }

            else if(!sharedPreferences.getString("FCMtoken", "").equals(token)){
                // Reached when an id exists but the token stored at the last registration no
                // longer matches the current one. A missing stored token compares as "", so it
                // also triggers re-registration.
                NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);

                Log.d(TAG, "NH Registration refreshing with token : " + token);
                regID = hub.register(token).getRegistrationId();

                Log.d(TAG, "New NH Registration Successfully - RegId : " + regID);

                sharedPreferences.edit().putString("registrationID", regID ).apply();
                sharedPreferences.edit().putString("FCMtoken", token ).apply();
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to complete registration", e);
        }

        if(!MainActivity.isVisible.booleanValue())
        {
        }

    }
}
