// Stand-in for the baoyz PullRefreshLayout widget: the support library's SwipeRefreshLayout under this name and listener.
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Hosts one child and reports a pull down from its top through the listener's onRefresh.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the material spinner is drawn, so the style is not used.
     */
    public void setRefreshStyle(int type) {
    }

    /**
     * setOnRefreshListener and onRefresh come from SwipeRefreshLayout.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }
}
