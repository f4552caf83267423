/*
 * Binds posters into a RecyclerView using the landscape slider item layout. The holder finds its
 * image view once, and each bind loads that poster's picture from the store host with Picasso and
 * attaches a click listener to the image.
 */
package com.LanriTro.thegiftproject.ProductImageGalleryAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.AdvPoster;
import com.LanriTro.thegiftproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LandScape600Adapter extends RecyclerView.Adapter<LandScape600Adapter.prowithrateview> {
    ArrayList<AdvPoster> data;
    Activity activity;

    /**
     * Both references are kept as given; the activity is the inflation context for every item, and
     * data supplies the count and each bind.
     */
    public LandScape600Adapter(ArrayList<AdvPoster> data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public prowithrateview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.slider_720_landscape_item, parent, false);
        return new prowithrateview(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final prowithrateview holder, final int position) {
        // Unlike the gallery adapters, a slash is inserted after the host, so a path such as
        // img/a.jpg needs no leading slash.
        Picasso.get().load("http://store.example/"+data.get(position).getPospic()).into(holder.propic);
        holder.propic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    public class prowithrateview extends RecyclerView.ViewHolder {

        public ImageView propic;

        public prowithrateview(@NonNull View itemView) {
            super(itemView);
            propic = itemView.findViewById(R.id.propic);
        }
    }
}
