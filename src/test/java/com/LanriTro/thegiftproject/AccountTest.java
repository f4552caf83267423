/*
 * Tests sign up, sign in and the launch check of a stored login against the app's server. Both
 * forms are driven through their views as a user would. A success shows in the screen started next
 * and in the values left in the gift preferences; a failure shows in a field error or a toast,
 * with the screen kept open. The server remembers registered phones, so the sign-up test builds
 * its phone from the clock.
 */
package com.LanriTro.thegiftproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Fills SignUpPage's form as a user would and taps the register button. */
    private static SignUpPage signUp(String name, String phone, String pass, String again) {
        // Every call builds a new SignUpPage and picks female and the fourth city entry, which a
        // successful sign-up stores as "انثى" and "خانيونس".
        SignUpPage page = Robolectric.buildActivity(SignUpPage.class).setup().get();
        type(page, R.id.editText5, name);
        type(page, R.id.editText6, phone);
        type(page, R.id.editText3, pass);
        type(page, R.id.editText4, again);
        page.findViewById(R.id.female).performClick();
        ((Spinner) page.findViewById(R.id.cities_spinner)).setSelection(3);
        page.findViewById(R.id.button2).performClick();
        return page;
    }

    private static void type(Activity page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    /** A form error keeps the screen: the progress dialog is gone at once, nothing was started. */
    private static void assertRefused(SignUpPage page, int field, String error) {
        assertEquals(error, ((EditText) page.findViewById(field)).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signUpChecksTheFormThenRegistersAPhoneOnce() {
        // Microseconds of the clock modulo 100000000, zero-padded to eight digits after "05", give
        // a ten-digit number; a remainder of 42 becomes 05 followed by 00000042.
        String phone = String.format("05%08d", System.nanoTime() / 1000 % 100000000);
        assertRefused(signUp("", phone, "pw1", "pw1"), R.id.editText5, "ادخل اسمك من فضلك");
        // Nine digits are refused; a valid phone here has ten.
        assertRefused(signUp("Sara", "059123456", "pw1", "pw1"), R.id.editText6, "تأكد من رقم الهاتف");
        // Had this been sent, the server would hold the phone and refuse the sign-up below.
        assertRefused(signUp("Sara", phone, "pw1", "pw2"), R.id.editText4, "كلمات السر غير متطابقة");

        // The valid form starts MenuPage, finishes the sign-up screen and stores the new id, a
        // 40-character token and the chosen details.
        SignUpPage page = signUp("Sara", phone, "pw1", "pw1");
        assertEquals(MenuPage.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
        SharedPreferences pref = Screens.giftPref();
        assertTrue(pref.getString("theid", "").matches("\\d+"));
        assertEquals(40, pref.getString("token", "").length());
        assertEquals("Sara", pref.getString("thename", null));
        assertEquals("خانيونس", pref.getString("thecity", null));
        assertEquals("انثى", pref.getString("thegender", null));
        assertEquals(phone, pref.getString("thephone", null));

        // The same phone a second time is refused by the server: the toast says the sign-up
        // failed, an alert dialog is still up and no screen starts.
        page = signUp("Sara", phone, "pw1", "pw1");
        Screens.waitFor(() -> "لم يتم التسجيل .. حاول مرة أخرى".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signInWithTheRightPasswordOnly() {
        SignInPage page = Robolectric.buildActivity(SignInPage.class).setup().get();
        // A wrong password for a known account stores no id and keeps the screen open.
        type(page, R.id.editText, "0597654321");
        type(page, R.id.editText2, "wrong");
        page.findViewById(R.id.button).performClick();
        Screens.waitFor(() -> "خطأ في الاسم او كلمة المرور".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Screens.giftPref().contains("theid"));
        assertFalse(page.isFinishing());

        // The same screen is reused for the right password; the stored values are those the server
        // holds for this account.
        type(page, R.id.editText2, "secret");
        page.findViewById(R.id.button).performClick();
        assertEquals(MenuPage.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals("مرحبا بك", ShadowToast.getTextOfLatestToast());
        SharedPreferences pref = Screens.giftPref();
        assertEquals("2", pref.getString("theid", null));
        assertEquals("Omar", pref.getString("thename", null));
        assertEquals("رفح", pref.getString("thecity", null));
        assertEquals("ذكر", pref.getString("thegender", null));
        assertEquals("0597654321", pref.getString("thephone", null));
        assertEquals(40, pref.getString("token", "").length());
    }

    @Test
    public void launchWithAStoredLoginAsksTheServer() {
        Screens.signUpNewUser();
        // With an accepted stored login, the splash goes straight to the menu.
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(MenuPage.class.getName(), Screens.nextStarted().getComponent().getClassName());

        // A token the server does not accept sends the splash to the landing screen, so the splash
        // asks the server rather than trusting any stored token.
        Screens.giftPref().edit().putString("token", "0123456789").commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
