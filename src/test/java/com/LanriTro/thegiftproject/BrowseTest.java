/*
 * Browses the catalogue as a guest: the home tab's sliders, rows, pull-to-refresh and show-all
 * lists, the search screen with its product and trader filters, and the categories tab. Each test
 * opens MenuPage and reaches its fragments by the tags "1" for home and "2" for categories.
 * Results arrive asynchronously, so checks poll with Screens.waitFor and the row helper, which
 * yields null until a row is laid out. The expected names and counts are those of the server's
 * fixed catalogue.
 */
package com.LanriTro.thegiftproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.LanriTro.thegiftproject.Fragments.CategoriesPage;
import com.LanriTro.thegiftproject.Fragments.HomePage;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rd.PageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home tab, search and categories tab, against the server stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void homeShowsSlidersAndRowsRefreshesAndOpensEachShowAllList() {
        // Waits until home's content is visible and its first recent row is laid out.
        HomePage home = openHome();
        assertEquals(4, home.featuredrecycle.getAdapter().getItemCount()); // featured, newest first
        assertEquals("علبة هدايا Gift Box", row(home.featuredrecycle, 0, R.id.offer_name));
        assertEquals(8, home.recentrecycle.getAdapter().getItemCount()); // recent
        assertEquals("ساعة حائط Wall Clock", row(home.recentrecycle, 0, R.id.offer_name));
        assertEquals(8, home.mostviewrecycle.getAdapter().getItemCount()); // most viewed

        LoopingViewPager[] sliders = {home.looperpage1, home.looperpage3};
        PageIndicatorView[] dots = {home.indicator1, home.indicator2};
        // For two posters, the looping pager has four items: 0 copies the last poster, 1 and 2 are
        // the posters, and 3 copies the first.
        for (int i = 0; i < 2; i++) {
            // Each indicator counts the two posters and follows its slider's page.
            assertEquals(2, (int) ReflectionHelpers.getField(dots[i], "count"));
            sliders[i].setCurrentItem(2, false); // the second poster
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, (int) ReflectionHelpers.getField(dots[i], "selection"));
            sliders[i].setCurrentItem(3, false); // the end page: loops back to the first poster
            shadowOf(Looper.getMainLooper()).idle();
            // Landing on the end copy makes the pager jump to item 1, so the indicator returns to
            // 0.
            assertEquals(1, sliders[i].getCurrentItem());
            assertEquals(0, (int) ReflectionHelpers.getField(dots[i], "selection"));
        }

        // Pull to refresh: what the layout calls once the spinner is pulled past its distance.
        RecyclerView.Adapter<?> before = home.featuredrecycle.getAdapter();
        SwipeRefreshLayout refresh = home.getView().findViewById(R.id.refreshpage);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The adapter is compared by identity, so a new one shows the list was reloaded and not
        // just kept.
        Screens.waitFor(() -> home.featuredrecycle.getAdapter() != before);
        assertEquals(4, home.featuredrecycle.getAdapter().getItemCount());

        int[] links = {R.id.showallfeatured, R.id.showallrecent, R.id.showallmost};
        // The links open CategoryProductsPage on index list 3, 1 and 2 for featured, recent and
        // most viewed, in the order of the links array.
        int[] lists = {3, 1, 2};
        String[] names = {"منتجات مميزة", "وصل حديثا", "الأكثر مشاهدة"};
        for (int i = 0; i < 3; i++) {
            home.getView().findViewById(links[i]).performClick();
            CategoryProductsPage page = Screens.open(CategoryProductsPage.class);
            assertEquals("http://giftshop.example/api/index/" + lists[i], page.SubCategoryLink);
            // The full lists can be longer than home's rows: featured still has 4 products, while
            // recent and most viewed give 12 where home showed 8.
            int count = i == 0 ? 4 : 12;
            Screens.waitFor(() -> page.prorec.getAdapter().getItemCount() == count);
            assertEquals(names[i], page.name.getText().toString());
        }
    }

    @Test
    public void searchListsProductsAndTradersSearchesAgainAndOpensThem() {
        HomePage home = openHome();
        // Counts Volley's network threads before searching, so the count can be compared
        // afterwards.
        int dispatchers = volleyDispatchers();
        // Submitting the home search opens SearchResults, which lists matching products first.
        home.searchwords.setQuery("gift", true);
        SearchResults results = Screens.open(SearchResults.class);
        Screens.waitFor(() -> "علبة هدايا Gift Box".equals(row(results.s_results, 0, R.id.s_pro_name)));
        assertEquals(1, results.s_results.getAdapter().getItemCount());

        // The traders filter runs the same word against traders; tapping the trader opens
        // TraderPage with that trader's link.
        results.TraFilBtn.performClick();
        Screens.waitFor(() -> "Gift Corner ركن الهدايا".equals(row(results.s_results, 0, R.id.s_tra_name)));
        assertEquals(1, results.s_results.getAdapter().getItemCount());
        results.s_results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://shop.example/api/trader/1", Screens.open(TraderPage.class).TraderLink);

        // Searching again from the results screen replaces the list, and the product row opens
        // ProductPage with its info link.
        results.searchwordssame.setQuery("watch", true);
        Screens.waitFor(() -> "ساعة ذكية Smart Watch".equals(row(results.s_results, 0, R.id.s_pro_name)));
        assertEquals(1, results.s_results.getAdapter().getItemCount());
        results.s_results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://shop.example/api/product/3", Screens.open(ProductPage.class).ProductInfoLink);
        assertEquals(dispatchers, volleyDispatchers()); // the searches went through the app's one queue

        // A word with no match shows a toast and leaves the list with no adapter and no rows.
        home.searchwords.setQuery("nomatchword", true);
        SearchResults none = Screens.open(SearchResults.class);
        Screens.waitFor(() -> "لا توجد نتيجة".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(none.s_results.getAdapter());
        assertEquals(0, none.s_results.getChildCount());
    }

    @Test
    public void categoriesShowSubcategoriesOfTheTappedParentAndTheirProducts() {
        MenuPage menu = Robolectric.buildActivity(MenuPage.class).setup().get();
        ((BottomNavigationView) menu.findViewById(R.id.tabs)).setSelectedItemId(R.id.category_icon);
        // The categories fragment first shows the subcategories of its default parent, here
        // dresses and shirts.
        CategoriesPage categories = (CategoriesPage) menu.getSupportFragmentManager().findFragmentByTag("2");
        Screens.waitFor(() -> "قمصان".equals(row(categories.grid, 1, R.id.sub_category_name)));
        assertEquals("فساتين", row(categories.grid, 0, R.id.sub_category_name));

        shadowOf(categories.categories).performItemClick(4); // gifts and toys
        Screens.waitFor(() -> "ألعاب".equals(row(categories.grid, 1, R.id.sub_category_name)));
        // Tapping a parent in the list refills the grid with its subcategories, two for gifts and
        // toys.
        assertEquals(2, categories.grid.getAdapter().getItemCount());
        categories.grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        CategoryProductsPage gifts = Screens.open(CategoryProductsPage.class);
        // The tapped subcategory's id, 51, ends the products page link.
        assertEquals("http://store.example/api/category/51", gifts.SubCategoryLink);
        Screens.waitFor(() -> "علبة هدايا Gift Box".equals(row(gifts.prorec, 0, R.id.offer_name)));
        assertEquals(1, gifts.prorec.getAdapter().getItemCount());
        assertEquals("هدايا", gifts.name.getText().toString());
        // With products found, the empty placeholder stays hidden and the title is the
        // subcategory's name.
        assertFalse(gifts.productsplaceholder.isShown());

        shadowOf(categories.categories).performItemClick(7); // other: one subcategory, no products
        Screens.waitFor(() -> "متفرقات".equals(row(categories.grid, 0, R.id.sub_category_name)));
        categories.grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        CategoryProductsPage empty = Screens.open(CategoryProductsPage.class);
        // For a subcategory with no products, the placeholder and its text show over an empty
        // list.
        Screens.waitFor(() -> empty.productsplaceholder.getVisibility() == View.VISIBLE);
        assertTrue(empty.productsplaceholdertext.isShown());
        assertEquals(0, empty.prorec.getAdapter().getItemCount());
    }

    private static HomePage openHome() {
        MenuPage menu = Robolectric.buildActivity(MenuPage.class).setup().get();
        HomePage home = (HomePage) menu.getSupportFragmentManager().findFragmentByTag("1");
        Screens.waitFor(() -> home.HomePageVis.getVisibility() == View.VISIBLE && row(home.recentrecycle, 0, R.id.offer_name) != null);
        return home;
    }

    /** Live Volley network threads: each request queue started has its own. */
    private static int volleyDispatchers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Volley's dispatcher class is matched by its name as a string, and only live threads
            // count.
            if (thread.isAlive() && thread.getClass().getName().equals("com.android.volley.NetworkDispatcher")) count++;
        }
        return count;
    }

    /** The text of a view of a list's row as shown; null while that row is not laid out. */
    private static String row(RecyclerView list, int position, int id) {
        // Yields null when the position has no holder yet or the row lacks the view, so callers
        // can poll until the text appears.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        TextView view = holder == null ? null : holder.itemView.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
