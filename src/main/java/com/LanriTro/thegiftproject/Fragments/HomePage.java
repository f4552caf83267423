/*
 * Builds the shop's home screen: three horizontal product lists, two looping image sliders with
 * page indicators, a search box and "show all" links. A single GET to the home endpoint returns
 * one JSON object, and gethomepage parses it into the list fields that the RecyclerView adapters
 * read. onCreateView and the swipe-to-refresh listener each check connectivity first, then either
 * start that request or show an alert. A blocking progress dialog is shown before each request and
 * hidden by both the success and error callbacks. The search listener is attached only inside the
 * response handler, so searching works once a response has arrived.
 */
package com.LanriTro.thegiftproject.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.LanriTro.thegiftproject.AdvRecAdapter.LooperSlidersAdapter;
import com.LanriTro.thegiftproject.CategoryProductsPage;
import com.LanriTro.thegiftproject.Model.AdvPoster;
import com.LanriTro.thegiftproject.Model.Product;
import com.LanriTro.thegiftproject.ProductsRecyclerViewer.ProRecViewer;
import com.LanriTro.thegiftproject.R;
import com.LanriTro.thegiftproject.SearchResults;
import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Keeps the parsed home data in fields that outlive a single request, so each refresh
     * overwrites the same lists that the adapters were built from.
     */
    public class HomePage extends Fragment {
        public SearchView searchwords;
        public LinearLayout HomePageVis;
        public PageIndicatorView indicator1,indicator2;
        public LoopingViewPager looperpage1,looperpage2,looperpage3;
        public RecyclerView featuredrecycle,recentrecycle,mostviewrecycle;
        /**
         * These three lists are owned by the fragment and handed to the ProRecViewer adapters. A
         * refresh clears and refills a list only when its JSON array is non-empty, so an empty
         * array keeps the previous products on screen.
         */
        private ArrayList<Product> featuredlist = new ArrayList<Product>();
        private ArrayList<Product> recentlist = new ArrayList<Product>();
        private ArrayList<Product> mostviewlist = new ArrayList<Product>();
        TextView showallfeatured ,showallrecent,showallmost ;
        /**
         * slide1list feeds looperpage1 and indicator1, and slide3list feeds looperpage3 and
         * indicator2. All three are refilled under the same non-empty rule as the product lists.
         */
        public ArrayList<AdvPoster> slide1list = new ArrayList<AdvPoster>();
        public ArrayList<AdvPoster> slide2list = new ArrayList<AdvPoster>();
        public ArrayList<AdvPoster> slide3list = new ArrayList<AdvPoster>();
        public ImageView gosearch;
        View parentholder;
        /**
         * Holds the dialog created by the latest showDialog call; hideDialog only ever sees this
         * one instance.
         */
        ProgressDialog progressDialog;
        /**
         * Captured in onCreateView and reused for the layout managers and the toasts shown from
         * network callbacks.
         */
        Activity referencedactivity;

        /**
         * Order matters here: views are inflated and looked up, listeners and layout managers are
         * set, the request is started, and then adapters are attached. The request is
         * asynchronous, so those adapters first show empty lists and are replaced when the
         * response arrives.
         */
        @Override
        public View onCreateView(LayoutInflater thepage, ViewGroup container, Bundle savedInstanceState) {
            /*context holder*/
            referencedactivity = getActivity();
            /*context holder*/
            parentholder = thepage.inflate(R.layout.fragment_home_page,container,false);
            /*Swipe-refresh declare*/
            final SwipeRefreshLayout refreshpage = parentholder.findViewById(R.id.refreshpage);
            // Pull-to-refresh repeats the initial load path: check the network, then either reload
            // or explain why it cannot.
            refreshpage.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The boolean from isNetworkConnected is boxed into a Boolean and unboxed
                    // again by the if.
                    Boolean isconnected = isNetworkConnected();
                    if (isconnected){
                        // Starts the reload; parsing and redrawing happen later in the Volley
                        // callback.
                        gethomepage();
                    }else {
                        // Offline branch: shows an alert instead of making a request that would
                        // only reach the error listener.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("لا يمكن عرض هذه الصفحة");
                        builder.setTitle("انت غير متصل بالانترنت");
                        // The empty listener means the button just closes the alert.
                        builder.setPositiveButton("حسناً", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        // setCancelable(true) also lets back or an outside tap dismiss the alert.
                        builder.setCancelable(true);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    // The spinner is stopped immediately after the request is queued, not when it
                    // finishes; the progress dialog covers the actual loading.
                    refreshpage.setRefreshing(false);
                }
            });
            /*Swipe-refresh declare end*/
            /*find views*/
            HomePageVis = parentholder.findViewById(R.id.HomePageVis);
            // These three labels open the full list for each home section.
            showallfeatured  = parentholder.findViewById(R.id.showallfeatured);
            showallrecent  = parentholder.findViewById(R.id.showallrecent);
            showallmost  = parentholder.findViewById(R.id.showallmost);
            indicator1 = parentholder.findViewById(R.id.indicator1);
            indicator2 = parentholder.findViewById(R.id.indicator2);
            searchwords = parentholder.findViewById(R.id.searchwords);
            /*find views*/
            /*look more clicks*/
            showallfeatured.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CategoryProductsPage receives the endpoint to load through the
                    // "thewantedlink" extra. The featured section uses index/3.
                    Intent showall = new Intent(getActivity(), CategoryProductsPage.class);
                    showall.putExtra("thewantedlink","http://giftshop.example/api/index/3");
                    getActivity().startActivity(showall);
                }

            });
            showallrecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent showall = new Intent(getActivity(), CategoryProductsPage.class);
                    // The recent section uses index/1. This matches the "latest" array that fills
                    // recentlist.
                    showall.putExtra("thewantedlink","http://giftshop.example/api/index/1");
                    getActivity().startActivity(showall);
                }
            });
            showallmost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent showall = new Intent(getActivity(), CategoryProductsPage.class);
                    // The most-viewed section uses index/2. This matches the "highView" array that
                    // fills mostviewlist.
                    showall.putExtra("thewantedlink","http://giftshop.example/api/index/2");
                    getActivity().startActivity(showall);
                }
            });
            /*look more clicks*/
            /*recycle views*/
            featuredrecycle = parentholder.findViewById(R.id.thetrends);
            recentrecycle = parentholder.findViewById(R.id.recentpro);
            mostviewrecycle = parentholder.findViewById(R.id.mostview);
            /*recycle views*/
            /*sliders*/
            looperpage1 = parentholder.findViewById(R.id.thepager);
            // These are the two sliders that the response handler binds to slide1list and
            // slide3list.
            looperpage3 = parentholder.findViewById(R.id.thepager1);
            /*sliders*/
            /*layout managers*/
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(referencedactivity,LinearLayoutManager.HORIZONTAL,false);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(referencedactivity,LinearLayoutManager.HORIZONTAL,false);
            LinearLayoutManager layoutManager3 = new LinearLayoutManager(referencedactivity,LinearLayoutManager.HORIZONTAL,false);

            // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size,
            // so it can skip relayout of the parent.
            featuredrecycle.setHasFixedSize(true);
            featuredrecycle.setLayoutManager(layoutManager1);
            recentrecycle.setHasFixedSize(true);
            recentrecycle.setLayoutManager(layoutManager2);
            mostviewrecycle.setHasFixedSize(true);
            mostviewrecycle.setLayoutManager(layoutManager3);
            /*layout managers*/
            /*open home page request*/
            Boolean isconnected = isNetworkConnected();
            if (isconnected){
                gethomepage();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("لا يمكن عرض هذه الصفحة");
                builder.setTitle("انت غير متصل بالانترنت");
                builder.setPositiveButton("حسناً", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            /*open home page request*/
            /*recycle declares*/
            ProRecViewer proadapter1 = new ProRecViewer(featuredlist,getActivity());
            ProRecViewer proadapter2 = new ProRecViewer(recentlist,getActivity());
            ProRecViewer proadapter3 = new ProRecViewer(mostviewlist,getActivity());
            featuredrecycle.setAdapter(proadapter1);
            recentrecycle.setAdapter(proadapter2);
            mostviewrecycle.setAdapter(proadapter3);
            /*recycle declares*/
            return parentholder;
        }
        /**
         * Shows the blocking dialog, builds a GET request with no body, and queues it on the
         * AppController singleton. Volley delivers the listener and error callbacks on the main
         * thread, so they can touch views directly.
         */
        public void gethomepage(){
                showDialog();
                JsonObjectRequest openthepage = new JsonObjectRequest(Request.Method.GET, "http://giftshop.example/api/home", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // These locals are reused by every parsing loop below.
                    int theid,price,lastprice;
                    String name,imageurl,rate;
                    try {
                        // All eight arrays are fetched before anything is changed. A response
                        // missing any key, including "cloth" and "elctro", throws JSONException
                        // straight to the catch. Visibility and every list then stay as they were.
                        JSONArray the1sliderarray = response.getJSONArray("slide1");
                        JSONArray the2sliderarray = response.getJSONArray("slide2");
                        JSONArray the3sliderarray = response.getJSONArray("slide3");
                        JSONArray thetrendingarray = response.getJSONArray("latest");
                        JSONArray themostviewedarray = response.getJSONArray("highView");
                        JSONArray thefeaturedarray = response.getJSONArray("feutred");
                        final JSONArray thefirstcategory = response.getJSONArray("cloth");
                        final JSONArray thesecondcategory = response.getJSONArray("elctro");
                        // The content container becomes visible only once all expected keys are
                        // present.
                        HomePageVis.setVisibility(View.VISIBLE);
                        // Example: if slide1 holds 3 entries, slide1list is cleared and refilled
                        // with 3 posters, and indicator1 shows 3 dots. If it holds 0 entries, a
                        // toast appears and the old posters remain.
                        if (the1sliderarray.length() > 0){
                            slide1list.clear();
                            for (int w=0;w<the1sliderarray.length();w++){
                                JSONObject curstuff = the1sliderarray.getJSONObject(w);
                                // getInt and getString throw on a missing field. Because the list
                                // was already cleared, a failure midway leaves it only partly
                                // filled.
                                theid = curstuff.getInt("id");
                                imageurl = curstuff.getString("image");
                                slide1list.add(new AdvPoster(1,imageurl,theid));
                            }
                            // Only slider 1 and slider 3 update an indicator count.
                            indicator1.setCount(slide1list.size());
                        }else{
                            Toast.makeText(getActivity(), "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                        }
                        if (the2sliderarray.length() > 0){
                            slide2list.clear();
                            for (int w=0;w<the2sliderarray.length();w++){
                                JSONObject curstuff = the2sliderarray.getJSONObject(w);
                                theid = curstuff.getInt("id");
                                imageurl = curstuff.getString("image");
                                slide2list.add(new AdvPoster(1,imageurl,theid));
                            }
                        }else{
                            Toast.makeText(getActivity(), "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                        }
                        if (the3sliderarray.length() > 0){
                            slide3list.clear();
                            for (int w=0;w<the3sliderarray.length();w++){
                                JSONObject curstuff = the3sliderarray.getJSONObject(w);
                                theid = curstuff.getInt("id");
                                imageurl = curstuff.getString("image");
                                slide3list.add(new AdvPoster(1,imageurl,theid));
                            }
                            indicator2.setCount(slide3list.size());
                        }else{
                            Toast.makeText(getActivity(), "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                        }
                        // The "latest" array fills recentlist, which appears in recentrecycle
                        // under the recent heading.
                        if (thetrendingarray.length() > 0){
                            recentlist.clear();
                            for (int w=0;w<thetrendingarray.length();w++){
                                JSONObject curstuff = thetrendingarray.getJSONObject(w);
                                theid = curstuff.getInt("id");
                                name = curstuff.getString("p_name");
                                // Both prices are read as ints. JSONObject.getInt also accepts
                                // numeric strings but throws on anything it cannot convert.
                                lastprice = curstuff.getInt("p_lastPrice");
                                price = curstuff.getInt("price");
                                imageurl = curstuff.getString("image");
                                // The rating is kept as a string exactly as sent.
                                rate = curstuff.getString("rate");
                                recentlist.add(new Product(theid,name,lastprice,price,imageurl,rate));
                            }
                        }else{
                            Toast.makeText(getActivity(), "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                        }
                        // The "highView" array fills mostviewlist.
                        if (themostviewedarray.length() > 0){
                            mostviewlist.clear();
                            for (int w=0;w<themostviewedarray.length();w++){
                                JSONObject curstuff = themostviewedarray.getJSONObject(w);
                                theid = curstuff.getInt("id");
                                name = curstuff.getString("p_name");
                                lastprice = curstuff.getInt("p_lastPrice");
                                price = curstuff.getInt("price");
                                imageurl = curstuff.getString("image");
                                rate = curstuff.getString("rate");
                                mostviewlist.add(new Product(theid,name,lastprice,price,imageurl,rate));
                            }
                        }else{
                            Toast.makeText(getActivity(), "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                        }
                        // The key is read as "feutred", spelled exactly this way, and fills
                        // featuredlist.
                        if (thefeaturedarray.length() > 0){
                            featuredlist.clear();
                            for (int w=0;w<thefeaturedarray.length();w++){
                                JSONObject curstuff = thefeaturedarray.getJSONObject(w);
                                theid = curstuff.getInt("id");
                                name = curstuff.getString("p_name");
                                lastprice = curstuff.getInt("p_lastPrice");
                                price = curstuff.getInt("price");
                                imageurl = curstuff.getString("image");
                                rate = curstuff.getString("rate");
                                featuredlist.add(new Product(theid,name,lastprice,price,imageurl,rate));
                            }
                        }else{
                            Toast.makeText(getActivity(), "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Calling hideDialog here and again at the end is harmless because
                        // hideDialog checks isShowing first.
                        hideDialog();
                        Toast.makeText(referencedactivity, "حدث خطأ اثناء التحميل .. اعد تحميل الصفحة", Toast.LENGTH_LONG).show();
                    }
                    /*auto scrolls*/
                    LooperSlidersAdapter slide1adapter = new LooperSlidersAdapter(getActivity(), slide1list, true);
                    looperpage1.setAdapter(slide1adapter);
                    looperpage1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override public void onPageScrolled(int i, float v, int i1) {}
                        // The pager position is shifted down by one before it is passed to the
                        // indicator. Pager position 1 selects indicator dot 0.
                        @Override public void onPageSelected(int i) {indicator1.setSelection(i-1);}
                        @Override public void onPageScrollStateChanged(int i) { }

                    });
                    // The third slider pairs with indicator2, using the same one-position shift.
                    LooperSlidersAdapter slide3adapter = new LooperSlidersAdapter(getActivity(), slide3list, true);
                    looperpage3.setAdapter(slide3adapter);
                    looperpage3.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override public void onPageScrolled(int i, float v, int i1) {}
                        @Override public void onPageSelected(int i) {indicator2.setSelection(i-1);}
                        @Override public void onPageScrollStateChanged(int i) { }

                    });
                    /*auto scrolls*/
                    /*recycle2 view declare*/
                    ProRecViewer proadapter = new ProRecViewer(featuredlist,getActivity());
                    featuredrecycle.setAdapter(proadapter);
                    ProRecViewer proadapter2 = new ProRecViewer(recentlist,getActivity());
                    recentrecycle.setAdapter(proadapter2);
                    ProRecViewer proadapter3 = new ProRecViewer(mostviewlist,getActivity());
                    mostviewrecycle.setAdapter(proadapter3);
                    /*recycle2 view declare*/
                    hideDialog();
                    /*serching*/
                    searchwords.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String s) {
                            // Focus is removed before leaving, so the search field does not keep
                            // focus when the user comes back.
                            searchwords.clearFocus();
                            Intent searchintent = new Intent(getActivity(),
                                    SearchResults.class);
                            // The query is passed to SearchResults under "SearchWords". The
                            // empty-string concatenation turns the query into a plain String.
                            searchintent.putExtra("SearchWords",""+s);
                            startActivity(searchintent);
                            // Returning false lets SearchView also perform its default submit
                            // handling.
                            return false;
                        }
                        @Override
                        public boolean onQueryTextChange(String s) {
                            // Typing does nothing; only submission starts a search.
                            return false;
                        }
                    });
                    /*serching*/
                    /*hide the loding*/
                    hideDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The empty-string concatenation turns a null error message into the text
                    // "null" instead of passing null to Log.e.
                    Log.e("Error", ""+error.getMessage());
                    Toast.makeText(referencedactivity, "حدث خطأ اثناء التحميل .. اعد تحميل الصفحة", Toast.LENGTH_LONG).show();
                    // Hides the dialog so the user is not blocked after a network or server
                    // failure.
                    hideDialog();
                }
            });
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(openthepage);
        }
        //Loading Dialog
        public void showDialog() {
            // A new dialog is created on every call and replaces the field. An earlier dialog that
            // is still showing can no longer be dismissed through hideDialog.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("جاري التحميل ...");
            // The dialog is not cancelable, so it blocks the screen until hideDialog runs from a
            // callback.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        public void hideDialog() {
            // The isShowing check makes repeated calls, as happen on the success and parse-failure
            // paths, safe no-ops after the first dismissal.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        //Loading Dialog
        //Check Network
        private boolean isNetworkConnected() {
            // Asks the system ConnectivityManager through the hosting activity.
            ConnectivityManager cm = (ConnectivityManager) (getActivity())
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A non-null active network only means some network is up. It does not prove the
            // server can be reached; in that case the request fails into the error listener
            // instead.
            return cm.getActiveNetworkInfo() != null;
        }
        //Check Network
    }
