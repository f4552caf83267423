/*
 * Shows the products of one sub-category in a three-column grid, fetched as JSON from the link
 * passed in the starting intent. onCreate sets up the grid and attaches an adapter over the
 * still-empty prolist. It then either calls getProducts or, with no active network, shows a dialog
 * whose button closes the page. getProducts puts up a blocking progress dialog and queues a GET on
 * the shared Volley queue. Its response callback sets the title, fills prolist and attaches a
 * fresh adapter, or shows the placeholders when the list is empty; hideDialog relies on showDialog
 * having created the dialog first.
 */
package com.LanriTro.thegiftproject;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.Product;
import com.LanriTro.thegiftproject.ProductsRecyclerViewer.ProRecViewer3;
import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProductsPage extends AppCompatActivity {
    /**
     * URL read from the extra "thewantedlink". It is null if the starter left that extra out, and
     * getProducts sends its GET to whatever this holds.
     */
    public String SubCategoryLink;
    ProgressDialog progressDialog;
    public TextView name;
    public RecyclerView prorec;

    public ImageView productsplaceholder;
    public TextView productsplaceholdertext;

    /**
     * Rows for the grid. It only grows: each response appends to it, and every adapter made here
     * is given this same list.
     */
    public ArrayList<Product> prolist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_products);

        productsplaceholder = findViewById(R.id.productsplaceholder);
        productsplaceholdertext = findViewById(R.id.productsplaceholdertext);
        // The placeholders start hidden, and only a response with an empty data array shows them.
        productsplaceholder.setVisibility(View.INVISIBLE);
        productsplaceholdertext.setVisibility(View.INVISIBLE);

        Intent i = getIntent();
        SubCategoryLink = i.getStringExtra("thewantedlink");

        prorec = findViewById(R.id.prolist);
        name = findViewById(R.id.name);

        prorec.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(CategoryProductsPage.this, 3, GridLayoutManager.VERTICAL, false);
        prorec.setLayoutManager(layoutManager);

        // Checks only that some network is active; whether the server can be reached is left to
        // the request itself.
        if (isNetworkConnected()) {
            getProducts();
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage("لا يمكن عرض هذه الصفحة");
            dialogBuilder.setTitle("انت غير متصل بالانترنت");
            dialogBuilder.setPositiveButton("\u062d\u0633\u0646\u0627\u064b", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closing the page is the only way on without a connection, since the page has
                    // nothing to show.
                    finish();
                }
            });
            dialogBuilder.setCancelable(true);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }

        // This runs before any response arrives, because getProducts only queues the request. The
        // grid starts empty, and the response attaches its own adapter.
        ProRecViewer3 itemsRecycler = new ProRecViewer3(prolist, this);
        prorec.setAdapter(itemsRecycler);
    }

    public void getProducts() {
        showDialog();
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.GET, SubCategoryLink, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json object response
                            // response will be a json object
                            String outname = response.getString("name");
                            name.setText(outname + "");

                            JSONArray jsonArray = response.getJSONArray("data");
                            // An empty array returns before the adapter is replaced, so the grid
                            // keeps the empty adapter from onCreate.
                            if (jsonArray.length() <= 0) {
                                productsplaceholder.setVisibility(View.VISIBLE);
                                productsplaceholdertext.setVisibility(View.VISIBLE);
                                Toast.makeText(CategoryProductsPage.this, "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                                hideDialog();
                                return;
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject work = jsonArray.getJSONObject(i);
                                    int id;
                                    String p_name;
                                    int p_lastPrice;
                                    int price;
                                    String image;
                                    String rate;

                                    // Every field is required. A missing key throws, the catch
                                    // below ends the loop, and the products read so far stay in
                                    // the list.
                                    id = work.getInt("id");
                                    p_name = work.getString("p_name");
                                    p_lastPrice = work.getInt("p_lastPrice");
                                    price = work.getInt("price");
                                    image = work.getString("image");
                                    rate = work.getString("rate");
                                    prolist.add(new Product(id, p_name, p_lastPrice, price, image, rate));
                                    // Dismisses the dialog after the first product. Later calls in
                                    // the loop find it no longer showing and do nothing.
                                    hideDialog();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideDialog();
                        }
                        // Reached after a full parse or after a JSON error, so a partly filled
                        // list is still shown.
                        ProRecViewer3 itemsRecyclerviewer3 = new ProRecViewer3(prolist, CategoryProductsPage.this);
                        prorec.setAdapter(itemsRecyclerviewer3);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                hideDialog();
                // On a network or HTTP error the placeholders stay hidden and the grid stays
                // empty.
                Toast.makeText(CategoryProductsPage.this, "حدث خطأ ما", Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request_json);
    }

    public void showDialog() {
        progressDialog = new ProgressDialog(CategoryProductsPage.this);
        progressDialog.setMessage("جاري التحميل ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Needs showDialog to have run first, since it reads the dialog that showDialog creates. The
     * isShowing check makes repeated calls harmless.
     */
    public void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports an active network, even one with no internet access.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Runs a one-packet ping as a child process and waits for it to exit, blocking the calling
     * thread. Exit code 0 gives true; any other code, or an exception, gives false.
     */
    public Boolean isOnline() {
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = p1.waitFor();
            boolean reachable = (returnVal == 0);
            return reachable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
