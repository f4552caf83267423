/*
 * Searches products and traders for a term and shows one result type at a time in a single
 * RecyclerView. The first term comes from the "SearchWords" intent extra and is searched only when
 * a network is reported. Later terms come from submitting the SearchView. searchres posts the
 * term, and parseData refills productArrayList and traderArrayList, then shows the products. The
 * two filter buttons swap the adapter between the lists and mark the chosen button.
 */
package com.LanriTro.thegiftproject;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.Product;
import com.LanriTro.thegiftproject.Model.Trader;
import com.LanriTro.thegiftproject.SearchRecView.SearchProductRecView;
import com.LanriTro.thegiftproject.SearchRecView.SearchTraderRecView;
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

public class SearchResults extends AppCompatActivity {
    public RecyclerView s_results;
    public SearchView searchwordssame;
    public Button ProFilBtn;
    public Button TraFilBtn;
    /**
     * Both lists are refilled by parseData and read by the adapters the filter buttons build, so
     * switching filters shows the latest results without a new request.
     */
    public ArrayList<Trader>traderArrayList=new ArrayList<>();
    public ArrayList<Product>productArrayList=new ArrayList<>();
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        searchwordssame=findViewById(R.id.searchwordssame);
        ProFilBtn=findViewById(R.id.f_products);
        TraFilBtn=findViewById(R.id.f_traders);
        s_results=findViewById(R.id.s_results);
        s_results.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        s_results.setLayoutManager(layoutManager);
        String searchword=getIntent().getStringExtra("SearchWords");
        // The term is set only as a hint, so the search box itself starts empty.
        searchwordssame.setQueryHint(searchword);
        Toast.makeText(this,searchword,Toast.LENGTH_LONG).show();

        if (isNetworkConnected()){
            searchres(searchword);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("لا يمكن عرض هذه الصفحة");
            dialog.setTitle("انت غير متصل بالانترنت");
            // A null listener just closes the dialog. No search runs, and the lists stay empty
            // until a query is submitted.
            dialog.setPositiveButton("حسناً", null);
            dialog.setCancelable(true);
            dialog.create().show();}

        ProFilBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen button gets the filled background and the other the bordered one.
                // Each tap builds a new adapter over the current list.
                ProFilBtn.setBackgroundResource(R.drawable.filter_bg_border_radius);
                TraFilBtn.setBackgroundResource(R.drawable.black_border_radius);
                SearchProductRecView productRecView = new SearchProductRecView(productArrayList, SearchResults.this);
                s_results.setAdapter(productRecView);
            }
        });
        TraFilBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProFilBtn.setBackgroundResource(R.drawable.black_border_radius);
                TraFilBtn.setBackgroundResource(R.drawable.filter_bg_border_radius);
                SearchTraderRecView traderRecView = new SearchTraderRecView(traderArrayList, SearchResults.this);
                s_results.setAdapter(traderRecView);
            }
        });
        searchwordssame.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchres(query);
                // Returning false lets the SearchView also carry out its default submit action
                // after the search is queued.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * thetarget is final so getParams can read it when Volley builds the POST body, posted as the
     * single field "key".
     */
    private void searchres(final String thetarget){
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shop.example/api/serch" ,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // parseData dismisses the dialog on every path, so this hideDialog finds
                        // it already closed and does nothing.
                        parseData(response);hideDialog();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(SearchResults.this,"تفقد اتصالك بالشبكة",Toast.LENGTH_LONG).show();
                        hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", thetarget);
                return params;
            }
        };
        //Post Request Exicution.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Expects "status", "products" and "trader" keys. On "success" both lists are cleared before
     * refilling, so results never pile up across searches. Any other status keeps the earlier
     * results in place and shows a toast.
     */
    public void parseData(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            String theresponse = jsonObject.getString("status");
            if (theresponse.equals("success")) {
                productArrayList.clear();
                traderArrayList.clear();
                JSONArray products= jsonObject.getJSONArray("products");
               // A missing "trader" array throws here after both lists were cleared, leaving them
               // empty for the catch block below.
               JSONArray traders = jsonObject.getJSONArray("trader");
           //All Products
               for (int i=0;i<products.length();i++) {
                JSONObject aproduct=products.getJSONObject(i);
                int id=aproduct.getInt("id");
                String pname=aproduct.getString("p_name");
                // These fields must be JSON numbers or numeric strings, or getInt throws and the
                // loop stops with only the products read so far.
                int plastprice=aproduct.getInt("p_lastPrice");
                int pprice=aproduct.getInt("price");
                String pimage=aproduct.getString("image");
                productArrayList.add(new Product(id,pname,plastprice,pprice,pimage));
                }
               //All Traders
                for (int i=0;i<traders.length();i++) {
                    JSONObject atrader = traders.getJSONObject(i);
                    int id = atrader.getInt("id");
                    String comname = atrader.getString("company");
                    String timage = atrader.getString("trader_image");
                    traderArrayList.add(new Trader(id,comname, timage));
                }
                // A successful search always shows the products list, but the filter buttons keep
                // the backgrounds from their last tap.
                SearchProductRecView productRecView = new SearchProductRecView(productArrayList, SearchResults.this);
                s_results.setAdapter(productRecView);
            }else {
                Toast.makeText(this, "لا توجد نتيجة", Toast.LENGTH_SHORT).show();
                hideDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("JsonError", e+"");
            // The lists may have been cleared or partly refilled: the shown list must follow them.
            if (s_results.getAdapter() != null) s_results.getAdapter().notifyDataSetChanged();
            Toast.makeText(this,"حدث خطأ اثناء التحميل",Toast.LENGTH_SHORT).show();
            hideDialog();
        }hideDialog();
    }
    /**
     * Reports only whether the system has an active network, not whether the search server
     * answers. The result decides whether the first search runs at all.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Runs one ping as a child process and blocks until it ends. Exit code 0 gives true, and any
     * exception gives false.
     */
    public Boolean isOnline() {
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = p1.waitFor();
            return (returnVal==0);

        } catch (Exception e) {
            e.printStackTrace();
        }return false;}

    /**
     * Each call replaces the field with a new dialog, so hideDialog can dismiss only the most
     * recent one.
     */
    public void showDialog() {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("جاري الحصول على النتائج ....");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    /**
     * showDialog must have run first, since progressDialog is unset before then. The isShowing
     * check makes repeated calls harmless.
     */
    public void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
