// Stand-in for com.microsoft.windowsazure.messaging.NotificationHub of Azure Notification Hubs: the
// registration id is made from the hub name and the device's token.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.UUID;

public class NotificationHub {
    private final String notificationHubPath;

    /**
     * Ignores connectionString and context; the real hub contacts Azure.
     */
    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.notificationHubPath = notificationHubPath;
    }

    public Registration register(String pnsHandle) throws Exception {
        if (pnsHandle == null || pnsHandle.trim().isEmpty()) {
            throw new IllegalArgumentException("pnsHandle");
        }
        return new Registration(notificationHubPath + "-" + UUID.nameUUIDFromBytes((notificationHubPath + "/" + pnsHandle).getBytes("UTF-8")));
    }
}
