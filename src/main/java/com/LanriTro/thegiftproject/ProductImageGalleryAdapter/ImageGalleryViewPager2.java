/*
 * Shows one poster per item through a RecyclerView adapter. Each holder looks up its image view
 * once when it is created, and binding only loads that poster's picture into it with Picasso;
 * items have no click handling.
 */
package com.LanriTro.thegiftproject.ProductImageGalleryAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.AdvPoster;
import com.LanriTro.thegiftproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageGalleryViewPager2 extends RecyclerView.Adapter<ImageGalleryViewPager2.MyViewHolder> {
    private Context context;
    private ArrayList<AdvPoster> arrayList = new ArrayList<>();

    public ImageGalleryViewPager2(Context context, ArrayList<AdvPoster> arrayList) {
        this.context = context;
        // The caller's list replaces the empty default list and is held, not copied, so
        // getItemCount reads the size of that same list.
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.slider_items, viewGroup, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        // The host string and the picture path are joined with no slash between them.
        Picasso.get().load("http://store.example"+arrayList.get(i).getPospic()).into(holder.advimage);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView advimage;

        public MyViewHolder(View view) {
            super(view);
            advimage = view.findViewById(R.id.theimg);
        }
    }
}
