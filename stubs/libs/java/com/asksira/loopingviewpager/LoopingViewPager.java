// Stand-in for the unserved com.asksira:loopingviewpager library: a ViewPager that, with a looping
// LoopingPagerAdapter, starts at position 1 and, once it settles on one of the two extra end pages,
// jumps without animation to the twin page showing the same item. Written from the app's callers.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {
    private int scrollState = SCROLL_STATE_IDLE;

    private final Runnable jumpToTwin = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (scrollState != SCROLL_STATE_IDLE || !(adapter instanceof LoopingPagerAdapter)
                    || !((LoopingPagerAdapter<?>) adapter).isLooping()) return;
            int last = adapter.getCount() - 1;
            if (getCurrentItem() == 0) setCurrentItem(last - 1, false);
            else if (getCurrentItem() == last) setCurrentItem(1, false);
        }
    };

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                post(jumpToTwin);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) post(jumpToTwin);
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).isLooping()) {
            setCurrentItem(1, false);
        }
    }
}
