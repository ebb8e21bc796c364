/*
 * Animates a TextView between its original line limit and its full text height. expand measures
 * the text twice at the current width, once with the original limit and once with no limit, then
 * animates the layout height between the two. collapse animates back to the saved collapsed height
 * and restores the line limit only at the end. expand, collapse and toggle share the expanded and
 * animating flags, so a call made during an animation or in the wrong state returns false and does
 * nothing.
 */
package com.g3.news.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ExpandableTextView extends AppCompatTextView {
    private long duration = 300;

    /**
     * Read once from getMaxLines() in the constructor, so collapse restores this value and not a
     * limit set later. A negative value disables both expand and collapse.
     */
    private final int collapsedMaxLines;

    private TimeInterpolator expandInterpolator = new AccelerateDecelerateInterpolator();
    private TimeInterpolator collapseInterpolator = new AccelerateDecelerateInterpolator();

    private boolean animating;
    private boolean expanded;

    /**
     * Saved by expand and reused by collapse as its end height.
     */
    private int collapsedHeight;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        collapsedMaxLines = getMaxLines();
    }

    public boolean toggle() {
        return expanded ? collapse() : expand();
    }

    public boolean expand() {
        if (expanded || animating || collapsedMaxLines < 0) {
            return false;
        }

        animating = true;

        // measure collapsed height
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // getMeasuredWidth comes from the last layout pass, so the view must have been laid out
        // once, or the width used here is 0.
        collapsedHeight = getMeasuredHeight();

        // The limit is lifted before the second measure so that measure reports the full text
        // height. It stays lifted after the animation ends.
        setMaxLines(Integer.MAX_VALUE);

        // measure expanded height
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int expandedHeight = getMeasuredHeight();

        // Animates an explicit pixel height, for example 120 to 400 over 300 ms. Since the line
        // limit is already lifted, the growing height reveals more lines.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                setLayoutParams(lp);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                // Returns to WRAP_CONTENT so later text or width changes resize the view instead
                // of keeping the last animated pixel value.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(lp);

                expanded = true;
                animating = false;
            }
        });
        valueAnimator.setInterpolator(expandInterpolator);
        valueAnimator.setDuration(duration).start();

        return true;
    }

    public boolean collapse() {
        if (!expanded || animating || collapsedMaxLines < 0) {
            return false;
        }

        animating = true;

        // Starts from the current measured height, which after expand is the full height, and ends
        // at the collapsedHeight saved by the last expand.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getMeasuredHeight(), collapsedHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                setLayoutParams(lp);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The limit is restored only now. Restoring it first would cut the text to the
                // collapsed lines before the height had shrunk.
                setMaxLines(collapsedMaxLines);

                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(lp);

                expanded = false;
                animating = false;
            }
        });
        valueAnimator.setInterpolator(collapseInterpolator);
        valueAnimator.setDuration(duration).start();

        return true;
    }
}
