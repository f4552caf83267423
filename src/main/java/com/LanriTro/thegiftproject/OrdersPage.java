package com.LanriTro.thegiftproject;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.Orders;
import com.LanriTro.thegiftproject.ViewOrderRecView.ViewOrderRecView;
import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's orders. onCreate sets up a vertical list and calls GetOrders, which
 * reads the user id and token saved in "GiftPref". If neither is saved, it shows a dialog leading
 * to SignInPage; otherwise it POSTs them on the shared Volley queue. parseData turns the JSON
 * reply into Orders rows and attaches a fresh adapter, or shows the placeholders when there are
 * none. showDialog and hideDialog bracket the request, and hideDialog can be called several times
 * because it checks whether the dialog is still showing.
 */
public class OrdersPage extends AppCompatActivity {
    public RecyclerView orderslist;
    /**
     * Filled only by parseData. The adapter set in onCreate and the one set after parsing both use
     * this same list.
     */
    public ArrayList<Orders> ordersArrayList = new ArrayList<>();
    public ImageView ordimageplaceholder;
    public TextView ordtextholder;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders_page);

        ordimageplaceholder = findViewById(R.id.ordimageplaceholder);
        ordtextholder = findViewById(R.id.ordtextholder);

        orderslist = findViewById(R.id.orderslist);
        orderslist.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        orderslist.setLayoutManager(layoutManager);
        orderslist.setNestedScrollingEnabled(false);

        // GetOrders only queues the request, so the adapter below is attached to the empty list
        // before any reply arrives.
        GetOrders();

        ViewOrderRecView mainRecview = new ViewOrderRecView(ordersArrayList, this);
        orderslist.setAdapter(mainRecview);
    }

    public void GetOrders() {
        showDialog();
        SharedPreferences sp = getSharedPreferences("GiftPref", MODE_PRIVATE);
        String theid;
        theid = sp.getString("theid", null);
        String thetoken;
        thetoken = sp.getString("token", null);

        // The dialog shows only when both keys are missing. If just one is saved, the request
        // still goes out, with the other value null.
        if (!sp.contains("theid") && !sp.contains("token")) {
            // Login Dialog
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage("لا يمكن عرض هذه الصفحة");
            dialogBuilder.setTitle("يبدو انه لا يوجد اتصال .. او اتصالك ضعيف بالإنترنت");
            dialogBuilder.setCancelable(true);
            // Sign-in is the dialog's only button; it opens SignInPage and closes this page.
            dialogBuilder.setNegativeButton("الذهاب للتسجيل", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = new Intent(OrdersPage.this, SignInPage.class);
                    startActivity(i);
                    OrdersPage.this.finish();
                    hideDialog();
                }
            });
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            // Nothing to ask for without a login.
            hideDialog();
            return;
        }

        // The user id and token are sent as form fields from getParams, not in the URL.
        String url = "https://giftstore.example/api/myOrder";
        StringRequest mRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseData(response);
                hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(OrdersPage.this, "تأكد من اتصالك بالشبكة او اتصالك بالشبكة ضعيف", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            // Volley calls this when it builds the request body, using the theid and thetoken
            // values read before the request was made.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", theid);
                map.put("token", thetoken);
                Log.e("Id", theid);
                return map;
            }
        };

        // The application's one request queue sends it.
        AppController.getInstance().addToRequestQueue(mRequest);
    }

    /**
     * Expects an object with "status" and a "data" array. Any status other than "success" shows an
     * error toast and adds no rows.
     */
    public void parseData(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String theStatus = object.getString("status");
            if (theStatus.equals("success")) {
                JSONArray jsonArray = object.getJSONArray("data");
                // A non-empty array hides the placeholders. Until a reply comes, they keep the
                // visibility set in the layout.
                if (jsonArray.length() > 0) {
                    ordimageplaceholder.setVisibility(View.INVISIBLE);
                    ordtextholder.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject work = jsonArray.getJSONObject(i);
                        int prdocut_id;
                        String ordname;
                        int ordprice;
                        String ordImage;
                        int ordquantity;
                        String date;
                        int status;
                        int total;

                        // Every key is required. A missing one throws and ends the loop: the rows
                        // already read stay in the list, but no new adapter is attached.
                        prdocut_id = work.getInt("prdocut_id");
                        ordname = work.getString("name");
                        ordprice = work.getInt("price");
                        ordImage = work.getString("image");
                        ordquantity = work.getInt("quantity");
                        date = work.getString("date");
                        status = work.getInt("status");
                        total = work.getInt("total");

                        // The Orders constructor takes total before status and date, which differs
                        // from the order the fields are read in.
                        Orders orders = new Orders(prdocut_id, ordname, ordprice, ordImage, ordquantity, total, status, date);
                        ordersArrayList.add(orders);

                    }
                    // Attaching a fresh adapter over the same list makes the added rows appear.
                    ViewOrderRecView mainRecview = new ViewOrderRecView(ordersArrayList, this);
                    orderslist.setAdapter(mainRecview);
                } else {
                    ordimageplaceholder.setVisibility(View.VISIBLE);
                    ordtextholder.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(OrdersPage.this, "حدث خطأ ما", Toast.LENGTH_SHORT).show();
                hideDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(OrdersPage.this, "حدث خطأ ما", Toast.LENGTH_SHORT).show();
            hideDialog();
        }
        // Runs on every path, so the dialog is dismissed even after a parse error.
        hideDialog();
    }

    public void showDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("جاري التحميل ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
