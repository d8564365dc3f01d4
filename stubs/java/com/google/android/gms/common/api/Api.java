// Stand-in for com.google.android.gms.common.api.Api of Google Play services.
package com.google.android.gms.common.api;

public final class Api {
}
