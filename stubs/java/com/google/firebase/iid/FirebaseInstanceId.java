// Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase: the token is made once per
// install (a random UUID) and kept in the app's preferences, as Firebase keeps its own. The app's
// context comes from the framework's ActivityThread, as nothing hands one to getInstance().
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private final SharedPreferences preferences;

    private FirebaseInstanceId(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(ActivityThread.currentApplication().getSharedPreferences("com.google.android.gms.appid", 0));
    }

    /**
     * Never null here; Firebase returns null until its token is ready.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            String token = preferences.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString("token", token).commit();
            }
            return token;
        }
    }
}
