/*
 * Turns a list of products into search-result rows for a RecyclerView, each with a Picasso-loaded
 * image from the shop server, the title, the current price and a struck-through previous price.
 * The list and the host activity are kept by reference from the constructor. Tapping a row opens
 * ProductPage with the product's API link and id, and from most activities it also finishes the
 * current one.
 */
package com.LanriTro.thegiftproject.SearchRecView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.Product;
import com.LanriTro.thegiftproject.ProductPage;
import com.LanriTro.thegiftproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchProductRecView extends RecyclerView.Adapter<SearchProductRecView.prowithrateview> {

    ArrayList<Product> data;
    Activity activity;

    public ArrayList<Integer> favoproducts = new ArrayList<>();

    public SearchProductRecView(ArrayList<Product> data, Activity activity){
        this.data = data;
        this.activity = activity;
    }

    /**
     * Holds the views of one search_product_item row, looked up once when the row is created so
     * that rebinding while scrolling skips repeated findViewById calls.
     */
    public class prowithrateview extends RecyclerView.ViewHolder {


        public LinearLayout fromsearchtopro;
        public ImageView propic ;
        public TextView proname,proprice,prolastprice;

        public prowithrateview(@NonNull View itemView) {
            super(itemView);
            fromsearchtopro = itemView.findViewById(R.id.fromsearchtopro);
            propic = itemView.findViewById(R.id.s_pro_image);
            proname = itemView.findViewById(R.id.s_pro_name);
            proprice = itemView.findViewById(R.id.s_pro_price);
            prolastprice = itemView.findViewById(R.id.s_pro_lastprice);
        }
    }

    @NonNull
    @Override
    public prowithrateview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //InflaterLayout to get XML information
        View view = LayoutInflater.from(activity).inflate(R.layout.search_product_item , parent , false);
        //return instance block object
        return new prowithrateview(view);
    }

    @Override
    public int getItemCount() {
        //count of data
        return data.size();
    }

    /**
     * Runs for each visible position and again whenever a recycled row is reused, so every field
     * and the click listener are set anew for position i.
     */
    @Override
    public void onBindViewHolder(@NonNull prowithrateview holder, final int i) {
        //setting data for each object

        Picasso.get().load("http://shop.example/"+data.get(i).getProimage()).into(holder.propic);
        // Concatenating with an empty string turns a null title into the text "null" instead of
        // throwing.
        holder.proname.setText(""+data.get(i).getProtitle());
        holder.proprice.setText("₪ "+data.get(i).getProprice());
        holder.prolastprice.setText("₪ "+data.get(i).getProlastprice());
        // OR-ing keeps the flags the view already has and adds strike-through; reapplying it on
        // every bind keeps recycled rows struck through.
        holder.prolastprice.setPaintFlags(holder.prolastprice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);

        // The listener captures i at bind time and reads data when tapped, so the list must still
        // hold an item at that index.
        holder.fromsearchtopro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TheActivity" , ""+activity.getLocalClassName());
                // getLocalClassName gives the class name relative to the app package, so these
                // three names match activities at the package root; from them the product page
                // opens on top and back returns to them.
                if(activity.getLocalClassName().equals("MenuPage") || activity.getLocalClassName().equals("TraderPage") || activity.getLocalClassName().equals("SearchResults")){
                    Intent toproduct = new Intent(activity, ProductPage.class);
                    toproduct.putExtra("ProductLink" , "http://shop.example/api/product/"+data.get(i).getProid());
                    toproduct.putExtra("ProductId" , ""+data.get(i).getProid());
                    activity.startActivity(toproduct);
                }else {
                    Intent toproduct = new Intent(activity, ProductPage.class);
                    toproduct.putExtra("ProductLink" , "http://shop.example/api/product/"+data.get(i).getProid());
                    toproduct.putExtra("ProductId" , ""+data.get(i).getProid());
                    activity.startActivity(toproduct);
                    // Finishing removes the current screen from the back stack, so pressing back
                    // on the product page skips it.
                    activity.finish();
                }

            }
        });

    }


}
