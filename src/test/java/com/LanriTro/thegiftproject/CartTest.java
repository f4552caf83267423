/*
 * Tests the cart tab and both ways of ordering: the chosen rows of the cart, and a single product
 * from its page's order form. Products are added from real ProductPage screens. Cart contents are
 * read back both from the screen and from DBHCart, and placed orders straight from the server's
 * order list for the signed-in user. Ordering sets the stored OrderAgainCounter to "Wait", which
 * blocks a second order until an alarm about two minutes later sets it back to "Available"; the
 * tests follow that cycle.
 */
package com.LanriTro.thegiftproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.DBHCart.DBHCart;
import com.LanriTro.thegiftproject.Model.InCart;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * The text of the order-sent dialog, and of the toast shown while ordering is blocked.
     */
    private static final String SENT = "تم إرسال طلبك بنجاح", LATER = "حاول الطلب لاحقا";

    /** Opens a product's page as the product rows do. */
    private static ProductPage productPage(int id) {
        // The link goes in the "ProductLink" extra, the same way the product rows open the page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductPage.class)
                .putExtra("ProductLink", "http://store.example/api/product/" + id);
        ProductPage page = Robolectric.buildActivity(ProductPage.class, intent).setup().get();
        Screens.waitFor(() -> page.ProductPageVis.getVisibility() == View.VISIBLE);
        return page;
    }

    private static void addToCart(int... ids) {
        for (int id : ids) {
            // Each add is confirmed by the "added to cart" toast at once, before the next page is
            // built.
            productPage(id).ProAddToCart.performClick();
            assertEquals("تمت الإضافة للسلة", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Chooses the cart tab of the menu (re-choosing it if it is already the active one). */
    private static View showCart(MenuPage menu) {
        BottomNavigationView tabs = menu.findViewById(R.id.tabs);
        // Choosing home first makes choosing the cart a real change of tab, so the cart rebuilds
        // its rows from the database and shows items added since.
        tabs.setSelectedItemId(R.id.home_icon);
        tabs.setSelectedItemId(R.id.shopping_icon);
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getWindow().getDecorView();
    }

    private static View row(View menu, int position) {
        RecyclerView list = menu.findViewById(R.id.cartitems);
        // Rows appear only after the adapter lays them out, so this polls until the holder exists.
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id, int times) {
        for (int i = 0; i < times; i++) root.findViewById(id).performClick();
    }

    private static List<InCart> stored() {
        // A new DBHCart reads the rows as stored, apart from what the screen shows.
        return new DBHCart(RuntimeEnvironment.getApplication()).getallcartitems();
    }

    /** Waits for the "order sent" dialog. */
    private static void waitForSent() {
        Screens.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The message is expected as the first child of the dialog's content view.
            View v = d == null ? null : ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            return v instanceof TextView && d.isShowing() && SENT.equals(((TextView) v).getText().toString());
        });
    }

    /** The signed-in user's order rows as the server holds them: "product:quantity:note", sorted. */
    private static List<String> serverOrders() throws Exception {
        // Asks the server directly, outside the app, with the stored id and token as form fields,
        // so the check does not rely on the app's own order screens.
        HttpURLConnection c = (HttpURLConnection) new URL("https://giftstore.example/api/myOrder").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_id=" + Screens.giftPref().getString("theid", "") + "&token="
                    + Screens.giftPref().getString("token", "")).getBytes(StandardCharsets.UTF_8));
        }
        JSONArray data = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            rows.add(o.getInt("prdocut_id") + ":" + o.getInt("quantity") + ":" + o.getString("descreption"));
        }
        // Sorting makes the comparison independent of the order in which the server lists rows.
        Collections.sort(rows);
        return rows;
    }

    /** Takes the offered way to sign in. */
    private static void goToSignIn(Activity host) {
        // The negative button of the latest alert dialog is the one leading to sign-in, and the
        // host finishes as it goes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(SignInPage.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void cartRowsQuantityNoteChoiceAndDelete() {
        MenuPage page = Robolectric.buildActivity(MenuPage.class).setup().get();
        View menu = showCart(page);
        // An empty cart shows the placeholder text and a total of "0".
        assertEquals(View.VISIBLE, menu.findViewById(R.id.carttextholder).getVisibility());
        assertEquals("0", text(menu, R.id.generalprice));

        addToCart(2, 8);
        showCart(page);
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.carttextholder).getVisibility());
        // Teddy bear 30 plus shirt 45 gives 75.
        assertEquals("75", text(menu, R.id.generalprice));
        View teddy = row(menu, 0), shirt = row(menu, 1);
        assertEquals("دب محشو Teddy Bear", text(teddy, R.id.itemproname));
        assertEquals("30", text(teddy, R.id.itemproprice));
        assertEquals("1", text(teddy, R.id.itemquantity));
        assertEquals("قميص قطني Cotton Shirt", text(shirt, R.id.itemproname));
        Screens.waitFor(() -> ((ImageView) teddy.findViewById(R.id.itemproimg)).getDrawable() != null);

        // One plus makes the teddy 2: 2 × 30 + 45 = 105, shown with " ILS" after this change of
        // quantity.
        click(teddy, R.id.itemquanplus, 1);
        assertEquals("2", text(teddy, R.id.itemquantity));
        assertEquals("105 ILS", text(menu, R.id.generalprice));
        // Two minus taps stop at 1, the lowest quantity, so the total goes back to 75.
        click(teddy, R.id.itemquanless, 2);
        assertEquals("1", text(teddy, R.id.itemquantity));
        assertEquals("75", text(menu, R.id.generalprice));
        // From 1, ninety-nine plus taps stop at 99, the highest; the stored quantity follows, and
        // 99 × 30 + 45 = 3015.
        click(teddy, R.id.itemquanplus, 99);
        assertEquals("99", text(teddy, R.id.itemquantity));
        assertEquals(99, stored().get(0).getItemquantity());
        assertEquals("3015 ILS", text(menu, R.id.generalprice));

        EditText note = shirt.findViewById(R.id.itemdesc);
        note.setText("لف كهدية");
        // The note is written to the database when Enter is pressed in it.
        note.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("لف كهدية", stored().get(1).getItemdescription());

        // The chosen teddy's row, with unsaved text, recycled for the shirt and back.
        click(teddy, R.id.itemchecked, 1);
        ((EditText) teddy.findViewById(R.id.itemdesc)).setText("غير محفوظ");
        RecyclerView list = menu.findViewById(R.id.cartitems);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(teddy);
        // Bound to the shirt's position, the teddy's holder shows the shirt's own state, unchecked
        // and with no note, so neither the check nor the unsaved text carries over to a recycled
        // row.
        list.getAdapter().bindViewHolder(holder, 1);
        assertFalse(((CheckBox) teddy.findViewById(R.id.itemchecked)).isChecked());
        assertEquals("", text(teddy, R.id.itemdesc));
        list.getAdapter().bindViewHolder(holder, 0);
        // Bound back to its own position, the row is checked again from the teddy's stored choice,
        // while the unsaved text is gone.
        assertTrue(((CheckBox) teddy.findViewById(R.id.itemchecked)).isChecked());
        // Unchecks the teddy so that only the shirt is deleted below.
        click(teddy, R.id.itemchecked, 1);

        // With nothing chosen, deleting removes nothing.
        click(menu, R.id.deletechosen, 1);
        assertEquals(2, stored().size());
        click(shirt, R.id.itemchecked, 1);
        // The check is stored at once as chosen value 1.
        assertEquals(1, stored().get(1).getItemchosen());
        click(menu, R.id.deletechosen, 1);
        assertEquals(1, stored().size());
        // Only the teddy at 99 remains: 99 × 30 = 2970.
        assertEquals("2970", text(menu, R.id.generalprice));
        assertEquals("دب محشو Teddy Bear", text(row(menu, 0), R.id.itemproname));

        click(row(menu, 0), R.id.itemchecked, 1);
        click(menu, R.id.deletechosen, 1);
        assertEquals("0", text(menu, R.id.generalprice));
        // Deleting the last row empties the cart and brings the placeholder back.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.carttextholder).getVisibility());
    }

    @Test
    public void orderChosenRowsSignInThrottleAndAlarm() throws Exception {
        addToCart(3, 7);
        MenuPage signedOut = Robolectric.buildActivity(MenuPage.class).setup().get();
        View menu = showCart(signedOut);
        Dialog before = ShadowDialog.getLatestDialog();
        // With nothing chosen, order now only toasts asking for a product; the latest dialog is
        // unchanged, so none was opened.
        click(menu, R.id.ordernow, 1);
        assertEquals("حدد المنتج المراد طلبه", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        click(row(menu, 0), R.id.itemchecked, 1);
        click(row(menu, 1), R.id.itemchecked, 1);
        click(menu, R.id.ordernow, 1);
        // Signed out, ordering chosen rows offers sign-in instead of sending.
        goToSignIn(signedOut);

        Screens.signUpNewUser();
        // The rows stay chosen across sign-in because the choice is stored with each cart row, so
        // the new menu orders both without choosing again.
        ActivityController<MenuPage> signedIn = Robolectric.buildActivity(MenuPage.class).setup();
        menu = showCart(signedIn.get());
        // Two plus taps take the first row from 1 to 3; the second row gets a note, and the first,
        // left without one, is sent as "no description".
        click(row(menu, 0), R.id.itemquanplus, 2);
        EditText note = row(menu, 1).findViewById(R.id.itemdesc);
        note.setText("ساعة سوداء");
        note.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        click(menu, R.id.ordernow, 1);
        waitForSent();
        assertEquals("Wait", Screens.giftPref().getString("OrderAgainCounter", null));
        List<String> placed = List.of("3:1:ساعة سوداء", "7:3:لا يوجد وصف");
        // The sorted server rows show that row 0 was product 7 and row 1 product 3.
        assertEquals(placed, serverOrders());

        // A second order right after is refused with the try-later toast, and nothing new reaches
        // the server.
        click(menu, R.id.ordernow, 1);
        assertEquals(LATER, ShadowToast.getTextOfLatestToast());
        assertEquals(placed, serverOrders());

        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm is set about 120 seconds ahead; the lower bound leaves room for time the test
        // has already spent.
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 100_000 && wait <= 120_000);
        // Firing the alarm's pending intent and running the main looper sets the counter back to
        // "Available".
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Available", Screens.giftPref().getString("OrderAgainCounter", null));

        click(menu, R.id.ordernow, 1); // and the user leaves the menu before the answer comes
        signedIn.pause().stop().destroy();
        // The order still completes after the menu is destroyed: the counter turns to "Wait" and
        // the server holds two more rows, four in all.
        Screens.waitFor(() -> "Wait".equals(Screens.giftPref().getString("OrderAgainCounter", null)));
        assertEquals(4, serverOrders().size());
    }

    @Test
    public void orderNowFromProductPage() throws Exception {
        ProductPage page = productPage(10);
        page.ordeit.performClick();
        View box = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The form starts at quantity 1; minus cannot go below 1, and ninety-nine plus taps stop
        // at 99.
        assertEquals("1", text(box, R.id.sameitemquantity));
        click(box, R.id.sameitemquanless, 1);
        assertEquals("1", text(box, R.id.sameitemquantity));
        click(box, R.id.sameitemquanplus, 99);
        assertEquals("99", text(box, R.id.sameitemquantity));
        click(box, R.id.sameitemquanless, 1);
        assertEquals("98", text(box, R.id.sameitemquantity));
        click(box, R.id.sameorderbtn, 1);
        // Signed out, the form's order button offers sign-in and finishes the product page.
        goToSignIn(page);

        Screens.signUpNewUser();
        ProductPage signedIn = productPage(10);
        signedIn.ordeit.performClick();
        View form = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("شوكولاتة فاخرة Chocolate", text(form, R.id.sameitemproname));
        click(form, R.id.sameitemquanplus, 1);
        ((EditText) form.findViewById(R.id.sameitemdesc)).setText("بدون مكسرات");
        String token = Screens.giftPref().getString("token", null);
        // A token the server does not accept makes it refuse the order: a please-sign-in toast
        // shows and the counter stays "Available", so the user may try again.
        Screens.giftPref().edit().putString("token", "expired").commit();
        click(form, R.id.sameorderbtn, 1);
        Screens.waitFor(() -> "يرجى تسجيل الدخول أولا".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Available", Screens.giftPref().getString("OrderAgainCounter", null));
        Screens.giftPref().edit().putString("token", token).commit();
        // With the real token back, the same open form sends product 10 at quantity 2 with its
        // note.
        click(form, R.id.sameorderbtn, 1);
        waitForSent();
        assertEquals("Wait", Screens.giftPref().getString("OrderAgainCounter", null));
        assertEquals(List.of("10:2:بدون مكسرات"), serverOrders());
        // Ordering again while the counter is "Wait" shows the try-later toast, and the server
        // keeps one row.
        click(form, R.id.sameorderbtn, 1);
        assertEquals(LATER, ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverOrders().size());
    }
}
