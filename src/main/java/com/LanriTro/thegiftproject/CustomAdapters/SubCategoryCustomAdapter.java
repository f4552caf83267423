/*
 * Lists sub-categories in a RecyclerView, inflating sub_category_item for each entry of the list
 * given to the constructor. Binding loads the category image with Picasso from the store's base
 * address plus the stored path, and sets the name. Tapping anywhere on the row starts
 * CategoryProductsPage with an extra, "thewantedlink", that holds the category's API address built
 * from its id.
 */
package com.LanriTro.thegiftproject.CustomAdapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.CategoryProductsPage;
import com.LanriTro.thegiftproject.Model.SubCategory;
import com.LanriTro.thegiftproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SubCategoryCustomAdapter extends RecyclerView.Adapter<SubCategoryCustomAdapter.subcatview> {

    ArrayList<SubCategory> data = new ArrayList<>();
    Activity activity;


    public SubCategoryCustomAdapter(ArrayList<SubCategory> data, Activity activity) {
        this.data = data;
        this.activity = activity;

    }

    @NonNull
    @Override
    public subcatview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater in = LayoutInflater.from(activity);
        View v = in.inflate(R.layout.sub_category_item, parent, false);
        return new subcatview(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no row is ever bound.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull subcatview holder, final int position) {
        Picasso.get().load("http://store.example/" + data.get(position).getCatimage()).into(holder.subcatpic);
        // Concatenating with an empty string shows a null name as the text "null".
        holder.subcatname.setText(data.get(position).getCatname() + "");

        // The listener sits on the row's outer LinearLayout, so a tap anywhere in the row opens
        // the category.
        holder.subcatlinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CategoryProductsPage.class);
                // For catid 7 the extra ends in /api/category/7.
                intent.putExtra("thewantedlink", "http://store.example" + "/api" + "/category" + "/" + data.get(position).getCatid());

                activity.startActivity(intent);
            }
        });
    }

    /**
     * Caches the image, name and outer layout of one sub-category row.
     */
    public class subcatview extends RecyclerView.ViewHolder {

        public ImageView subcatpic;
        public TextView subcatname;
        public LinearLayout subcatlinear;

        public subcatview(@NonNull View itemView) {
            super(itemView);

            subcatpic = itemView.findViewById(R.id.sub_category_img);
            subcatname = itemView.findViewById(R.id.sub_category_name);
            subcatlinear = itemView.findViewById(R.id.sub_category_all);


        }
    }
}
