package com.LanriTro.thegiftproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests do as the device and its user would: wait for answers, follow started screens. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper, where Volley and Picasso deliver, until the condition holds (15 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent nextStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start the expected screen, and opens it as the system would. */
    public static <T extends Activity> T open(Class<T> expected) {
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static SharedPreferences giftPref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
    }

    /**
     * Signs up a new user through SignUpPage as a user would, so GiftPref holds its login, and
     * returns its phone number; the password is "secret1".
     */
    public static String signUpNewUser() {
        String phone = String.format("05%08d", System.nanoTime() / 1000 % 100000000);
        SignUpPage page = Robolectric.buildActivity(SignUpPage.class).setup().get();
        ((EditText) page.findViewById(R.id.editText5)).setText("Test User");
        ((EditText) page.findViewById(R.id.editText6)).setText(phone);
        ((EditText) page.findViewById(R.id.editText3)).setText("secret1");
        ((EditText) page.findViewById(R.id.editText4)).setText("secret1");
        page.findViewById(R.id.button2).performClick();
        assertEquals(MenuPage.class.getName(), nextStarted().getComponent().getClassName());
        return phone;
    }
}
