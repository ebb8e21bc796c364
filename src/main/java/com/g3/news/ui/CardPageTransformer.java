package com.g3.news.ui;

/**
 * Card pager of the recommendation window: the cards beside the current one are smaller and
 * faded.
 */
public class CardPageTransformer extends PageTransformer {

    public CardPageTransformer() {
        super(0.9f, 0.5f);
    }
}
