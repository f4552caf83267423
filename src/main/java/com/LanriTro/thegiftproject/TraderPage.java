/*
 * Shows one trader's profile and products. onCreate binds the views, reads the "TraderLink" extra,
 * sets up a three-column grid and installs an empty ProRecViewer. If a network is reported it
 * calls getTrader; otherwise it shows a dialog whose button closes the screen. getTrader shows a
 * progress dialog and fetches the link as JSON through the app's shared Volley queue. It fills the
 * header from "trader", appends each "data" entry to traderproducts and installs a ProRecViewer3
 * over that list. showDialog and hideDialog share progressDialog, so showDialog must run before
 * hideDialog.
 */
package com.LanriTro.thegiftproject;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.Product;
import com.LanriTro.thegiftproject.ProductsRecyclerViewer.ProRecViewer;
import com.LanriTro.thegiftproject.ProductsRecyclerViewer.ProRecViewer3;
import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraderPage extends AppCompatActivity {

    public CircleImageView TraderImage;
    public TextView CompanyName;
    public ImageView Gobackbtn;
    public TextView TraderLocation;

    public TextView TraderPhone;
    public ImageView TraderFacebook;

    /**
     * Shared by both adapters. Entries are only appended, never cleared, so calling getTrader
     * twice would list each product twice.
     */
    public ArrayList<Product> traderproducts = new ArrayList<Product>();
    public RecyclerView TraderProRec;

    /**
     * Taken from the intent; getStringExtra gives null when the extra is absent.
     */
    public String TraderLink;

    /**
     * Holds the website text from the response; the value "Gift" hides the button.
     */
    public String traderfb;



    /**
     * Created in showDialog; calling hideDialog before it has run throws NullPointerException.
     */
    ProgressDialog progressDialog;




    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trader_page);

        TraderImage = findViewById(R.id.trader_image);
        CompanyName = findViewById(R.id.trader_company_name);
        TraderLocation = findViewById(R.id.trader_location);
        TraderPhone = findViewById(R.id.trader_phone);
        Gobackbtn = findViewById(R.id.backbtn);
        TraderFacebook = findViewById(R.id.trader_facebook);
        Gobackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TraderLink = getIntent().getStringExtra("TraderLink");

        TraderProRec = findViewById(R.id.trader_products);
        TraderProRec.setHasFixedSize(true);
        // Three columns in a vertically scrolling grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        TraderProRec.setLayoutManager(layoutManager);

        // Only reports whether an active network exists, not whether the server answers.
        Boolean active = isNetworkConnected();
        if (active) {
            getTrader(TraderLink);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("لا يمكن عرض هذه الصفحة");
            builder.setTitle("انت غير متصل بالانترنت");
            builder.setPositiveButton("حسناً", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });


            // Being cancelable, the dialog can be dismissed with back, leaving the empty page open
            // instead of finishing it.
            builder.setCancelable(true);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }












        // Gives the grid an adapter at once over the still-empty list; a successful response
        // replaces it with ProRecViewer3.
        ProRecViewer TraderProductsAdapter = new ProRecViewer(traderproducts, TraderPage.this);
        TraderProRec.setAdapter(TraderProductsAdapter);
    }

    public void getTrader(final String TraderClickLink){


        // The dialog cannot be cancelled, so only a hideDialog call in a listener below closes it.
        showDialog();
        // GET with no body. Volley delivers both listeners on the main thread, so they can touch
        // the views directly.
        JsonObjectRequest traderRequest=new JsonObjectRequest(Request.Method.GET, TraderClickLink, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONObject TraderObject = response.getJSONObject("trader");
                            String timage = TraderObject.getString("trader_image");

                            // Read as text, so a leading zero stays. A missing phone throws
                            // JSONException. That jumps to the catch, so the later fields and the
                            // product list are skipped.
                            String tphone = TraderObject.getString("phone");
                            String tname = TraderObject.getString("company");
                            String tLocation = TraderObject.getString("address");
                            traderfb = TraderObject.getString("website");

                            Picasso.get().load("http://gift-shop.example/" + timage).into(TraderImage);
                            CompanyName.setText(tname + "");
                            TraderLocation.setText(tLocation + "");
                            TraderPhone.setText(tphone + "");



                            // Compares traderfb to a fixed value, so a null website would throw
                            // here. INVISIBLE keeps the icon's space in the layout.
                            if (traderfb.equals("Gift")){
                                TraderFacebook.setVisibility(View.INVISIBLE);
                            }else {
                                TraderFacebook.setVisibility(View.VISIBLE);
                            }

                            TraderFacebook.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                 // Reads the field when clicked, so it opens the last website
                                 // loaded. A value that no app can open shows a message instead.
                                 try {
                                     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(traderfb)));
                                 } catch (ActivityNotFoundException e) {
                                     Toast.makeText(TraderPage.this, "لا يمكن فتح الرابط", Toast.LENGTH_SHORT).show();
                                 }

                                }
                            });


                            // A missing "data" key throws JSONException. The catch then runs and
                            // the adapter swap below still happens.
                            JSONArray dataArray = response.getJSONArray("data");
                            // Returning here also skips the adapter swap below.
                            if (dataArray.length()<=0){
                                Toast.makeText(TraderPage.this, "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                                hideDialog();
                                return;
                            }else {
                                // If entry i has a missing or mistyped field, the exception ends
                                // the loop. Entries before i stay in the list and later ones are
                                // dropped.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject traderpro = dataArray.getJSONObject(i);

                                        int proid = traderpro.getInt("id");
                                        String proname = traderpro.getString("p_name");
                                        int oldprice = traderpro.getInt("p_lastPrice");
                                        int newprice = traderpro.getInt("price");
                                        String proImage = traderpro.getString("image");
                                        // The rating is kept as text, unlike the prices, which are
                                        // read as ints.
                                        String prorate = traderpro.getString("rate");

                                         traderproducts.add(new Product(proid, proname, oldprice, newprice, proImage, prorate));
                                        // Only the first call closes the dialog; the isShowing
                                        // check makes later calls do nothing.
                                        hideDialog();

                                    }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideDialog();
                        }

                        // Reached after a full parse and after a JSONException, so a partial list
                        // is still shown.
                        ProRecViewer3 TraderProductsAdapter = new ProRecViewer3(traderproducts, TraderPage.this);
                        TraderProRec.setAdapter(TraderProductsAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(TraderPage.this, "حدث خطأ أثناء التحميل", Toast.LENGTH_SHORT).show();
            }
        });
        // Sends the request through the queue held by the app-wide AppController instance.
        AppController.getInstance().addToRequestQueue(traderRequest);
    }




    /*
     * Method is to show Dialog
     */
    public void showDialog() {
        progressDialog =  new ProgressDialog(TraderPage.this);
        progressDialog.setMessage("Loading ....");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    /*
     * Method to hide Dialog
     */
    public void hideDialog() {
        // The isShowing guard lets this be called many times in a row without error.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }




    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; a non-null result says
        // nothing about reaching the shop host.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Runs one ping and blocks the calling thread until the process exits. Exit code 0 gives true;
     * any other code or an exception gives false.
     */
    public Boolean isOnline() {
        try {
            Process p1 = Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = p1.waitFor();
            boolean reachable = (returnVal==0);
            return reachable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }







}
