package com.g3.news.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Promotion pager: the pages beside the current one are shown smaller.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the current page and -1 / 1 for its neighbours; the scale goes from 1
        // down to MIN_SCALE between them.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - offset * (1f - MIN_SCALE);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
