/*
 * Robolectric tests of the product page, its reviews and its trader page, each loaded from the
 * link its intent carries. The first test opens a product from a home row and checks its text,
 * stars, looping image gallery with its dots, read-more description, related products and the cart
 * toggle stored in DBHCart. The second lists reviews while signed out, then signs a new user up
 * and posts a rated comment. The third opens trader pages from a product, from search and by link.
 * The helpers open a product by id and check star drawables and comment rows.
 */
package com.LanriTro.thegiftproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.LanriTro.thegiftproject.DBHCart.DBHCart;
import com.LanriTro.thegiftproject.Fragments.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Product page, its reviews and its trader, against the server stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    /**
     * The full description text; once expanded, the page must show exactly this text followed by
     * the hide label.
     */
    private static final String DESCRIPTION = "فستان سهرة طويل من الساتان الأحمر، متوفر بجميع المقاسات. قماش ناعم وخياطة متقنة"
            + " تناسب المناسبات والحفلات، مع بطانة داخلية مريحة وسحاب خلفي مخفي. يغسل على البارد، ويأتي مع حزام قماشي بنفس اللون.";

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the description is cut by measured lines
    public void productPageFromAHomeRowShowsTheProductAndTogglesTheCart() {
        // MenuPage opens on the home tab, tagged "1". Its featured list is filled by an answer
        // delivered on the main looper, so the test waits until it holds four items.
        MenuPage menu = Robolectric.buildActivity(MenuPage.class).setup().get();
        HomePage home = (HomePage) menu.getSupportFragmentManager().findFragmentByTag("1");
        Screens.waitFor(() -> home.featuredrecycle.getAdapter().getItemCount() == 4);
        home.featuredrecycle.scrollToPosition(3); // the red dress, last of the featured row
        // A row's view holder exists only after the scroll has laid it out, so the click waits for
        // it.
        Screens.waitFor(() -> home.featuredrecycle.findViewHolderForAdapterPosition(3) != null);
        home.featuredrecycle.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imageView20).performClick();
        // The click starts ProductPage; open checks the started class and builds the page from the
        // started intent, whose product link is asserted next.
        ProductPage page = Screens.open(ProductPage.class);
        assertEquals("http://store.example/api/product/1", page.ProductInfoLink);
        // ProductPageVis becomes visible once the product has been bound, so every field check
        // comes after this wait.
        Screens.waitFor(() -> page.ProductPageVis.getVisibility() == View.VISIBLE);

        assertEquals("فستان سهرة أحمر Red Dress", page.Productname.getText().toString());
        assertEquals("متجر النور Nour Store", page.ProductCompany.getText().toString());
        assertEquals("₪120", page.ProductPrice.getText().toString());
        assertEquals("₪150", page.ProductOldPrice.getText().toString());
        // The old price is shown struck through, which is set by the paint flag.
        assertTrue((page.ProductOldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertStars(4, page.star1, page.star2, page.star3, page.star4, page.star5); // rate 4.5
        assertEquals("Omar", page.commentername.getText().toString());
        assertEquals("Nice dress, fast delivery", page.thecomment.getText().toString());
        // The first comment's own rating is drawn in the small star views.
        assertStars(4, page.star1small, page.star2small, page.star3small, page.star4small, page.star5small);

        // Gallery: the product image and its two gallery images, looping, with the dots following.
        assertEquals(3, (int) ReflectionHelpers.getField(page.productindicator, "count"));
        // As the asserts trace, items 1 to 3 show the three pictures, so item 3 selects dot 2.
        // Item 4, one past the last picture, jumps back to item 1 and dot 0.
        page.ImageGallery.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, (int) ReflectionHelpers.getField(page.productindicator, "selection"));
        page.ImageGallery.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.ImageGallery.getCurrentItem());
        assertEquals(0, (int) ReflectionHelpers.getField(page.productindicator, "selection"));
        // The page whose left edge equals the pager's scroll offset is the one on screen, and only
        // its image is tapped.
        for (int i = 0; i < page.ImageGallery.getChildCount(); i++) {
            View image = page.ImageGallery.getChildAt(i);
            if (image.getLeft() == page.ImageGallery.getScrollX()) image.findViewById(R.id.theimg).performClick();
        }
        // The latest dialog holds the clickonme view, which shows that tapping the picture opened
        // its dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.clickonme));
        ShadowDialog.getLatestDialog().dismiss();

        // Read more: cut to three lines, a tap shows all of it.
        Screens.waitFor(() -> page.ProductDescription.getText().toString().endsWith("... اظهر المزيد"));
        // The shortened text must fit in three lines as measured with native graphics.
        assertTrue(page.ProductDescription.getLineCount() <= 3);
        page.ProductDescription.performClick();
        // After the tap, the full text is shown, followed by two spaces and the hide label.
        assertEquals(DESCRIPTION + "  إخفاء", page.ProductDescription.getText().toString());

        Screens.waitFor(() -> page.sameproducts.findViewHolderForAdapterPosition(0) != null);
        // The same-category list holds one product, the cotton shirt.
        assertEquals(1, page.sameproducts.getAdapter().getItemCount());
        assertEquals("قميص قطني Cotton Shirt", ((TextView) page.sameproducts.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.offer_name)).getText().toString());

        // The cart toggle starts unchecked; one click stores product id 1 among DBHCart's checked
        // entries.
        assertFalse(page.ProAddToCart.isChecked());
        page.ProAddToCart.performClick();
        assertTrue(new DBHCart(page).getallchecked().contains(1));
        // The rates number is read before the same intent is opened again. The second page must
        // show it one higher and show the cart toggle checked, as read back from DBHCart.
        int views = Integer.parseInt(page.ProductRatesNumber.getText().toString());
        ProductPage again = Robolectric.buildActivity(ProductPage.class, page.getIntent()).setup().get();
        Screens.waitFor(() -> again.ProductPageVis.getVisibility() == View.VISIBLE);
        assertEquals(views + 1, Integer.parseInt(again.ProductRatesNumber.getText().toString()));
        assertTrue(again.ProAddToCart.isChecked());
        // Unchecking on the second page removes the id, which leaves no checked cart entries.
        again.ProAddToCart.performClick();
        assertTrue(new DBHCart(page).getallchecked().isEmpty());

        // A product with no comments: its row in the same-category products opens it.
        page.sameproducts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView20).performClick();
        ProductPage shirt = Screens.open(ProductPage.class);
        Screens.waitFor(() -> shirt.ProductPageVis.getVisibility() == View.VISIBLE);
        assertEquals("قميص قطني Cotton Shirt", shirt.Productname.getText().toString());
        // A product with no comments collapses the comment section to zero height and shows the
        // no-comments text on its button.
        assertEquals(0, shirt.fcommentsec.getLayoutParams().height);
        assertEquals("لا يوجد تعليقات", shirt.GotoCommentbtn.getText().toString());
        assertEquals(1, shirt.ImageGallery.getAdapter().getCount()); // its image alone: no dots
        assertEquals(0, (int) ReflectionHelpers.getField(shirt.productindicator, "count"));
        ProductPage watch = product(3); // one gallery image: two pictures, looping
        // Two pictures loop as four items, so item 2 shows the second picture and selects dot 1.
        assertEquals(4, watch.ImageGallery.getAdapter().getCount());
        assertEquals(2, (int) ReflectionHelpers.getField(watch.productindicator, "count"));
        watch.ImageGallery.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, (int) ReflectionHelpers.getField(watch.productindicator, "selection"));
    }

    @Test
    public void reviewsListTheCommentsAndTakeASignedInUsersRatedComment() {
        ProductPage dress = product(1);
        // Tapping the comments title opens ReviewsPage. While signed out, its rows are listed but
        // the input area is hidden and the login link is shown.
        dress.commentsTitle.performClick();
        ReviewsPage signedOut = Screens.open(ReviewsPage.class);
        Screens.waitFor(() -> signedOut.commentsRecView.findViewHolderForAdapterPosition(1) != null);
        // Product 1 has two comments, listed in this order: the first with 4 stars and the second
        // with 5.
        assertComment(signedOut, 0, "Omar", 4);
        assertComment(signedOut, 1, "سارة أحمد", 5);
        assertFalse(signedOut.all.isShown());
        assertTrue(signedOut.gotologin.isShown());
        signedOut.gotologin.performClick();
        Screens.open(SignInPage.class);

        // signUpNewUser stores a fresh login in GiftPref, so pages built after it see a signed-in
        // user; product 10 shows no full stars before this user's comment.
        Screens.signUpNewUser();
        ProductPage chocolate = product(10);
        assertStars(0, chocolate.star1, chocolate.star2, chocolate.star3, chocolate.star4, chocolate.star5);
        chocolate.ProductRatesNumber.performClick();
        ReviewsPage reviews = Screens.open(ReviewsPage.class);
        assertTrue(reviews.all.isShown());
        // With no reviews to list, the page shows the no-reviews toast once its request returns.
        Screens.waitFor(() -> "لا يوجد مراجعات".equals(ShadowToast.getTextOfLatestToast()));
        reviews.ratestars.setRating(3);
        reviews.commentbtn.performClick();
        // Sending with an empty comment sets an error on the field and must send nothing. The
        // toast count taken next lets a later check prove that.
        assertNotNull(reviews.thecomment.getError());
        int toasts = ShadowToast.shownToastCount();
        reviews.thecomment.setText("Sweet and fresh");
        reviews.commentbtn.performClick();
        Screens.waitFor(() -> reviews.commentsRecView.findViewHolderForAdapterPosition(0) != null);
        assertEquals("تم ارسال التعليق", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // the empty comment sent nothing
        assertEquals(1, reviews.commentsRecView.getAdapter().getItemCount());
        // The new comment is listed under the signed-up name with the 3 stars that were chosen.
        assertComment(reviews, 0, "Test User", 3);

        // A fresh product page picks up the new rating and shows the posted comment as its first
        // one.
        ProductPage rated = product(10);
        assertStars(3, rated.star1, rated.star2, rated.star3, rated.star4, rated.star5);
        assertEquals("Sweet and fresh", rated.thecomment.getText().toString());
    }

    @Test
    public void traderPageFromAProductAndFromSearch() {
        // Tapping the company name on a product opens that product's trader page.
        product(1).ProductCompany.performClick();
        TraderPage nour = Screens.open(TraderPage.class);
        // The trader's product rows and its picture both load asynchronously, so the checks wait
        // for both.
        Screens.waitFor(() -> nour.TraderProRec.findViewHolderForAdapterPosition(0) != null && nour.TraderImage.getDrawable() != null);
        assertEquals("متجر النور Nour Store", nour.CompanyName.getText().toString());
        assertEquals("خانيونس - البلد", nour.TraderLocation.getText().toString());
        assertEquals("0598333444", nour.TraderPhone.getText().toString());
        assertEquals(5, nour.TraderProRec.getAdapter().getItemCount());
        // A trader with a website shows the button, and tapping it starts a view intent for that
        // address.
        assertEquals(View.VISIBLE, nour.TraderFacebook.getVisibility());
        nour.TraderFacebook.performClick();
        Intent website = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://nour.example/", website.getDataString());

        SearchResults search = Robolectric.buildActivity(SearchResults.class,
                new Intent().putExtra("SearchWords", "gift")).setup().get();
        // The search first finds one trader. TraFilBtn switches the results to traders, and
        // tapping that row opens the trader's page.
        Screens.waitFor(() -> search.traderArrayList.size() == 1);
        search.TraFilBtn.performClick();
        Screens.waitFor(() -> search.s_results.findViewHolderForAdapterPosition(0) != null);
        search.s_results.findViewHolderForAdapterPosition(0).itemView.performClick();
        TraderPage gift = Screens.open(TraderPage.class);
        Screens.waitFor(() -> gift.TraderProRec.getAdapter().getItemCount() == 4);
        assertEquals("Gift Corner ركن الهدايا", gift.CompanyName.getText().toString());
        // A trader without a website keeps the button INVISIBLE rather than gone.
        assertEquals(View.INVISIBLE, gift.TraderFacebook.getVisibility());

        // A trader with no products, and a website that no app can open.
        TraderPage flowers = Robolectric.buildActivity(TraderPage.class,
                new Intent().putExtra("TraderLink", "http://shop.example/api/trader/4")).setup().get();
        // A trader with no products shows the no-products toast.
        Screens.waitFor(() -> "لا يوجد منتجات".equals(ShadowToast.getTextOfLatestToast()));
        // checkActivities(true) makes Robolectric fail when starting an intent that no activity
        // resolves, so the website tap fails and the page shows its cannot-open toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        flowers.TraderFacebook.performClick();
        assertEquals("لا يمكن فتح الرابط", ShadowToast.getTextOfLatestToast());
        // The back button finishes the trader page.
        flowers.Gobackbtn.performClick();
        assertTrue(flowers.isFinishing());
    }

    /** Opens a product page as a product row does, and waits until it shows. */
    private static ProductPage product(int id) {
        Intent intent = new Intent().putExtra("ProductLink", "http://store.example/api/product/" + id);
        ProductPage page = Robolectric.buildActivity(ProductPage.class, intent).setup().get();
        // Fields are filled only after the product's answer arrives, so callers get a page that is
        // already bound.
        Screens.waitFor(() -> page.ProductPageVis.getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Tells full stars apart by the drawable resource each view was created from. The first full
     * views must be full and the rest must not, so 4 over five views means stars 1 to 4 are full
     * and star 5 is not.
     */
    private static void assertStars(int full, ImageView... stars) {
        for (int i = 0; i < stars.length; i++) {
            boolean isFull = shadowOf(stars[i].getDrawable()).getCreatedFromResId() == R.drawable.comment_full_star;
            // The star's position goes into the failure message, so a failing check names the
            // wrong star.
            assertEquals("star " + (i + 1), i < full, isFull);
        }
    }

    /**
     * The row at position must already be laid out. Its owner name and rating are compared
     * exactly, with zero tolerance.
     */
    private static void assertComment(ReviewsPage page, int position, String name, int stars) {
        View row = page.commentsRecView.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.comowner)).getText().toString());
        assertEquals(stars, ((RatingBar) row.findViewById(R.id.comrate)).getRating(), 0);
    }
}
