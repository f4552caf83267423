/*
 * Shows a fixed list of eight parent categories beside a two-column grid of their subcategories,
 * fetched from the server. The first load and each row tap send a GET for one category number. The
 * reply refills the shared subCategories list, and a new grid adapter is set over it. The
 * requested field lets only the latest request's reply reach the grid.
 */
package com.LanriTro.thegiftproject.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.CustomAdapters.SubCategoryCustomAdapter;
import com.LanriTro.thegiftproject.Model.SubCategory;
import com.LanriTro.thegiftproject.R;
import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesPage extends Fragment {
    View parentholder;
    Activity referencedactivity;
    public ListView categories;
    public ArrayAdapter<String> adapter;
    public RecyclerView grid;
    public ArrayList<String> cate;
    /**
     * Filled in place by each accepted reply and cleared first, so the grid shows one category at
     * a time.
     */
    public ArrayList<SubCategory> subCategories = new ArrayList<>();
    // The category asked for last: a reply for an earlier one that arrives after it is dropped.
    int requested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        referencedactivity = getActivity();
        parentholder = inflater.inflate(R.layout.fragment_categories_page, container, false);
        categories = parentholder.findViewById(R.id.categories);
        this.grid = parentholder.findViewById(R.id.grid);
        cate = new ArrayList<>();
        // Row order fixes the category number: the row at index i asks for category i + 1.
        cate.add("ملابس و أزياء");
        cate.add("الكترونيات");
        cate.add("الجمال والعطور");
        cate.add("مراكز و مؤسسات ");
        cate.add("هدايا و ألعاب");
        cate.add("المنزل و الأثاث");
        cate.add("مأكولات");
        cate.add("أخرى");

        adapter = new ArrayAdapter<>(referencedactivity, R.layout.parent_category_item, R.id.parrent_category_name, cate);
        categories.setAdapter(adapter);

        //Setting gridview
        this.grid.setHasFixedSize(true);
        GridLayoutManager grid = new GridLayoutManager(referencedactivity, 2,
                GridLayoutManager.VERTICAL, false);
        this.grid.setLayoutManager(grid);


        // Example: tapping the third row, position 2, requests /Pcategory/3.
        categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getSubCategories(position + 1);  //to get the categories from 1-8 and they are in equality order top to down
            }
        });

        // Category 1, the top row, is loaded at start. The adapter below is set over the
        // still-empty list and is replaced when the reply comes.
        getFirstList(1);
        SubCategoryCustomAdapter subcategoryadapter = new SubCategoryCustomAdapter(subCategories, referencedactivity);
        this.grid.setAdapter(subcategoryadapter);
        return parentholder;
    }

    /**
     * Records the number in requested before the request goes out, so an older reply still on the
     * way is dropped when it arrives.
     */
    public void getSubCategories(final int position) {

        String url = "http://store.example/api/Pcategory/" + position;
        requested = position;


        JsonObjectRequest subCategoriesReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Example: tap row 1, then row 2. If the reply for category 1 comes last, 1 !=
                // requested 2 and it is ignored.
                if (position != requested) return;
                subCategories.clear();
                JSONArray subCategoriesArray = null;
                try {
                    // Expects "data" as an array of objects with "id", "name" and "image". A
                    // missing key stops the loop, and the items read so far stay in the list and
                    // are still shown.
                    subCategoriesArray = response.getJSONArray("data");

                    for (int i = 0; i < subCategoriesArray.length(); i++) {
                        JSONObject c = subCategoriesArray.getJSONObject(i);
                        int id = c.getInt("id");
                        String name = c.getString("name");
                        String image = c.getString("image");
                        SubCategory subCategory = new SubCategory(id, name, image);
                        subCategories.add(subCategory);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new adapter over the refilled list redraws the grid.
                SubCategoryCustomAdapter adpt2 = new SubCategoryCustomAdapter(subCategories, referencedactivity);
                grid.setAdapter(adpt2);

            }
        }, new Response.ErrorListener() {

            // A failed request leaves the grid as it was, still showing the previous category.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(subCategoriesReq);
    }


    /**
     * Same request and handling as getSubCategories. It is used for the first load.
     */
    public void getFirstList(final int position) {
        // requested is set here too, so a row tapped before this first reply arrives wins over it.
        String url = "http://store.example/api/Pcategory/" + position;
        requested = position;


        JsonObjectRequest subCategoriesReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (position != requested) return;
                subCategories.clear();
                JSONArray subCategoriesArray = null;
                try {
                    subCategoriesArray = response.getJSONArray("data");

                    for (int i = 0; i < subCategoriesArray.length(); i++) {
                        JSONObject c = subCategoriesArray.getJSONObject(i);
                        int id = c.getInt("id");
                        String name = c.getString("name");
                        String image = c.getString("image");
                        SubCategory subCategory = new SubCategory(id, name, image);
                        subCategories.add(subCategory);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SubCategoryCustomAdapter adpt2 = new SubCategoryCustomAdapter(subCategories, referencedactivity);
                grid.setAdapter(adpt2);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(subCategoriesReq);
    }
}
