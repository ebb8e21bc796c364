package com.g3.news.ui;

/**
 * Locker guide pager: the pages beside the current one are shown smaller and dimmed.
 */
public class GuidePageTransformer extends PageTransformer {

    public GuidePageTransformer() {
        super(0.8f, 0.6f);
    }
}
