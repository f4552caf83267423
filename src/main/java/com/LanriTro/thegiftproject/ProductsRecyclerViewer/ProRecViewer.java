/*
 * Lists products in a RecyclerView, each with picture, title, price and rating, and opens
 * ProductPage when a picture is tapped. The holder resolves its views once, and onBindViewHolder
 * fills them from the Product at the position and attaches the click handler. The handler uses the
 * host activity's local class name to decide whether the current screen is kept or finished once
 * ProductPage starts.
 */
package com.LanriTro.thegiftproject.ProductsRecyclerViewer;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.Product;
import com.LanriTro.thegiftproject.ProductPage;
import com.LanriTro.thegiftproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProRecViewer extends RecyclerView.Adapter<ProRecViewer.prowithrateview> {
    ArrayList<Product> data;
    Activity activity;
    public ArrayList<Integer> favoproducts = new ArrayList<>();

    /**
     * data drives getItemCount and every bind; activity is the inflation context and is also used
     * to start and finish screens.
     */
    public ProRecViewer(ArrayList<Product> data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    @NonNull
    @Override
    public prowithrateview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.new_product_item, parent, false);
        return new prowithrateview(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final prowithrateview holder, final int position) {
        Picasso.get().load("http://store.example/" + data.get(position).getProimage()).into(holder.propic);
        // Concatenating with an empty string turns the title into text, so a null title shows as
        // the word null.
        holder.proname.setText("" + data.get(position).getProtitle());
        // For a price of 25 the text is the currency sign, a space, then 25.
        holder.proprice.setText("₪ " + data.get(position).getProprice());
        holder.prorate.setRating(Float.valueOf(data.get(position).getProrate()));
        // INVISIBLE hides the like toggle but keeps its space in the layout.
        holder.like.setVisibility(View.INVISIBLE);
        holder.propic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the host activity's class name, the same value the branch below compares
                // against.
                Log.e("TheActivity", activity.getLocalClassName() + "");
                // From the menu or trader page the current screen stays on the back stack
                if (activity.getLocalClassName().equals("MenuPage") || activity.getLocalClassName().equals("TraderPage")) {

                    Intent intent = new Intent(activity, ProductPage.class);
                    // For product id 42, ProductLink is the product API path ending in 42, and
                    // ProductId is the string "42".
                    intent.putExtra("ProductLink", "http://store.example/api/product/" + data.get(position).getProid());
                    intent.putExtra("ProductId", data.get(position).getProid() + "");
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ProductPage.class);
                    intent.putExtra("ProductLink", "http://store.example/api/product/" + data.get(position).getProid());
                    intent.putExtra("ProductId", data.get(position).getProid() + "");
                    activity.startActivity(intent);
                    // Finishing after starting ProductPage removes this activity, so Back from the
                    // product page goes past it.
                    activity.finish();
                }

            }
        });

    }


    /**
     * Caches each item's views; the like toggle is looked up here but is only ever hidden during
     * binding.
     */
    public class prowithrateview extends RecyclerView.ViewHolder {

        public ImageView propic;
        public TextView proname;

        public RatingBar prorate;
        public TextView proprice;
        public ToggleButton like;

        public prowithrateview(@NonNull View itemView) {
            super(itemView);
            propic = itemView.findViewById(R.id.imageView20);
            proname = itemView.findViewById(R.id.offer_name);
            proprice = itemView.findViewById(R.id.prolastprice2);
            like = itemView.findViewById(R.id.like);
            prorate = itemView.findViewById(R.id.prorate);

        }
    }
}
