package com.g3.news.ui;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A Scroller for a ViewPager that turns its pages slowly: every scroll takes DURATION ms,
 * whatever the pager asks for.
 */
public class ViewPagerScroller extends Scroller {

    private static final int DURATION = 800;

    public ViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
