// Stand-in for the unserved com.asksira:loopingviewpager library: a PagerAdapter over a list that,
// when looping, adds one extra page at each end (pager position p shows list item p-1; page 0 shows
// the last item and the last page the first one). Written from the app's callers.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    /** True when the pager holds the two extra end pages. */
    boolean isLooping() {
        return isInfinite && itemList != null && itemList.size() > 1;
    }

    int toListPosition(int position) {
        if (!isLooping()) return position;
        int n = itemList.size();
        return ((position - 1) % n + n) % n;
    }

    @Override
    public int getCount() {
        int n = itemList == null ? 0 : itemList.size();
        return isLooping() ? n + 2 : n;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = toListPosition(position);
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
