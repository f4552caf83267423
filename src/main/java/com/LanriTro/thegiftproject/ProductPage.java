/*
 * Loads one product as JSON with Volley and renders it, lets the user keep it in a local cart
 * table and place a single-item order. onCreate binds the views, works out the product URL and
 * calls getProduct only when a network is active. getProduct's success callback fills the text,
 * the stars, the latest comment, the image gallery and the similar-products list, and sets the
 * click handlers that lead to reviews, the trader page, the cart toggle and the order dialog. The
 * order dialog calls orderselected, which posts the order and, on success, stores "Wait" under
 * "OrderAgainCounter" in the "GiftPref" preferences and calls settimer to schedule a broadcast to
 * OrderAgainCounter. showDialog and hideDialog share the single progressDialog field, so
 * hideDialog only affects the dialog from the latest showDialog call.
 */
package com.LanriTro.thegiftproject;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.LanriTro.thegiftproject.DBHCart.DBHCart;
import com.LanriTro.thegiftproject.Model.AdvPoster;
import com.LanriTro.thegiftproject.Model.InCart;
import com.LanriTro.thegiftproject.Model.Product;
import com.LanriTro.thegiftproject.ProductImageGalleryAdapter.ImageGalleryAdapter;
import com.LanriTro.thegiftproject.ProductsRecyclerViewer.ProRecViewer;
import com.LanriTro.thegiftproject.RecieversFiles.OrderAgainCounter;
import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.rd.PageIndicatorView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold views bound in onCreate plus data gathered by the getProduct callback; most
 * views show real content only after that callback runs.
 */
public class ProductPage extends AppCompatActivity {

    public TextView Productname,ProductCompany,ProductPrice,ProductOldPrice ,ProductRatesNumber,GotoCommentbtn,
            commentername,thecomment;
    /**
     * ordeit opens the order dialog, and fcommentsec is collapsed to zero height when the response
     * carries no comment.
     */
    public LinearLayout ProductPageVis,ordeit,fcommentsec;
    /**
     * The checked state of ProAddToCart mirrors whether this product id is in the DBHCart table;
     * FavouriteBtn is hidden once the product loads.
     */
    public ToggleButton FavouriteBtn,ProAddToCart;
    /**
     * Either the "ProductLink" extra as passed in, or a URL built from the saved notification
     * product id when that extra is "FromNot".
     */
    public String ProductInfoLink;
    public String selectedpic;
    /**
     * Replaced by a new instance on every showDialog call.
     */
    ProgressDialog progressDialog;
    /**
     * The large row shows the product rate and the small row the latest comment's rate; code only
     * switches stars to the full image, so the rest keep the image from the layout.
     */
    public ImageView star1,star2,star3,star4,star5,star1small,star2small,star3small,star4small,star5small;
    public TextView commentsTitle;

    /**
     * Filled with the parsed fields near the end of a successful response.
     */
    public Product thewholeproduct = new Product();
    /**
     * Gallery sources in display order: the main image first, then the "image_g" entries.
     */
    public ArrayList<AdvPoster> Progallery = new ArrayList<>();

    public LoopingViewPager ImageGallery;
    public PageIndicatorView productindicator;

    public ReadMoreTextView ProductDescription;

    public RecyclerView sameproducts;
    /**
     * Filled from the response's "products" array; a new adapter is set over it after parsing.
     */
    public ArrayList<Product> sameproductsarray = new ArrayList<>();

    SharedPreferences pref;
    /**
     * Set when the page was opened through the "FromNot" path; onKeyDown uses it to route the back
     * key.
     */
    public Boolean FromNotific = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_test);

        Productname = findViewById(R.id.ProdName);
        ProductCompany = findViewById(R.id.ProComName);
        ProductPrice = findViewById(R.id.ProRPrice);
        ProductOldPrice = findViewById(R.id.ProOPrice);
        ImageGallery = findViewById(R.id.ProGal);
        FavouriteBtn = findViewById(R.id.ProLikeBtn);
        ProAddToCart = findViewById(R.id.ProAddToCart);
        ProductRatesNumber = findViewById(R.id.ProRateNum);
        ProductDescription = findViewById(R.id.ProDesc);
        GotoCommentbtn = findViewById(R.id.ProCommentsBtn);
        sameproducts = findViewById(R.id.ProSamePros);
        ProductPageVis = findViewById(R.id.ProPage);
        productindicator = findViewById(R.id.ProImgIndicator);
        ordeit = findViewById(R.id.ordeit);
        commentername = findViewById(R.id.commentername);
        thecomment = findViewById(R.id.thecomment);

        star5 = findViewById(R.id.star5);
        star4 = findViewById(R.id.star4);
        star3 = findViewById(R.id.star3);
        star2 = findViewById(R.id.star2);
        star1 = findViewById(R.id.star1);

        star5small = findViewById(R.id.star5small);
        star4small = findViewById(R.id.star4small);
        star3small = findViewById(R.id.star3small);
        star2small = findViewById(R.id.star2small);
        star1small = findViewById(R.id.star1small);

        fcommentsec = findViewById(R.id.fcommentsec);
        commentsTitle = findViewById(R.id.commentsTitle);

        // Keeps the horizontal similar-products list from taking focus.
        sameproducts.setFocusable(false);
        Intent intent = getIntent();
        // The extra is expected to be present, since equals is called on it right after.
        ProductInfoLink = intent.getStringExtra("ProductLink");

        // "FromNot" is a marker value, not a URL: the real product id is read from "GiftPref"
        // under "NotiProID", and the literal string "null" is appended when that key is missing.
        if (ProductInfoLink.equals("FromNot")){
            SharedPreferences pref = getSharedPreferences("GiftPref", Context.MODE_PRIVATE);

            String NotiProIDSave = pref.getString("NotiProID", "null");

            ProductInfoLink = "http://shop.example/api/product/"+NotiProIDSave;
            FromNotific = true;
        }

        // Horizontal, not reversed, so similar products scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ProductPage.this, LinearLayoutManager.HORIZONTAL, false);
        sameproducts.setHasFixedSize(true);
        sameproducts.setLayoutManager(layoutManager);

        // The product request is only sent when a network is active; otherwise an alert is shown
        // whose button finishes the activity.
        Boolean networkstat = isNetworkConnected();
        if(networkstat == true) {
            getProduct(ProductInfoLink);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("لا يمكن عرض هذه الصفحة");
            builder.setTitle("انت غير متصل بالانترنت");
            builder.setPositiveButton("حسناً",new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();

        }

        // An adapter over the still-empty list is attached up front; the response callback
        // replaces it with a new one after filling the list.
        ProRecViewer adapter = new ProRecViewer(sameproductsarray,ProductPage.this);
        sameproducts.setAdapter(adapter);


    }

    /**
     * Handles only the first back-key event (repeat count 0) and consumes it by returning true;
     * every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // When opened through the notification path, MenuPage is started before finishing, so
            // back leads to the menu rather than just closing this page.
            if (FromNotific == true){
                FromNotific = false;
                Intent intent = new Intent(ProductPage.this,MenuPage.class);
                startActivity(intent);
                finish();

            } else {
                finish();

            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the progress dialog and queues a GET through AppController; Volley runs both listeners
     * on the main thread. A JSONException at any step skips the rest of the parsing, but the page
     * is still made visible and the list adapter reset at the end.
     */
    public void getProduct(final String url) {

        showDialog();

        // Getting the product from the server
        final JsonObjectRequest productRequest = new JsonObjectRequest(Request.Method.GET, url, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Product fields come from the nested "data" object, while "rate",
                            // "review", "comment" and "products" are read from the top level of
                            // the response.
                            JSONObject dataobj = response.getJSONObject("data");
                            final int productid = dataobj.getInt("id");

                            Log.e("ProductPage", ""+productid);

                            final int catid = dataobj.getInt("categories_id");
                            // The trader id is kept for building the trader link below.
                            final int protrader = dataobj.getInt("trade_id");

                            final String protitle = dataobj.getString("p_name");
                            Productname.setText(protitle);

                            final String proimage = dataobj.getString("image");

                            //traderlink
                            JSONObject traderobj = dataobj.getJSONObject("trader");
                            final String tradetext = traderobj.getString("company");
                            ProductCompany.setText(""+tradetext);
                            // Tapping the company name opens TraderPage for this trader and
                            // finishes this page, so back does not return here.
                            ProductCompany.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ProductPage.this, TraderPage.class);
                                    intent.putExtra("TraderLink", "http://shop.example/api/trader/"+protrader);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            final int proprice = dataobj.getInt("price");
                            // Both prices are shown as whole numbers prefixed by the same escaped
                            // symbol.
                            ProductPrice.setText("\u20AA"+proprice);

                            int prolastprice = dataobj.getInt("p_lastPrice");
                            ProductOldPrice.setText("\u20AA"+prolastprice);
                            // OR-ing the strike-through flag into the current flags keeps any
                            // paint flags already set.
                            ProductOldPrice.setPaintFlags(ProductOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            String prodescription = dataobj.getString("p_description");
                            ProductDescription.setText(""+prodescription);
                             // length() is measured after setText, so a description over 150
                             // characters switches to line-based trimming at 3 lines with an
                             // expand toggle.
                             if (ProductDescription.length() > 150){
                                 ProductDescription.setTrimLength(4);
                                 ProductDescription.setTrimLines(3);
                                 ProductDescription.setTrimMode(ReadMoreTextView.TRIM_MODE_LINES);
                             }

                            int proviewcounter = dataobj.getInt("viewCounter");
                            // The view counter is shown with an eye icon; tapping it opens
                            // ReviewsPage with both the review link and the ProductId extra.
                            ProductRatesNumber.setText(""+proviewcounter);
                            ProductRatesNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);
                            ProductRatesNumber.setCompoundDrawablePadding(5);

                            ProductRatesNumber.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ProductPage.this,ReviewsPage.class);
                                    intent.putExtra("ReviewLink","http://shop.example/api/comment/"+productid);
                                    intent.putExtra("ProductId",""+productid);
                                    startActivity(intent);
                                }
                            });

                            //rate

                            int prorate = (int) response.getDouble("rate");


                            // prorate comes from a double cast to int, which drops the fraction:
                            // 4.7 becomes 4 and fills stars 1 to 4, while 0 or anything above 5
                            // hits default and changes no star.
                            switch (prorate) {
                                case 5:
                                    star1.setImageResource(R.drawable.comment_full_star);
                                    star2.setImageResource(R.drawable.comment_full_star);
                                    star3.setImageResource(R.drawable.comment_full_star);
                                    star4.setImageResource(R.drawable.comment_full_star);
                                    star5.setImageResource(R.drawable.comment_full_star);
                                    break;
                                case 4:
                                    star1.setImageResource(R.drawable.comment_full_star);
                                    star2.setImageResource(R.drawable.comment_full_star);
                                    star3.setImageResource(R.drawable.comment_full_star);
                                    star4.setImageResource(R.drawable.comment_full_star);
                                    break;
                                case 3:
                                    star1.setImageResource(R.drawable.comment_full_star);
                                    star2.setImageResource(R.drawable.comment_full_star);
                                    star3.setImageResource(R.drawable.comment_full_star);
                                    break;
                                case 2:
                                    star1.setImageResource(R.drawable.comment_full_star);
                                    star2.setImageResource(R.drawable.comment_full_star);
                                    break;
                                case 1:
                                    star1.setImageResource(R.drawable.comment_full_star);
                                    break;

                                default:
                            }
                            //End of rate

                            int proreviewnum = response.getInt("review");
                            // With zero reviews the button only gets a no-comments label and no
                            // listener; otherwise it opens ReviewsPage with the review link but
                            // without the ProductId extra.
                            if(proreviewnum == 0) {
                                GotoCommentbtn.setText("لا يوجد تعليقات");
                            } else {

                                GotoCommentbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(ProductPage.this,ReviewsPage.class);
                                        intent.putExtra("ReviewLink","http://shop.example/api/comment/"+productid);
                                        startActivity(intent);
                                    }
                                });
                            }

                            //Comment Section

                            commentsTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ProductPage.this,ReviewsPage.class);
                                    intent.putExtra("ReviewLink","http://shop.example/api/comment/"+productid);
                                    startActivity(intent);
                                }
                            });

                            // getString turns a boolean false and the string "false" into the same
                            // text, so either form hides the section, while an object value goes
                            // on to the else branch and is read as the comment.
                            String hascomment = response.getString("comment");
                            if (hascomment.equals("false")){
                                // Setting the height to 0 hides the section while keeping it in
                                // the layout.
                                ViewGroup.LayoutParams params = fcommentsec.getLayoutParams();
                                params.height=0;
                                fcommentsec.setLayoutParams(params);

                            } else {
                                JSONObject commentobj = response.getJSONObject("comment");
                                String commenternameres = commentobj.getString("name");
                                String commenttextres = commentobj.getString("comment");
                                int commentrateres = commentobj.getInt("rate");
                                commentername.setText(commenternameres);
                                thecomment.setText(commenttextres);

                                // Same mapping as the product rate, but comment "rate" is read
                                // directly as an int.
                                switch (commentrateres) {
                                    case 5:
                                        star1small.setImageResource(R.drawable.comment_full_star);
                                        star2small.setImageResource(R.drawable.comment_full_star);
                                        star3small.setImageResource(R.drawable.comment_full_star);
                                        star4small.setImageResource(R.drawable.comment_full_star);
                                        star5small.setImageResource(R.drawable.comment_full_star);
                                        break;
                                    case 4:
                                        star1small.setImageResource(R.drawable.comment_full_star);
                                        star2small.setImageResource(R.drawable.comment_full_star);
                                        star3small.setImageResource(R.drawable.comment_full_star);
                                        star4small.setImageResource(R.drawable.comment_full_star);
                                        break;
                                    case 3:
                                        star1small.setImageResource(R.drawable.comment_full_star);
                                        star2small.setImageResource(R.drawable.comment_full_star);
                                        star3small.setImageResource(R.drawable.comment_full_star);
                                        break;
                                    case 2:
                                        star1small.setImageResource(R.drawable.comment_full_star);
                                        star2small.setImageResource(R.drawable.comment_full_star);
                                        break;
                                    case 1:
                                        star1small.setImageResource(R.drawable.comment_full_star);
                                        break;

                                    default:
                                }
                            }

                            // comment section ends


                            dataobj.getInt("status");

                            // Labels for the collapse and expand toggle of the description.
                            ProductDescription.setTrimCollapsedText(" اظهر المزيد");
                            ProductDescription.setTrimExpandedText("  إخفاء");

                            // Read here before the order dialog is built, so a missing "image_g"
                            // array aborts the rest of the parse.
                            JSONArray jsonArray = dataobj.getJSONArray("image_g");

                            // The main image always goes in first, with a leading "/" added, so
                            // the gallery has at least one entry before "image_g" is looked at.
                            Progallery.add(new AdvPoster(1, "/"+proimage, 1));
                            Log.e("Proimage",""+proimage);

                            // The order dialog and its views are created once per response and
                            // reused on every ordeit tap; each tap resets the quantity to 1 and
                            // sets the listeners again.
                            final Dialog dialog = new Dialog(ProductPage.this);

                            dialog.setContentView(R.layout.order_cart_samepage);
                            final ImageView sameitemproimg = dialog.findViewById(R.id.sameitemproimg);
                            final TextView sameitemproname = dialog.findViewById(R.id.sameitemproname);
                            final TextView sameitemproprice = dialog.findViewById(R.id.sameitemproprice);
                            final TextView sameitemquanless = dialog.findViewById(R.id.sameitemquanless);
                            final TextView sameitemquantity = dialog.findViewById(R.id.sameitemquantity);
                            final TextView sameitemquanplus = dialog.findViewById(R.id.sameitemquanplus);
                            final EditText sameitemdesc = dialog.findViewById(R.id.sameitemdesc);
                            final Button sameorderbtn = dialog.findViewById(R.id.sameorderbtn);

                            ordeit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                        // Image, name and the integer price with an " ILS" suffix
                                        // are filled in each time the dialog is opened.
                                        Picasso.get().load("http://shop.example/"+proimage).into(sameitemproimg);
                                        sameitemproname.setText(""+protitle);
                                        sameitemproprice.setText(proprice+" ILS");
                                        sameitemquantity.setText("1");
                                        sameitemquanless.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Quantity never drops below 1: at "1" the minus tap
                                                // does nothing, so "2" becomes "1" and then stays.
                                                if (sameitemquantity.getText().toString().equals("1")){
                                                } else {
                                                    String quantity =""+sameitemquantity.getText();
                                                    int currentquantity = Integer.valueOf(quantity);
                                                    int x = currentquantity-1;
                                                    sameitemquantity.setText(""+x);
                                                    Toast.makeText(ProductPage.this,"Decrease",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                        sameitemquanplus.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Quantity stops at 99: from "98" a tap gives "99",
                                                // and further taps are ignored, so the text stays
                                                // between 1 and 99.
                                                if (sameitemquantity.getText().toString().equals("99")){
                                                } else {
                                                    String quantity =""+sameitemquantity.getText();
                                                    int currentquantity = Integer.valueOf(quantity);
                                                    int x = currentquantity+1;
                                                    sameitemquantity.setText(""+x);
                                                    Toast.makeText(ProductPage.this,"Increase",Toast.LENGTH_SHORT).show();

                                                }

                                            }
                                        });

                                    // Checks the network, wraps this product with the chosen
                                    // quantity and description into a one-item list, then asks the
                                    // "OrderAgainCounter" preference whether ordering is allowed.
                                    sameorderbtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Boolean orderstat = isNetworkConnected();
                                            if (orderstat == true) {


                                                try {
                                                    InCart itempro = new InCart(productid, proprice
                                                            , Integer.valueOf("" + sameitemquantity.getText())
                                                            , "" + sameitemdesc.getText());

                                                    ArrayList<InCart> newitem = new ArrayList<>();
                                                    newitem.add(itempro);

                                                    SharedPreferences pref = getSharedPreferences("GiftPref", Context.MODE_PRIVATE);

                                                    // Ordering goes ahead only when the stored value is
                                                    // "Available"; any other value, such as the "Wait"
                                                    // written after a successful order, just shows the
                                                    // try-later toast.
                                                    if (pref.contains("OrderAgainCounter")) {
                                                        String ordAgDeed = pref.getString("OrderAgainCounter", null); // getting String
                                                        if (ordAgDeed.equals("Available")) {
                                                            // Login is judged only by the presence of the
                                                            // "theid" and "token" keys; without them an alert
                                                            // offers to open SignInPage, which also finishes
                                                            // this page.
                                                            if (pref.contains("theid") && pref.contains("token")) {
                                                                orderselected(newitem);
                                                            } else {
                                                                AlertDialog.Builder builder = new AlertDialog.Builder(ProductPage.this);
                                                                builder.setMessage("يرجى تسجيل الدخول لإتمام الطلب");
                                                                builder.setTitle("لا يمكن اجراء الطلب");
                                                                builder.setCancelable(true);
                                                                builder.setNegativeButton("الذهاب للتسجيل", new DialogInterface.OnClickListener() {

                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        Intent intent = new Intent(ProductPage.this, SignInPage.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }
                                                                });

                                                                AlertDialog dialog = builder.create();
                                                                dialog.show();
                                                            }
                                                        } else {
                                                            Toast.makeText(ProductPage.this, "حاول الطلب لاحقا", Toast.LENGTH_LONG).show();
                                                        }

                                                    } else {
                                                        // On the first order no value is stored yet, so
                                                        // "Available" is written before the same check runs.
                                                        SharedPreferences ordAgaind = getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor ordAgEditor = ordAgaind.edit();
                                                        ordAgEditor.putString("OrderAgainCounter", "Available");
                                                        ordAgEditor.apply();

                                                        // apply updates the in-memory preferences at once,
                                                        // so this read already sees "Available" even before
                                                        // the write reaches disk.
                                                        String ordAgDeed = pref.getString("OrderAgainCounter", null); // getting String
                                                        if (ordAgDeed.equals("Available")) {
                                                            if (pref.contains("theid") && pref.contains("token")) {
                                                                orderselected(newitem);
                                                            } else {
                                                                AlertDialog.Builder builder = new AlertDialog.Builder(ProductPage.this);
                                                                builder.setMessage("يرجى تسجيل الدخول لإتمام الطلب");
                                                                builder.setTitle("لا يمكن اجراء الطلب");
                                                                builder.setCancelable(true);
                                                                builder.setNegativeButton("الذهاب للتسجيل", new DialogInterface.OnClickListener() {

                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        Intent intent = new Intent(ProductPage.this, SignInPage.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }
                                                                });

                                                                AlertDialog dialog = builder.create();
                                                                dialog.show();
                                                            }
                                                        } else {
                                                            Toast.makeText(ProductPage.this, "حاول الطلب لاحقا", Toast.LENGTH_LONG).show();
                                                        }

                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                // With no network the alert's button has no listener
                                                // and only dismisses it.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(ProductPage.this);
                                                builder.setMessage("يرجى الاتصال بالانترنت");
                                                builder.setTitle("لا يمكن الطلب");
                                                builder.setPositiveButton("حسناً",null);
                                                builder.setCancelable(true);
                                                AlertDialog dialog = builder.create();
                                                dialog.show();
                                            }


                                        }
                                    });

                                        dialog.show();
                                    }

                            });

                            // Gallery sizes: no extra images leaves only the main image with an
                            // indicator count of 0; one extra gives 2 entries and a count of 2;
                            // more gives the main image plus all of them.
                            if (jsonArray.length() == 0){
                                ImageGalleryAdapter adapter = new ImageGalleryAdapter(ProductPage.this,Progallery,true);
                                ImageGallery.setAdapter(adapter);

                                productindicator.setCount(0);
                            } else if (jsonArray.length() == 1){
                                JSONObject jobj = jsonArray.getJSONObject(0);
                                String namePath = jobj.getString("name");
                                Log.e("Paaaaaaaaaaath",namePath);

                                Progallery.add(new AdvPoster(1, namePath, 1));
                                Log.e("ProGallerylen",""+Progallery.size());

                                productindicator.setCount(2);

                                ImageGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        // The indicator selection is one less than the pager
                                        // position, so position 1 selects dot 0.
                                        productindicator.setSelection(i-1);

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });

                                ImageGalleryAdapter adapter = new ImageGalleryAdapter(ProductPage.this,Progallery,true);
                                Log.e("ProGallerylen",""+Progallery.size());
                                ImageGallery.setAdapter(adapter);
                            } else if (jsonArray.length() > 1){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jobj = jsonArray.getJSONObject(i);
                                    String namePath = jobj.getString("name");
                                    Log.e("Paaaaaaaaaaath",namePath);

                                    Progallery.add(new AdvPoster(1, namePath, 1));
                                }

                                // The count includes the main image: 3 "image_g" entries give 4
                                // dots.
                                productindicator.setCount(Progallery.size());

                                ImageGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        productindicator.setSelection(i-1);

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });

                                ImageGalleryAdapter adapter = new ImageGalleryAdapter(ProductPage.this,Progallery,true);
                                Log.e("ProGallerylen",""+Progallery.size());
                                ImageGallery.setAdapter(adapter);
                            }

                            // The favourite toggle is hidden for every loaded product.
                            FavouriteBtn.setVisibility(ToggleButton.INVISIBLE);

                            DBHCart dbHandler = new DBHCart(ProductPage.this);

                            // Ids of all rows in the local cart table; an id match pre-checks the
                            // toggle so it reflects the stored state.
                            ArrayList<Integer> theallcheckeditems = dbHandler.getallchecked();

                            if(theallcheckeditems.contains(productid)){
                                ProAddToCart.setChecked(true);
                            }

                            // The toggle's state after the tap decides the action: checked inserts
                            // a row with quantity 1, delivery flag 1, a placeholder description
                            // and 0 for themoqty; unchecked deletes the row by product id.
                            ProAddToCart.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    if (ProAddToCart.isChecked()) {
                                        DBHCart dbHandler = new DBHCart(ProductPage.this);
                                        int proqntty = 1;
                                        int proindelivery = 1;
                                        String prodesc = "لا يوجد وصف";
                                        int themoqty = 0;
                                        boolean insertdb = dbHandler.insertincart(productid, protitle, proprice, proimage, proqntty, proindelivery, prodesc, themoqty);
                                        if (insertdb) {
                                            Toast.makeText(ProductPage.this, "تمت الإضافة للسلة", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ProductPage.this, "لم يتم الإضافة", Toast.LENGTH_SHORT).show();
                                        }


                                    } else if (!ProAddToCart.isChecked()) {
                                        DBHCart dbHandler = new DBHCart(ProductPage.this);
                                        Boolean deleteitem = dbHandler.deleteitem(productid);
                                        if (deleteitem) {
                                            Toast.makeText(ProductPage.this, "تمت الإزالة بنجاح", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ProductPage.this, "لم تتم الإزالة", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });

                            // Collects the parsed fields into thewholeproduct once every field
                            // above has been read successfully.
                            thewholeproduct.setCatid(catid);
                            thewholeproduct.setProid(productid);
                            thewholeproduct.setProtitle(protitle);
                            thewholeproduct.setProtrader(protrader);
                            thewholeproduct.setProlastprice(prolastprice);
                            thewholeproduct.setProdesc(prodescription);
                            thewholeproduct.setProprice(proprice);
                            thewholeproduct.setProimage(proimage);




                            // Similar products come from the top-level "products" array; the
                            // progress dialog is hidden here on both the empty and non-empty
                            // paths.
                            JSONArray productarray = response.getJSONArray("products");
                            Log.e("ProductArray",""+productarray.length());

                            if(productarray.length() ==0){

                                    Log.e("Tracking", "Its Empty ArrayList");
                                hideDialog();

                            }else {

                                for (int i = 0; i < productarray.length(); i++) {
                                    JSONObject jobj = productarray.getJSONObject(i);
                                    int sameid = jobj.getInt("id");
                                    String sametitle = jobj.getString("p_name");
                                    int samelastprice = jobj.getInt("p_lastPrice");
                                    int sameprice = jobj.getInt("price");
                                    String sameimage = jobj.getString("image");
                                    String samerate = jobj.getString("rate");

                                    // The similar product's rate is kept as a string, as read.
                                    sameproductsarray.add(new Product(sameid, sametitle, samelastprice, sameprice, sameimage, samerate));
                                    Log.e("Tracking", "Loop is working");
                                            // Called once per item, which is harmless because
                                            // hideDialog dismisses only while the dialog is
                                            // showing.
                                            hideDialog();
                                }

                                Log.e("Tracking", "Done Looping");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideDialog();
                            Toast.makeText(ProductPage.this,"حدث خطأ أثناء التحميل",Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both a full parse and a JSONException, so the page becomes
                        // visible with whatever was filled in, and the list gets a new adapter
                        // over the current items.
                        ProductPageVis.setVisibility(View.VISIBLE);
                        ProRecViewer adapter = new ProRecViewer(sameproductsarray,ProductPage.this);
                        sameproducts.setAdapter(adapter);


                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the dialog is dismissed and a toast is
                        // shown; the page content is left as it was.
                        hideDialog();
                        Toast.makeText(ProductPage.this,"حدث خطأ أثناء التحميل",Toast.LENGTH_SHORT).show();
                    }
                });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(productRequest);
    }


    /**
     * Creates a new non-cancelable progress dialog each call and stores it in progressDialog, so
     * the back key cannot dismiss it.
     */
    public void showDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("جاري التحميل ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Needs a prior showDialog call, since progressDialog is read without a null check.
     */
    public void hideDialog(){
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Only checks that an active network exists, not that the server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() == null){
            return false;

        } else {

            return true;
        }
    }

    /**
     * Runs one ping as a child process and waits for it, blocking the calling thread; exit code 0
     * gives true, and any exception gives false.
     */
    public Boolean isOnline() {
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = p1.waitFor();
            boolean reachable = (returnVal==0);
            return reachable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Builds the order body from the stored user id and token plus one JSON object per cart item
     * and posts it; the request is only sent when both keys exist.
     */
    private void orderselected(ArrayList<InCart> newcart) throws JSONException {


        showDialog();
        pref = getSharedPreferences("GiftPref", Context.MODE_PRIVATE);

        if (pref.contains("theid") && pref.contains("token")) {

            String theuserid = pref.getString("theid", ""); // getting String
            String thetoken = pref.getString("token", ""); // getting String

            JSONArray thenewcart = new JSONArray();
            // Each item carries its description, quantity and product id under the keys the server
            // reads.
            for (int i = 0; i < newcart.size(); i++){
                JSONObject forthecart = new JSONObject();
                forthecart.put("descreption",newcart.get(i).getItemdescription());
                forthecart.put("quantity",newcart.get(i).getItemquantity());
                forthecart.put("product_id",newcart.get(i).getItemproid());
                thenewcart.put(forthecart);
            }

            JSONObject mainobject = new JSONObject();
            try {
                mainobject.put("user_id" , theuserid);
                // The address field is always sent as the same fixed text.
                mainobject.put("addres" , "غزة");
                mainobject.put("token" , thetoken);
                mainobject.put("cart" , thenewcart);
            }
            catch (JSONException e) {
                e.printStackTrace();
                hideDialog();
            }

            // POSTs the body to the order endpoint and queues it through AppController, like the
            // product request.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://shop.example/api/addOrder", mainobject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("API",  response.toString());
                            try {
                                String status = response.getString("status");
                                // Success is a "status" equal to "Success" ignoring case; anything
                                // else shows the server's "msg" text.
                                if(status.equalsIgnoreCase("Success")){
                                    final Dialog dialog = new Dialog(ProductPage.this);
                                    dialog.setContentView(R.layout.order_sent_dialog);
                                    dialog.show();


                                    hideDialog();
                                    SharedPreferences ordAgaind = getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor ordAgEditor = ordAgaind.edit();
                                    // Storing "Wait" makes the order button show the try-later
                                    // toast until the value is changed back to "Available".
                                    ordAgEditor.putString("OrderAgainCounter", "Wait");
                                    ordAgEditor.apply();

                                    // Schedules the broadcast only after a confirmed successful
                                    // order.
                                    settimer();
                                } else {

                                    // A response without "msg" throws here and goes to the catch
                                    // below, which still hides the progress dialog.
                                    Toast.makeText(ProductPage.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                                    hideDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideDialog();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("API", "Error: " + error.toString());
                    Toast.makeText(ProductPage.this, "Unable to contact server.", Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            }) {

                // Sends the body as JSON through an explicit Content-Type header.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };


            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

    /**
     * Schedules an exact wake-up broadcast to OrderAgainCounter 120000 ms after the current time.
     */
    public void settimer(){
        // Get the current date
        Date today = new Date();

        // And get two instances of calendar
        Calendar calendarToday = Calendar.getInstance();
        // Both calendars end up at the same moment, because the date, hour and minute copied over
        // come from that same instant.
        Calendar purchasedDay = Calendar.getInstance();
        purchasedDay.setTime(today);
        int theday = purchasedDay.get(Calendar.DATE);
        int thehour = purchasedDay.get(Calendar.HOUR);
        int theminutes = purchasedDay.get(Calendar.MINUTE);
        calendarToday.setTime(today);
        calendarToday.set(Calendar.DATE, theday);
        calendarToday.set(Calendar.HOUR, thehour);
        calendarToday.set(Calendar.MINUTE, theminutes);

        // Ordering is allowed again two minutes from now
        Long AlarmTime = calendarToday.getTimeInMillis()+(120 * 1000);

        // Example: called at 10:00:30, the alarm is set for 10:02:30; seconds are kept, since they
        // are never reset.
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);


        Intent intent = new Intent(this, OrderAgainCounter.class);

        // The request code and intent are the same on every call, so FLAG_CANCEL_CURRENT cancels
        // any earlier matching PendingIntent before making a new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 700, intent, PendingIntent.FLAG_CANCEL_CURRENT);


        // From API 23 the alarm also fires in Doze, from API 19 to 22 setExact is used, and below
        // API 19 no alarm is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fires even in Doze Mode
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, AlarmTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, AlarmTime, pendingIntent);
        }

    }
}
