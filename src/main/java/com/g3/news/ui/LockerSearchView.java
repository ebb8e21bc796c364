/*
 * A SearchView that uses the locker layout and shows hot words while the query text is empty.
 */
package com.g3.news.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.g3.news.R;

public class LockerSearchView extends SearchView {

    public LockerSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowHotWordsForEmptyText(true);
    }

    @Override
    int getLayoutId() {
        return R.layout.search_view_locker;
    }
}
