/*
 * Exercises the account tab of MenuPage and the screens it leads to, in Robolectric against the
 * app's server. Each check builds a fresh tab and reads the intent a tap starts through
 * Screens.nextStarted. Signing up through Screens.signUpNewUser turns the same rows from sign-in
 * links into links to the user's orders and details. Orders are checked end to end: one is placed
 * from a product page's order form, then read back as a row of OrdersPage.
 */
package com.LanriTro.thegiftproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.ExternalActivities.WebViewForLinks;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private MenuPage menu;

    /** A new MenuPage with its "my account" tab chosen. */
    private View account() {
        // Kept in a field so a test can later check whether the tab's host is finishing, or tap
        // more rows on it.
        menu = Robolectric.buildActivity(MenuPage.class).setup().get();
        ((BottomNavigationView) menu.findViewById(R.id.tabs)).setSelectedItemId(R.id.profile_icon);
        // Running the main looper lets the fragment transaction behind the tab switch finish
        // before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a row of a new account tab and returns the intent it starts. */
    private Intent tap(int id) {
        // A fresh tab for every tap matters because the sign-in rows and logout finish their
        // MenuPage.
        account().findViewById(id).performClick();
        return Screens.nextStarted();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void accountTabRowsBySignInState() {
        View tab = account();
        assertEquals("تسجيل دخول", text(tab, R.id.myaccounttext));
        assertEquals("اشترك الآن", text(tab, R.id.subscribetext));
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.logout).getVisibility());
        // Signed out, both top rows lead to SignUpPage and finish the menu behind them.
        for (int row : new int[]{R.id.myaccount, R.id.subscribe}) {
            assertOpens(SignUpPage.class, tap(row));
            assertTrue(menu.isFinishing());
        }
        // The call row and the ourwhatsapp row both open the dialer on the same number rather than
        // placing a call.
        for (int row : new int[]{R.id.callus, R.id.ourwhatsapp}) {
            Intent dial = tap(row);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:0500000000", dial.getDataString());
        }
        // The about and terms rows pass the page to show as the "url" extra of a WebViewForLinks
        // intent.
        assertEquals("http://shop.example/aboutUs", tap(R.id.aboutus).getStringExtra("url"));
        Intent terms = tap(R.id.policies);
        assertOpens(WebViewForLinks.class, terms);
        assertEquals("http://shop.example/terms", terms.getStringExtra("url"));
        // The two social rows hand their page links out in a view intent for another app to open.
        assertEquals("https://www.facebook.com/exampleshop/", tap(R.id.ourfacebook).getDataString());
        Intent instagram = tap(R.id.ourinstagram);
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals("https://www.instagram.com/exampleshop/", instagram.getDataString());

        // Once a user is stored, the same rows read "my orders" and "my details" and the logout
        // row becomes visible.
        Screens.signUpNewUser();
        tab = account();
        assertEquals("طلباتي", text(tab, R.id.myaccounttext));
        assertEquals("بياناتي", text(tab, R.id.subscribetext));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.logout).getVisibility());
        assertOpens(OrdersPage.class, tap(R.id.myaccount));
        assertOpens(ProfileDetails.class, tap(R.id.subscribe));
        // Orders and details open over the menu without finishing it, unlike logout below.
        assertFalse(menu.isFinishing());
        assertOpens(MainActivity.class, tap(R.id.logout));
        assertTrue(menu.isFinishing());
        // Logout clears every stored preference, so no id or token is left for the next launch.
        assertTrue(Screens.giftPref().getAll().isEmpty());
    }

    @Test
    public void ordersPageListsTheUsersOrders() {
        OrdersPage signedOut = Robolectric.buildActivity(OrdersPage.class).setup().get();
        // Signed out, OrdersPage offers sign-in in a dialog and sends nothing: its progress dialog
        // is down and no toast was shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the way to sign in
        assertFalse(signedOut.progressDialog.isShowing()); // and nothing sent
        assertNull(ShadowToast.getTextOfLatestToast());

        Screens.signUpNewUser();
        account().findViewById(R.id.myaccount).performClick();
        // A new user has no orders yet: once loading ends, the empty-list text shows and the
        // adapter holds zero rows.
        OrdersPage none = Screens.open(OrdersPage.class);
        Screens.waitFor(() -> !none.progressDialog.isShowing());
        assertEquals(View.VISIBLE, none.ordtextholder.getVisibility());
        assertEquals(0, none.orderslist.getAdapter().getItemCount());

        Intent product = new Intent(RuntimeEnvironment.getApplication(), ProductPage.class)
                .putExtra("ProductLink", "http://store.example/api/product/10");
        ProductPage page = Robolectric.buildActivity(ProductPage.class, product).setup().get();
        Screens.waitFor(() -> page.ProductPageVis.getVisibility() == View.VISIBLE);
        // Places one order from the product page's form: quantity 1 plus one tap is 2, and the
        // stored counter turning to "Wait" marks that the server took it.
        page.ordeit.performClick();
        View form = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        form.findViewById(R.id.sameitemquanplus).performClick();
        form.findViewById(R.id.sameorderbtn).performClick();
        Screens.waitFor(() -> "Wait".equals(Screens.giftPref().getString("OrderAgainCounter", "")));

        account().findViewById(R.id.myaccount).performClick();
        OrdersPage orders = Screens.open(OrdersPage.class);
        // Polls until the first row is laid out, since its views are read next.
        Screens.waitFor(() -> orders.orderslist.findViewHolderForAdapterPosition(0) != null);
        RecyclerView list = orders.orderslist;
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.INVISIBLE, orders.ordtextholder.getVisibility());
        assertEquals("شوكولاتة فاخرة Chocolate", text(row, R.id.OrderProName));
        // Price 25 times quantity 2 gives the total 50; the status reads "in progress" and the
        // date has the form year-month-day hours:minutes:seconds.
        assertEquals("ILS 25", text(row, R.id.OrderProPrice));
        assertEquals("الكمية 2", text(row, R.id.OrderQuant));
        assertEquals("اجمالي الكمية : 50", text(row, R.id.OrderTotal));
        assertEquals("قيد التنفيذ", text(row, R.id.OrderStatus));
        assertTrue(text(row, R.id.OrderDate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The product image arrives after the row is bound, so it is polled for.
        Screens.waitFor(() -> ((ImageView) row.findViewById(R.id.OrderProImage)).getDrawable() != null);
    }

    @Test
    public void profileDetailsAndWebPages() {
        // The expected values are those Screens.signUpNewUser registers; address and e-mail, not
        // given at sign-up, show their "not registered" texts.
        String phone = Screens.signUpNewUser();
        account().findViewById(R.id.subscribe).performClick();
        ProfileDetails details = Screens.open(ProfileDetails.class);
        assertEquals("Test User", details.thename.getText().toString());
        assertEquals(phone, details.thephone.getText().toString());
        assertEquals("شمال غزة", details.thecity.getText().toString());
        assertEquals("ذكر", details.thegender.getText().toString());
        assertEquals("العنوان غير مسجل", details.theaddress.getText().toString());
        assertEquals("البريد الإلكتروني غير مسجل", details.themail.getText().toString());

        // Reuses the menu that account() built above to open the about page.
        menu.findViewById(R.id.aboutus).performClick();
        WebViewForLinks about = Screens.open(WebViewForLinks.class);
        // The WebView loads the same address that the about row put in the "url" extra.
        assertEquals("http://shop.example/aboutUs", shadowOf((WebView) about.findViewById(R.id.showwanted)).getLastLoadedUrl());
    }
}
