package com.LanriTro.thegiftproject.OneSignalHell;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class ApplicationNotificationReceive implements OneSignal.NotificationReceivedHandler {
    // Called when a notification is received.
    @Override
    public void notificationReceived(OSNotification notification) {
        // Dismiss the received notification
        OneSignal.cancelNotification(notification.androidNotificationId);
    }
}
