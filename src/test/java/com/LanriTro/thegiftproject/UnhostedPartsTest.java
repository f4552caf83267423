/*
 * Robolectric tests of parts that run outside their screens: FavouritePage and ProfilePage are
 * added to a bare FragmentActivity, and three adapters are set on lists built here. The favourites
 * test fills DbHelper with two products, checks the grid, unlikes one and opens the other. The
 * profile test signs a user up, checks the shown details and logs out, then checks the signed-out
 * state. The adapter test waits for each adapter's images, follows a poster tap and checks that
 * two posters load different pictures.
 */
package com.LanriTro.thegiftproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.LanriTro.thegiftproject.AdvRecAdapter.AdsRecAdapter;
import com.LanriTro.thegiftproject.DBDir.DbHelper;
import com.LanriTro.thegiftproject.Fragments.FavouritePage;
import com.LanriTro.thegiftproject.Fragments.ProfilePage;
import com.LanriTro.thegiftproject.Model.AdvPoster;
import com.LanriTro.thegiftproject.ProductImageGalleryAdapter.ImageGalleryViewPager2;
import com.LanriTro.thegiftproject.ProductImageGalleryAdapter.LandScape600Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Parts that no screen hosts, hosted here as a caller would: fragments in a plain activity, adapters in their lists. */
@RunWith(RobolectricTestRunner.class)
public class UnhostedPartsTest {

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously into the content area, so its views can be
        // found as soon as this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Waits until the list shows rows and every shown row's image has loaded. */
    private static void imagesLoad(RecyclerView list, int imageId) {
        // A list with no children would pass the loop, so the wait also requires at least one row.
        Screens.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((ImageView) list.getChildAt(i).findViewById(imageId)).getDrawable() == null) return false;
            }
            return list.getChildCount() > 0;
        });
    }

    /**
     * Searches only laid-out children, so a row scrolled out of view is not found.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.offer_name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static int pixel(View row) {
        // Reads the corner pixel of the loaded bitmap, which requires the image's drawable to be a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.theimg)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static void opensProduct(String name) {
        // Waits for ProductPage to be started, then for its name to be filled in.
        TextView title = Screens.open(ProductPage.class).findViewById(R.id.ProdName);
        Screens.waitFor(() -> title.getText().toString().endsWith(name));
    }

    @Test
    public void favouritePageShowsStoredFavouritesUnlikesAndOpensProducts() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // insertnewslittle returns true on success; ids 7 and 3 become the two stored favourites.
        assertTrue(db.insertnewslittle(7, "public/imageProduct/giftbox.png", "Gift Box", "75", "60", 5));
        assertTrue(db.insertnewslittle(3, "public/imageProduct/watch.png", "Smart Watch", "300", "250", 4));
        FragmentActivity activity = host(new FavouritePage());
        RecyclerView grid = activity.findViewById(R.id.favourtie_items_gridview);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        imagesLoad(grid, R.id.imageView20);
        assertEquals(2, grid.getChildCount());
        // The row shows the second price, with the shekel sign and a space before it.
        assertEquals("₪ 60", ((TextView) row(grid, "Gift Box").findViewById(R.id.prolastprice2)).getText().toString());

        View watch = row(grid, "Smart Watch");
        // Unliking removes id 3 from the database, which leaves only 7, and hides the row at once.
        watch.findViewById(R.id.like).performClick();
        assertEquals(Collections.singletonList(7), db.getallfavoriteids());
        assertEquals(View.INVISIBLE, watch.getVisibility());
        // Binding the gift box into the hidden row's holder must make the row visible again, so
        // hiding does not stick to a reused view.
        grid.getAdapter().bindViewHolder(grid.getChildViewHolder(watch), 0); // recycled for the gift box
        assertEquals(View.VISIBLE, watch.getVisibility());

        row(grid, "Gift Box").findViewById(R.id.imageView20).performClick();
        opensProduct("Gift Box");
    }

    @Test
    public void profilePageShowsTheUserLogsOutOrGoesToLogin() {
        String phone = Screens.signUpNewUser();
        FragmentActivity activity = host(new ProfilePage());
        assertEquals("Test User", ((TextView) activity.findViewById(R.id.thename)).getText().toString());
        assertEquals(phone, ((TextView) activity.findViewById(R.id.thephone)).getText().toString());
        // The signed-up user gave no email, so the profile shows the not-registered text.
        assertEquals("البريد الإلكتروني غير مسجل", ((TextView) activity.findViewById(R.id.themail)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.allinone).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gotologin2).getVisibility());
        // Logging out clears all of GiftPref, starts MainActivity and finishes the host activity.
        activity.findViewById(R.id.logoutbtn).performClick();
        assertTrue(Screens.giftPref().getAll().isEmpty());
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // With GiftPref empty, a new ProfilePage hides the user's details and logout and offers
        // only the login link.
        activity = host(new ProfilePage());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.logoutbtn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.allinone).getVisibility());
        activity.findViewById(R.id.gotologin2).performClick();
        assertEquals(SignInPage.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the posters' pictures are told apart by their pixels
    public void adaptersBindTheirRowsAndLoadImages() {
        // The first poster's third value is 7, the Gift Box's id, and tapping its row below opens
        // Gift Box.
        ArrayList<AdvPoster> posters = new ArrayList<>(Arrays.asList(
                new AdvPoster(1, "public/imageSlider/offers.png", 7), new AdvPoster(2, "public/imageSlider/newarrivals.png", 3)));
        ArrayList<AdvPoster> gallery = new ArrayList<>(Arrays.asList(
                new AdvPoster(1, "/public/imageProduct/dress.png", 1), new AdvPoster(1, "/public/imageProduct/dress2.png", 1)));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView landscape = new RecyclerView(activity);
        landscape.setLayoutManager(new LinearLayoutManager(activity));
        landscape.setAdapter(new LandScape600Adapter(posters, activity));
        activity.setContentView(landscape);
        imagesLoad(landscape, R.id.propic);
        assertEquals(2, landscape.getChildCount());

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager2 pager = new ViewPager2(activity);
        pager.setAdapter(new ImageGalleryViewPager2(activity, gallery));
        activity.setContentView(pager);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the image wait
        // reads that list.
        imagesLoad((RecyclerView) pager.getChildAt(0), R.id.theimg);
        // The second gallery page is shown, and its image is waited for too.
        pager.setCurrentItem(1, false);
        imagesLoad((RecyclerView) pager.getChildAt(0), R.id.theimg);

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView ads = new RecyclerView(activity);
        ads.setLayoutManager(new LinearLayoutManager(activity));
        ads.setAdapter(new AdsRecAdapter(posters, activity));
        activity.setContentView(ads);
        imagesLoad(ads, R.id.theimg);
        // The first poster's pixel is read before the tap, while its row is still laid out.
        int first = pixel(ads.getChildAt(0));
        ads.getChildAt(0).performClick();
        opensProduct("Gift Box");
        ads.scrollToPosition(1);
        // The second poster's row exists only after the scroll is laid out, and its image is then
        // waited for before its pixel is compared.
        Screens.waitFor(() -> ads.findViewHolderForAdapterPosition(1) != null);
        imagesLoad(ads, R.id.theimg);
        assertNotEquals(first, pixel(ads.findViewHolderForAdapterPosition(1).itemView)); // each poster's own picture
    }
}
