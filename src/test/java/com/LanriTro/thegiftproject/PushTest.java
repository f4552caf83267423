/*
 * Robolectric tests of push handling through two paths. The first feeds MyService a message whose
 * custom data carries a title, id, text and image path. It checks the stored product id and the
 * shown notification with its picture and channel, then follows the notification's content intent
 * to ProductPage and checks that back opens MenuPage. The second starts the app through
 * SplashScreen, posts a notification under id 5 and checks that ApplicationNotificationReceive's
 * handler cancels it.
 */
package com.LanriTro.thegiftproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.LanriTro.thegiftproject.OneSignalHell.ApplicationNotificationReceive;
import com.google.firebase.messaging.RemoteMessage;
import com.onesignal.OSNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Shared by both tests; Robolectric's shadow of it records posted notifications by id.
     */
    private final NotificationManager notifications = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void pushShowsANotificationThatOpensTheProductThenBackOpensTheMenu() throws Exception {
        MyService service = Robolectric.buildService(MyService.class).create().get();
        Bundle data = new Bundle();
        // The JSON under "custom" and "a" carries the fields MyService reads; its id 7 is checked
        // below in GiftPref.
        data.putString("custom", "{\"a\":{\"title\":\"New gift\",\"id\":7,\"conent\":\"Gift Box is back\","
                + "\"image\":\"public/imageProduct/giftbox.png\"}}");
        // FCM delivers on a worker thread, where MyService loads the picture synchronously.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Anything thrown on the worker is stored in failure and asserted null on the test thread,
        // because a throw on another thread would not fail the test.
        Thread worker = new Thread(() -> {
            try {
                service.onMessageReceived(new RemoteMessage(data));
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        worker.start();
        // The main looper is idled while waiting, so any main-thread work the service posts can
        // run before the worker ends.
        Screens.waitFor(() -> !worker.isAlive());
        assertNull(failure.get());
        assertEquals("7", Screens.giftPref().getString("NotiProID", null));
        // The service's notification is read under id 0.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("New gift", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gift Box is back", shown.extras.getString(Notification.EXTRA_TEXT));
        // The picture is 48 pixels wide, which shows the image was fetched and set as the
        // notification's big picture.
        assertEquals(48, ((Bitmap) shown.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // The channel "Sesame" is created with the accent colour as its light colour.
        assertEquals(service.getColor(R.color.colorAccent), notifications.getNotificationChannel("Sesame").getLightColor());

        // Sending the content intent starts ProductPage as a tap would; the name ends with Gift
        // Box once the product loads.
        shown.contentIntent.send();
        ProductPage page = Screens.open(ProductPage.class);
        TextView name = page.findViewById(R.id.ProdName);
        Screens.waitFor(() -> name.getText().toString().endsWith("Gift Box"));

        // Back on a page opened from the notification starts MenuPage and finishes the page.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MenuPage.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void oneSignalStartsAndItsHandlerCancelsTheReceivedNotification() {
        // SplashScreen is set up first so that the app's start-up code runs before the handler is
        // called.
        Robolectric.buildActivity(SplashScreen.class).setup();
        notifications.notify(5, new Notification.Builder(RuntimeEnvironment.getApplication(), "Sesame")
                .setSmallIcon(R.drawable.pro_logo).build());
        OSNotification received = new OSNotification();
        received.androidNotificationId = 5;
        new ApplicationNotificationReceive().notificationReceived(received);
        // The cancellation may not be done when the call returns, so the wait idles until id 5 is
        // gone.
        Screens.waitFor(() -> shadowOf(notifications).getNotification(5) == null);
    }
}
