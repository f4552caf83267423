package com.LanriTro.thegiftproject;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.LanriTro.thegiftproject.OneSignalHell.ApplicationNotificationReceive;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an incoming push data message into a product notification. onMessageReceived parses the
 * nested payload into the instance fields and saves the product id to the "GiftPref" preferences,
 * returning early if parsing fails. It then initialises OneSignal, clears OneSignal's
 * notifications and every notification this app has posted. Finally it calls sendNotification,
 * which reads those same fields to build and post one notification that opens ProductPage.
 */
public class MyService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    /**
     * Holds the last loaded picture across messages handled by this instance, so a failed load
     * reuses an earlier image or leaves it null.
     */
    public Bitmap bmp;
    public String thetitle;
    public int theid;
    public String thecontent;
    public String theimage;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> params = remoteMessage.getData();
        // The data map becomes a JSON object whose "custom" value is itself JSON text, which is
        // parsed a second time below.
        JSONObject object = new JSONObject(params);

        // Expects custom → "a" with "title", "id", "conent" and "image". A missing key stops
        // parsing at that field, and no notification is posted.
        try {
            String json = object.get("custom").toString();
            JSONObject another = new JSONObject(json);
            JSONObject json1 = another.getJSONObject("a");

            thetitle = json1.getString("title");
            theid = json1.getInt("id");
            thecontent = json1.getString("conent");
            theimage = json1.getString("image");
            // The id is saved once every field has been read, so a message with a missing key
            // leaves the product that the shown notification opens unchanged.
            SharedPreferences settings = getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("NotiProID", theid + "");
            editor.apply();
            Log.e("TheNotification", theid + "");

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // OneSignal is initialised twice for each message; the second call also registers
        // ApplicationNotificationReceive as its received handler.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification) // Controls what should happen if a notification is received while the app is open.
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification) // Controls what should happen if a notification is received while the app is open.
                .setNotificationReceivedHandler(new ApplicationNotificationReceive())
                .init();

        OneSignal.clearOneSignalNotifications();

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels everything this app has shown, so only the notification posted next remains.
        notificationManager.cancelAll();

        // Any failure while building or posting is logged and dropped, so the callback still
        // returns normally.
        try {
            sendNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNotification() {
        // The intent carries only the "FromNot" marker and not the id; the id travels through the
        // saved preference.
        Intent intent = new Intent(getApplicationContext(), ProductPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ProductLink", "FromNot");

        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on, so older versions skip this block.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Sesame", "Sesame",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(getColor(R.color.colorAccent));
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        try {
            // Picasso's get() loads the image synchronously, which is allowed here because this
            // callback runs off the main thread. The image path comes from the payload.
            bmp = Picasso.get().load("http://giftstore.example/" + theimage).get();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // setChannelId below replaces the channel id given here, so the notification goes to the
        // channel created above.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Seasame");
        notificationBuilder.setContentTitle(thetitle + "")
                .setSmallIcon(R.drawable.pro_logo)
                .setAutoCancel(true)
                .setLargeIcon(bmp)
                .setColor(Color.GRAY)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmp))
                .setContentText(thecontent + "")
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setChannelId("Sesame")
                .setPriority(Notification.PRIORITY_DEFAULT);
        // Uses the fixed id 0, so each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
