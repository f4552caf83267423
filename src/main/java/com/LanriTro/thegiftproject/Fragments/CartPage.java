/*
 * Shows the shopping cart kept in the local cart database, deletes the rows the user has marked,
 * and sends the marked rows to the server as one order. onCreateView loads the rows into a
 * RecyclerView and sums their total. The delete button and the order button each reopen the
 * database and redraw from it. Ordering passes a gate kept in the "GiftPref" preferences:
 * "OrderAgainCounter" must be "Available" and a login id and token must be stored before
 * orderselected posts the order. A success reply sets the gate to "Wait", and settimer schedules a
 * broadcast about two minutes later.
 */
package com.LanriTro.thegiftproject.Fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.DBHCart.DBHCart;
import com.LanriTro.thegiftproject.InCartRec.InCartRecView;
import com.LanriTro.thegiftproject.Model.InCart;
import com.LanriTro.thegiftproject.R;
import com.LanriTro.thegiftproject.RecieversFiles.OrderAgainCounter;
import com.LanriTro.thegiftproject.SignInPage;
import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartPage extends Fragment {
    View parentholder;
    Activity referencedactivity;
    private RecyclerView cartitems;
    private ImageView deletechosen;
    /**
     * Rows shown by the adapter. A delete replaces them with a fresh database read; an order click
     * replaces them with only the marked rows.
     */
    public ArrayList<InCart> theitems = new ArrayList<>();
    private Button ordernow;
    private TextView generalprice;
    SharedPreferences pref;
    /**
     * The empty-cart picture and text below it are visible only while the cart has no rows.
     */
    public ImageView cartimageholder;
    public TextView carttextholder;

    /**
     * Created anew by each showDialog call, so hideDialog acts on the latest one.
     */
    ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentholder = inflater.inflate(R.layout.fragment_cart_page, container, false);
        referencedactivity = getActivity();
        cartitems = parentholder.findViewById(R.id.cartitems);
        deletechosen = parentholder.findViewById(R.id.deletechosen);
        ordernow = parentholder.findViewById(R.id.ordernow);
        generalprice = parentholder.findViewById(R.id.generalprice);
        cartimageholder = parentholder.findViewById(R.id.cartimageholder);
        carttextholder = parentholder.findViewById(R.id.carttextholder);
        // This helper serves the first load and the total below; each click handler opens its own.
        final DBHCart dbHelper = new DBHCart(getActivity());
        theitems = dbHelper.getallcartitems();
        // INVISIBLE rather than GONE keeps the space these views take in the layout.
        if (theitems.size() == 0) {
            cartimageholder.setVisibility(View.VISIBLE);
            carttextholder.setVisibility(View.VISIBLE);
        } else {
            cartimageholder.setVisibility(View.INVISIBLE);
            carttextholder.setVisibility(View.INVISIBLE);
        }
        cartitems.setHasFixedSize(true);
        //layout manager instance for recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(referencedactivity, LinearLayoutManager.VERTICAL, false);
        cartitems.setLayoutManager(layoutManager);
        //passing our list to RecyclerView adapter i made with constructor

        InCartRecView cartadapter = new InCartRecView(theitems, getActivity());
        //set adapter to recycle view
        cartitems.setAdapter(cartadapter);
        // Deletes each row the database marks as chosen, then rebuilds the list and the total from
        // what is left. With nothing marked the click does nothing, not even a redraw.
        deletechosen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBHCart dbHelper = new DBHCart(referencedactivity);
                // This local hides the TextView field of the same name, which is why the text is
                // set through CartPage.this below.
                int generalprice = 0;
                ArrayList<Integer> chosenitems = dbHelper.getchosen();
                if (chosenitems.size() != 0) {
                    for (int i = 0; i < chosenitems.size(); i++) {
                        // A failed delete is only logged. The loop goes on with the next id, and
                        // the reload below shows whatever remains.
                        boolean delvalue = dbHelper.deleteitem(chosenitems.get(i));
                        if (delvalue) {
                            Log.e("Operation Delete", "Done");
                        } else {
                            Log.e("Operation Delete", "Not Done");
                        }
                    }
                    theitems = dbHelper.getallcartitems();
                    // A new adapter over the fresh list replaces the old one, so the view matches
                    // what the database now holds.
                    InCartRecView cartadapter = new InCartRecView(theitems, getActivity());
                    cartitems.setAdapter(cartadapter);
                    ArrayList<Integer> prices = dbHelper.getprices();
                    ArrayList<Integer> quantities = dbHelper.getquantities();
                    // The total is the sum of price times quantity over two lists read in the same
                    // row order, so quantities must be at least as long as prices. Example: prices
                    // 10 and 25 with quantities 2 and 1 give 10*2 + 25*1 = 45.
                    for (int i = 0; i < prices.size(); i++) {
                        generalprice += prices.get(i) * quantities.get(i);
                    }
                    if (theitems.size() == 0) {
                        cartimageholder.setVisibility(View.VISIBLE);
                        carttextholder.setVisibility(View.VISIBLE);
                    } else {
                        cartimageholder.setVisibility(View.INVISIBLE);
                        carttextholder.setVisibility(View.INVISIBLE);
                    }
                    CartPage.this.generalprice.setText("" + generalprice);


                }

            }
        });
        // Same total as in the delete handler, worked out once when the view is built; an empty
        // cart shows 0.
        int generalprice = 0;
        ArrayList<Integer> prices = dbHelper.getprices();
        ArrayList<Integer> quantities = dbHelper.getquantities();
        for (int i = 0; i < prices.size(); i++) {
            generalprice += prices.get(i) * quantities.get(i);
        }
        this.generalprice.setText("" + generalprice);

        // The order flow runs in this order: marked rows, then network, then the gate in
        // preferences, then login, then orderselected.
        ordernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBHCart dbHelper = new DBHCart(getActivity());
                theitems = dbHelper.getchosencartitems();
                // With nothing marked, a toast asks the user to pick a product and no request is
                // made.
                if (theitems.size() == 0) {
                    Toast.makeText(getActivity(), "حدد المنتج المراد طلبه", Toast.LENGTH_LONG).show();
                    return;
                }

                if (isNetworkConnected()) {

                    try {
                        SharedPreferences prefCounter = getActivity().getSharedPreferences("GiftPref", Context.MODE_PRIVATE);

                        // Any value other than "Available", such as the "Wait" written after a
                        // successful order, blocks ordering with a try-later toast.
                        if (prefCounter.contains("OrderAgainCounter")) {
                            if (prefCounter.getString("OrderAgainCounter", null).equals("Available")) {


                                // Only the presence of the keys is checked here; orderselected
                                // also rejects values that are present but empty.
                                if (prefCounter.contains("theid") && prefCounter.contains("token")) {
                                    orderselected(theitems);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("يرجى تسجيل الدخول لإتمام الطلب");
                                    builder.setTitle("لا يمكن اجراء الطلب");
                                    builder.setCancelable(true);
                                    // This button opens the sign-in page and finishes the host
                                    // activity.
                                    builder.setNegativeButton("الذهاب للتسجيل", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent startthesignin = new Intent(getActivity(), SignInPage.class);
                                            startActivity(startthesignin);
                                            getActivity().finish();
                                        }
                                    });
                                    AlertDialog alertDialog2 = builder.create();
                                    alertDialog2.show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "حاول الطلب لاحقا", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // On the first order the gate key is missing, so it is created as
                            // "Available". apply updates the in-memory preferences at once, and
                            // prefCounter reads the same "GiftPref" file, so the read just below
                            // sees the new value.
                            SharedPreferences sharedPref2 = getActivity().getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref2.edit();
                            editor.putString("OrderAgainCounter", "Available");
                            editor.apply();
                            if (prefCounter.getString("OrderAgainCounter", null).equals("Available")) {


                                if (prefCounter.contains("theid") && prefCounter.contains("token")) {
                                    orderselected(theitems);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("يرجى تسجيل الدخول لإتمام الطلب");
                                    builder.setTitle("لا يمكن اجراء الطلب");
                                    builder.setCancelable(true);
                                    builder.setNegativeButton("الذهاب للتسجيل", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent startthesignin = new Intent(getActivity(), SignInPage.class);
                                            startActivity(startthesignin);
                                            getActivity().finish();
                                        }
                                    });
                                    AlertDialog alertDialog2 = builder.create();
                                    alertDialog2.show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "حاول الطلب لاحقا", Toast.LENGTH_LONG).show();
                            }
                        }


                    } catch (JSONException e) {
                        // orderselected declares JSONException from building the cart payload, and
                        // here it is only printed.
                        e.printStackTrace();
                    }
                } else {
                    // When offline, a dialog with a single OK button is shown, nothing is sent,
                    // and the marked rows stay marked.
                    AlertDialog.Builder builder = new AlertDialog.Builder(referencedactivity);
                    builder.setMessage("يرجى الاتصال بالانترنت");
                    builder.setTitle("لا يمكن الطلب");
                    builder.setPositiveButton("حسناً", null);
                    builder.setCancelable(true);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }

            }
        });

        //return that view holder in that fragment

        return parentholder;
    }

    /**
     * Sends the given rows as one order. It shows the progress dialog first and hides it on the
     * empty-login exit, on a reply and on a request error.
     */
    private void orderselected(ArrayList<InCart> items) throws JSONException {

        showDialog();
        pref = getActivity().getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
        if (pref.contains("theid") && pref.contains("token")) {
            String theid = pref.getString("theid", "");
            String token = pref.getString("token", "");
            // Keys that are present but empty count as logged out. The dialog is hidden and the
            // same sign-in prompt as in the click handler is shown.
            if (theid.isEmpty() || token.isEmpty()) {
                hideDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("يرجى تسجيل الدخول لإتمام الطلب");
                builder.setTitle("لا يمكن اجراء الطلب");
                builder.setCancelable(true);
                builder.setNegativeButton("الذهاب للتسجيل", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent startthesignin = new Intent(getActivity(), SignInPage.class);
                        startActivity(startthesignin);
                        getActivity().finish();
                        hideDialog();
                    }
                });
                hideDialog();
                AlertDialog alertDialog2 = builder.create();
                alertDialog2.show();
                return;

            }

            // Each row becomes one object with its description, quantity and product id, under the
            // keys exactly as written. Two marked rows give a two-element array.
            JSONArray gatheranddeploy = new JSONArray();

            for (int i = 0; i < items.size(); i++) {
                JSONObject alldata = new JSONObject();
                alldata.put("descreption", items.get(i).getItemdescription());
                alldata.put("quantity", items.get(i).getItemquantity());
                alldata.put("product_id", items.get(i).getItemproid());
                gatheranddeploy.put(alldata);
            }

            // The request body holds the user id and token from preferences, a fixed address
            // string, and the cart array.
            JSONObject postData = new JSONObject();
            try {
                postData.put("user_id", theid);
                postData.put("addres", "غزة");
                postData.put("token", token);
                postData.put("cart", gatheranddeploy);

            } catch (JSONException e) {
                e.printStackTrace();
                hideDialog();
            }

            // A POST with the JSON body. Volley calls onResponse or onErrorResponse on the main
            // thread, so they may touch views directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://store.example/api/addOrder", postData, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("API", response.toString());

                    try {
                        // Only a "status" of "Success", in any letter case, counts as a placed
                        // order. Then the counter is set to "Wait" and the timer in settimer is
                        // started. The user may have left the page meanwhile: the counter and timer
                        // go through the activity kept from onCreateView, and the dialog shows
                        // only while the page is still there.
                        if (response.getString("status").equalsIgnoreCase("Success")) {
                            final Dialog dialog = new Dialog(referencedactivity);

                            dialog.setContentView(R.layout.order_sent_dialog);

                            if (isAdded()) dialog.show();
                            hideDialog();
                            SharedPreferences sharedPref = referencedactivity.getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("OrderAgainCounter", "Wait");
                            editor.apply();
                            settimer();

                        } else {
                            // Any other status shows the server's "msg" text and leaves the gate
                            // as it was, so the user can order again.
                            Toast.makeText(referencedactivity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            hideDialog();
                        }

                    } catch (JSONException e) {
                        // A reply with no "status", or a non-success reply with no "msg", ends
                        // here with the dialog hidden.
                        e.printStackTrace();
                        hideDialog();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("API", "Error: " + error.toString());
                    // On a network or HTTP failure the gate and the timer are not touched.
                    Toast.makeText(referencedactivity, "Unable to contact server.", Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Marks the request body as JSON.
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
     * The dialog cannot be cancelled, so back does not dismiss it while the order is in flight. It
     * is tied to the activity kept in referencedactivity.
     */
    public void showDialog() {

        progressDialog = new ProgressDialog(referencedactivity);

        progressDialog.setMessage("جاري ارسال الطلب ....");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideDialog() {

        // Dismisses only a dialog still on screen, so a second call, as the sign-in paths make,
        // does nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // True when the system reports an active network; this says nothing about whether the
        // server can be reached.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Schedules a broadcast to OrderAgainCounter about two minutes from now. cal starts at the
     * current time and gets its own day, hour and minute set back onto it, so it still equals now,
     * seconds included. Adding 120000 ms moves it two minutes on: an order at 10:15:30 sets the
     * alarm for 10:17:30.
     */
    public void settimer() {
        AlarmManager am = (AlarmManager) referencedactivity.getSystemService(Context.ALARM_SERVICE);
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        Calendar calnew = Calendar.getInstance();
        calnew.setTime(date);
        int date1 = calnew.get(Calendar.DAY_OF_MONTH);
        int hours = calnew.get(Calendar.HOUR);
        int min = calnew.get(Calendar.MINUTE);
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, date1);
        cal.set(Calendar.HOUR, hours);
        cal.set(Calendar.MINUTE, min);
        Long theDate = cal.getTimeInMillis() + 120000;
        Intent intent = new Intent(referencedactivity, OrderAgainCounter.class);
        // Request code 700 with FLAG_CANCEL_CURRENT cancels the pending intent from an earlier
        // call before a new one is made.
        PendingIntent pi = PendingIntent.getBroadcast(referencedactivity, 700, intent, PendingIntent.FLAG_CANCEL_CURRENT);


        // API 23 and up use setExactAndAllowWhileIdle so the alarm also fires while the device
        // idles. API 19 to 22 use setExact, and older versions set no alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, theDate, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, theDate, pi);
        }
    }

}
