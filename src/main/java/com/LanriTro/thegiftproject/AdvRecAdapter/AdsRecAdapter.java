/*
 * Shows a list of poster items in a RecyclerView, each as an image fetched by Picasso from the
 * shop host plus the poster's picture path. Tapping a poster opens ProductPage with a product link
 * built from that poster's product id. The activity is used both to inflate rows and to start the
 * next screen. The list is kept by reference, so the row count and binding follow whatever the
 * caller's list holds.
 */
package com.LanriTro.thegiftproject.AdvRecAdapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.AdvPoster;
import com.LanriTro.thegiftproject.ProductPage;
import com.LanriTro.thegiftproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public
class AdsRecAdapter extends RecyclerView.Adapter<AdsRecAdapter.advholder>
{
    ArrayList<AdvPoster> data;
    Activity activity;


    /**
     * Stores the caller's list itself, not a copy; changes to it show up after the adapter is told
     * to refresh.
     */
    public AdsRecAdapter(ArrayList<AdvPoster> data, Activity activity){
        this.data = data;
        this.activity = activity;
    }

    @NonNull
    @Override
    public advholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View advview = LayoutInflater.from(activity).inflate(R.layout.slider_items, parent,false);
        return new advholder(advview);
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull advholder holder, final int position) {

        Picasso.get().load("http://gift-shop.example/" + data.get(position).getPospic()).into(holder.advimage);

        // A new listener is set on every bind, replacing the one from the row's previous item. The
        // tap reads the list again at the position captured here.
        holder.advimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ProductIntent = new Intent(activity, ProductPage.class);
                ProductIntent.putExtra("ProductLink", "http://gift-shop.example/api/product/" + data.get(position).getPosproid());
                activity.startActivity(ProductIntent);

            }
        });
    }



    /**
     * Holds the row's image view so binding does not search the layout again.
     */
    public class advholder extends RecyclerView.ViewHolder{

        public ImageView advimage;


        public advholder(@NonNull View itemView) {
            super(itemView);
            advimage = itemView.findViewById(R.id.theimg);

        }
    }
}
