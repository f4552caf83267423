/*
 * Shows the saved favourite products in a RecyclerView, with one inflated favo_item row for each
 * entry of the list given to the constructor. Each bind loads the picture with Picasso from the
 * store's base address plus the stored image path, fills in the name and price, and wires two
 * clicks. The heart toggle deletes the product from the local favourites database through DbHelper
 * and hides the row. The picture opens ProductPage with the product's API link and id as extras.
 * The list and activity are kept by reference, and this adapter only reads the list.
 */
package com.LanriTro.thegiftproject.CustomAdapterFavorite;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.DBDir.DbHelper;
import com.LanriTro.thegiftproject.Model.FavouriteItems;
import com.LanriTro.thegiftproject.ProductPage;
import com.LanriTro.thegiftproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoRecView extends RecyclerView.Adapter<FavoRecView.thefavoview> {

    /**
     * Replaced by the caller's list in the constructor; rows are read from it by index each time a
     * row is bound.
     */
    ArrayList<FavouriteItems> data = new ArrayList<>();
    /**
     * Serves as the inflater context, the DbHelper context and the starter of ProductPage.
     */
    Activity activity;

    public FavoRecView(ArrayList<FavouriteItems> list, Activity activity) {
        this.data = list;
        this.activity = activity;

    }

    @NonNull
    @Override
    public thefavoview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.favo_item, parent, false);
        return new thefavoview(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull thefavoview myViewHolder, final int position) {

        // The image address is the store's base address followed directly by the path stored for
        // the product.
        Picasso.get().load("http://store.example/" + data.get(position).getProimage()).into(myViewHolder.propic);

        // Concatenating with an empty string turns a null name into the text "null" rather than
        // passing null to setText.
        myViewHolder.proname.setText(data.get(position).getProname() + "");

        myViewHolder.proprice.setText("₪ " + data.get(position).getProrealprice());

        // Every row shows five stars, whatever rating is stored for the product.
        myViewHolder.prorate.setRating(5);

        // Every row in this list is a favourite, so the toggle starts switched on. A recycled row
        // may have been hidden by an earlier delete.
        myViewHolder.like.setChecked(true);
        myViewHolder.themain.setVisibility(View.VISIBLE);

        myViewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click opens its own helper on the favourites database and closes it.
                DbHelper dbHelper = new DbHelper(activity);
                // deleteitem returns true only when a row with this proid existed and was removed.
                boolean deleted = dbHelper.deleteitem(data.get(position).getProId());
                dbHelper.close();
                if (deleted) {
                    // The list entry stays in place and the item count is unchanged; INVISIBLE
                    // keeps the row's space in the layout instead of collapsing it.
                    myViewHolder.themain.setVisibility(View.INVISIBLE);
                } else {
                    // Shown when no row was deleted, for example when the product had already been
                    // removed.
                    Toast.makeText(activity, "فشل الإزالة", Toast.LENGTH_SHORT).show();
                }

            }
        });

        myViewHolder.propic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductPage.class);
                // For proid 12 the link ends in /api/product/12; the same id is also passed on its
                // own as a string.
                intent.putExtra("ProductLink", "http://store.example" + "/api/product" + "/" + data.get(position).getProId());
                intent.putExtra("ProductId", data.get(position).getProId() + "");
                activity.startActivity(intent);
            }
        });
    }


    /**
     * Looks up the row's views once so that binding can reuse them.
     */
    public class thefavoview extends RecyclerView.ViewHolder {

        public ImageView propic;

        public LinearLayout themain;

        public TextView proname;

        public TextView prolastprice;

        public TextView proprice;

        public ToggleButton like;

        public RatingBar prorate;

        public thefavoview(@NonNull View itemView) {
            super(itemView);

            themain = itemView.findViewById(R.id.mainlinear);

            propic = itemView.findViewById(R.id.imageView20);

            proname = itemView.findViewById(R.id.offer_name);

            proprice = itemView.findViewById(R.id.prolastprice2);

            like = itemView.findViewById(R.id.like);

            prorate = itemView.findViewById(R.id.prorate);

        }
    }
}
