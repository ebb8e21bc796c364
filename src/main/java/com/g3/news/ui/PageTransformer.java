package com.g3.news.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Promotion pager: the pages beside the current one are shown smaller. The other pagers' transformers
 * also fade them.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private final float minScale;
    private final float minAlpha;

    public PageTransformer() {
        this(0.85f, 1f);
    }

    protected PageTransformer(float minScale, float minAlpha) {
        this.minScale = minScale;
        this.minAlpha = minAlpha;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the current page and -1 / 1 for its neighbours; scale and alpha go from 1
        // down to their minimum between them.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - offset * (1f - minScale);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - offset * (1f - minAlpha));
    }
}
