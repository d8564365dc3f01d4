/*
 * Holds the notification hub name and its listen connection string as mutable static strings.
 */
package com.galsalin.passengerapp.utils;

public class NotificationSettings {

    public static String HubName = "passengerhub";
    public static String HubListenConnectionString = "Endpoint=sb://passengerhub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=placeholder";
}
