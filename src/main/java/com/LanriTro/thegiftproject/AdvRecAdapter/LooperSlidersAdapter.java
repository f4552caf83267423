/*
 * Feeds a looping pager with the same poster items, inflating slider_items for each page and
 * loading the poster picture into its image view. Context, item list and the infinite flag go to
 * LoopingPagerAdapter, which provides the context and itemList fields used here.
 */
package com.LanriTro.thegiftproject.AdvRecAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LanriTro.thegiftproject.Model.AdvPoster;
import com.LanriTro.thegiftproject.R;
import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public
class LooperSlidersAdapter extends LoopingPagerAdapter<AdvPoster>
{

    /**
     * Reassigned on every bindView, so it refers only to the image of the page bound last.
     */
    public ImageView advimage;

    public LooperSlidersAdapter(Context context, ArrayList<AdvPoster> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);

    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        return LayoutInflater.from(context).inflate(R.layout.slider_items, container, false);
    }

    @Override
    protected void bindView(View convertView, int listPosition, int viewType) {

        advimage = convertView.findViewById(R.id.theimg);

        // Loads the host plus the item's picture path, the same URL rule as the list adapter.
        Picasso.get().load("http://gift-shop.example/" + itemList.get(listPosition).getPospic()).into(advimage);
        advimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
