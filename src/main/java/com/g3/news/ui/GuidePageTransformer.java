package com.g3.news.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Locker guide pager: the pages beside the current one are shown smaller and dimmed.
 */
public class GuidePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // 0 for the current page, 1 for a page one page or more away.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - offset * (1f - MIN_SCALE);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - offset * (1f - MIN_ALPHA));
    }
}
