package com.g3.news.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Card pager of the recommendation window: the cards beside the current one are smaller and
 * faded.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // 0 for the current card, 1 for a card one page or more away.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - offset * (1f - MIN_SCALE);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - offset * (1f - MIN_ALPHA));
    }
}
