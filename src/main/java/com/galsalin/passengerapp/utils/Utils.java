/*
 * Holds shared static state for the current passenger, such as profile fields, tokens, the cropped
 * photo, payment defaults and booking settings. It also offers stateless helpers for JSON arrays,
 * date differences, dp-to-pixel conversion, price formatting, Parcelable byte round-trips and
 * distances between coordinates. All callers share the static fields without synchronization, and
 * the values last until they are set again or the process ends.
 */
package com.galsalin.passengerapp.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * These are reachable only through the getters and setters below, and each one starts null.
     */
    private static String firstName,
            lastName,
            mobile,
            email,
            password,
            credit,
            clientId,
            accountName,
            accountId,
            pushNotificationRegistrationId,
            FCM_token;
    public static String profileImage;
    public static Bitmap croppedImage;
    public static Uri croppedImageUri;
    public static String mCurrentPhotoPath;

    public static boolean isAccountUser = false;
    public static String defaultPaymentMethod = Constants.Cash;
    public static PaymentCardsItem defaultPaymentCard;

    public static GetTimelyBookingSettingsPayload getTimelyBookingSettingsPayload;

    public static String getFirstName() {
        return firstName;
    }

    public static void setFirstName(String firstName) {
        Utils.firstName = firstName;
    }

    public static String getLastName() {
        return lastName;
    }

    public static void setLastName(String lastName) {
        Utils.lastName = lastName;
    }

    public static String getMobile() {
        return mobile;
    }

    public static void setMobile(String mobile) {
        Utils.mobile = mobile;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        Utils.password = password;
    }

    public static String getCredit() {
        return credit;
    }

    public static void setCredit(String credit) {
        Utils.credit = credit;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        Utils.email = email;
    }

    public static String getFCM_token() {
        return FCM_token;
    }

    public static void setFCM_token(String FCM_token) {
        Utils.FCM_token = FCM_token;
    }

    public static String getPushNotificationRegistrationId() {
        return pushNotificationRegistrationId;
    }

    public static void setPushNotificationRegistrationId(String pushNotificationRegistrationId) {
        Utils.pushNotificationRegistrationId = pushNotificationRegistrationId;
    }

    public final static boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the pattern is tried.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        Utils.clientId = clientId;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static void setAccountName(String accountName) {
        Utils.accountName = accountName;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static void setAccountId(String accountId) {
        Utils.accountId = accountId;
    }

    /**
     * Public and starts null, and the getter returns this same list, not a copy.
     */
    public static List<AddressItem> recentAddresses;

    public static List<AddressItem> getRecentAddresses() {
        return recentAddresses;
    }

    public static LatLng operatorBaseLatLon = new LatLng(53.460294, -2.276604);
    public static double maxBookingRadiusFromOperatorBaseInMiles = 50.000;

    /**
     * Returns a new array and leaves the input unchanged. asList drops entries that are not
     * objects, so idx counts only objects: for [objA, 5, objB], idx 1 removes objB. An idx out of
     * range throws IndexOutOfBoundsException.
     */
    public static JSONArray remove(final int idx, final JSONArray from) {
        final List<JSONObject> objs = asList(from);
        objs.remove(idx);

        final JSONArray ja = new JSONArray();
        for (final JSONObject obj : objs) {
            ja.put(obj);
        }

        return ja;
    }

    public static List<JSONObject> asList(final JSONArray ja) {
        final int len = ja.length();
        final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            // optJSONObject gives null for numbers, strings or nested arrays, and these are
            // skipped.
            final JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }

    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // Positive when date2 is later than date1. convert truncates, so 119999 ms asked for in
        // MINUTES gives 1.
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    public static int dpsToPixels(final Resources resources, final int dp) {
        final float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    public static String getFormattedValue(double value) {
        // The two-digit minimum always gives two decimals, so 3.5 becomes "3.50". The replace
        // below turns a comma decimal separator from the locale into a dot, so "3,50" becomes
        // "3.50".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        decimalFormat.setMinimumFractionDigits(2);
        String formatted = decimalFormat.format(value).replace(",",".");
        return formatted;
    }

    public static byte[] toByteArray(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // marshall copies the bytes out before recycle hands the pooled parcel back.
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // After unmarshall the read position sits at the end of the data, so without this rewind
        // createFromParcel would read nothing.
        parcel.setDataPosition(0); // This is extremely important!
        return parcel;
    }

    /**
     * The creator must belong to the same type whose writeToParcel produced the bytes, otherwise
     * the fields are read in the wrong layout.
     */
    public static <T> T fromByteArray(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(bytes);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    /* Distance in kilometres for unit 'K', in miles for 'M', 0 for any other unit. */
    public static double distanceBetweenTwoCoords(double lat1, double lon1, double lat2, double lon2, char unit) {
        float[] results = new float[3];
        // results[0] receives the distance in metres.
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        double dist = 0;
        // Metres are scaled by 0.001 for kilometres or 0.000621371 for miles. For example, 1609 m
        // gives about 1.0 mile.
        if (unit == 'K') {
            dist = results[0] * 0.001;
        } else if (unit == 'M') {
            dist = results[0] * 0.000621371;
        }

        // A NaN result is reported as 0 so that callers never get NaN.
        if (Double.isNaN(dist)) {
            dist = 0;
        }
        return dist;
    }

    public static double convertDistanceFromMilesToKm(double distanceInMiles) {
        // For example, 50 miles gives 80.467 km.
        return distanceInMiles * 1.60934;
    }
}
