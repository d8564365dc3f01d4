// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services (the app only
// declares a field of this type).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
