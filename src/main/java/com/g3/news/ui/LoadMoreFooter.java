package com.g3.news.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.g3.news.R;

/**
 * Footer of a paged list. State 1 shows the loading row; any other state hides it.
 */
public class LoadMoreFooter extends FrameLayout {

    private static final int STATE_LOADING = 1;

    public LoadMoreFooter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.footer_loading, this, true);
        setState(0);
    }

    public void setState(int state) {
        setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }
}
