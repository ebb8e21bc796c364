/*
 * Horizontal scroll container that forwards every scroll position change to one optional listener,
 * passing itself and the new left and top offsets.
 */
package com.g3.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A custom horizontalScrollView that can accept a scroll listener.
 */
@SuppressWarnings("unused")
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    /**
     * A single listener: setting a new one replaces the old, and null stops notifications.
     */
    private OnScrollChangedListener scrollListener;

    public void setScrollViewListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // Calls super first so the base class has updated before the listener sees the new
        // offsets.
        super.onScrollChanged(left, top, oldLeft, oldTop);

        if (scrollListener != null) {
            scrollListener.onScrolled(this, left, top);
        }
    }

    public interface OnScrollChangedListener {
        void onScrolled(View view, int left, int top);
    }

}
