package com.g3.news.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One page of hot words in HotSearchLayout: the words stacked one under another.
 */
public class HotWordRow extends LinearLayout {

    public HotWordRow(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
