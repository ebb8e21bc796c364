/*
 * ScrollView whose height is capped by a maxHeight attribute read in the two-argument constructor;
 * the other constructors keep NO_LIMIT. onMeasure clamps the parent's offered height to the cap
 * and always measures in AT_MOST mode.
 */
package com.g3.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.g3.news.res.Styleable;

public class ScrollViewWithMaxHeight extends ScrollView {
    public static int NO_LIMIT = -1;

    private int maxHeight = NO_LIMIT;

    public ScrollViewWithMaxHeight(Context context) {
        super(context);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                Styleable.ScrollViewWithMaxHeight, 0, 0);
        try {
            // Defaults to NO_LIMIT when the attribute is absent.
            maxHeight = array.getDimensionPixelOffset(0, NO_LIMIT);
        } finally {
            array.recycle();
        }
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Check maxHeight
            if (maxHeight != NO_LIMIT && height > maxHeight) {
                height = maxHeight;
            }
            // Example: a parent offering 800 px with maxHeight 500 gives AT_MOST 500; with
            // NO_LIMIT it stays AT_MOST 800.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Also writes the capped height into the layout params.
            params.height = height;

        } catch (Exception ignore) {

        } finally {
            // Runs even if a step above throws, for example when there are no layout params yet.
            // The spec has already been reassigned by then, so the cap still applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
