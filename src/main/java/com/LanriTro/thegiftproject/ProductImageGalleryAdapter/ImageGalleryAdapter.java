/*
 * Feeds a looping pager with poster images: each page inflates the slider item layout and loads
 * the poster's picture into it with Picasso. The picture's path is appended to the store host
 * string. Tapping the picture opens a full-screen dialog that shows the same picture in a zoomable
 * view.
 */
package com.LanriTro.thegiftproject.ProductImageGalleryAdapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LanriTro.thegiftproject.Model.AdvPoster;
import com.LanriTro.thegiftproject.R;
import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageGalleryAdapter extends LoopingPagerAdapter<AdvPoster> {
    public ImageView advimage;

    /**
     * isInfinite is passed straight to the looping base adapter, which keeps the context and
     * itemList used by inflateView and bindView.
     */
    public ImageGalleryAdapter(Context context, ArrayList<AdvPoster> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        return LayoutInflater.from(context).inflate(R.layout.slider_items, container, false);
    }

    @Override
    protected void bindView(View convertView, final int listPosition, int viewType) {
        Log.e("listPosition", listPosition + "");
        advimage = convertView.findViewById(R.id.theimg);
        // The path is appended to the host string with no slash between them, so a path such as
        // /a.jpg must carry its own leading slash.
        Picasso.get().load("http://store.example"+itemList.get(listPosition).getPospic()).into(advimage);
        advimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.click_on_image);
                ZoomageView imageView = dialog.findViewById(R.id.clickonme);
                Picasso.get().load("http://store.example"+itemList.get(listPosition).getPospic()).into(imageView);
                dialog.show();
                // The window is stretched to match its parent only after show(), so the zoomable
                // view fills the screen.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });

    }
}
