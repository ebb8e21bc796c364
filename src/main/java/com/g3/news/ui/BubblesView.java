/*
 * Inflates one of two bubble layouts and places its indicator view horizontally, either at a
 * fraction of the screen width or over another view. It then pops itself in with a scale-and-fade
 * animation and out again after a delay. Constructor attributes choose the layout and the initial
 * indicator offset. That offset is also used as the scale pivot, so the pop grows from the
 * indicator. Call setDependentView before showFor when the indicator should follow a view, because
 * resetState reads the offset at show time.
 */
package com.g3.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.res.Styleable;
import com.g3.news.util.DensityUtil;
import com.g3.news.util.Logger;

public class BubblesView extends FrameLayout {

    private boolean toTop;
    private float anchorPercent;
    private String bubbleText;

    private View indicatorView;
    private TextView textView;

    private float indicatorOffset;

    public BubblesView(Context context) {
        this(context, null);
    }

    public BubblesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.BubblesView);
        // Styleable indices: 2 is the orientation flag, 0 the anchor fraction of screen width
        // (default 0), and 1 the text.
        toTop = a.getBoolean(2, false);
        anchorPercent = a.getFloat(0, 0);
        bubbleText = a.getString(1);
        a.recycle();
    }

    private void initViews() {
        final int layoutRes = toTop ? R.layout.bubbles_to_top : R.layout.bubbles_to_bottom;
        final View container = inflate(getContext(), layoutRes, this);
        container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        indicatorView = container.findViewById(R.id.bubbles_indicate);
        // Example: on a 1080 px wide screen with anchorPercent 0.5 and density 3, the offset is
        // 540 - 18 = 522 px.
        indicatorOffset = DensityUtil.getScreenWidth(getContext()) * anchorPercent
                - DensityUtil.dp2px(getContext(), 6f);
        indicatorView.setTranslationX(indicatorOffset);
        textView = (TextView) container.findViewById(R.id.bubbles_text);
        textView.setText(bubbleText);
    }

    public void alignTextEnd() {
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        // ORs END into the current gravity so the existing vertical gravity bits are kept. The
        // cast assumes the text view's parent is a FrameLayout.
        params.gravity |= Gravity.END;
        textView.setLayoutParams(params);
    }

    public void setDependentView(View dependentView) {
        int[] loc = new int[2];
        dependentView.getLocationOnScreen(loc);
        // Horizontal screen centre of the other view. Like the constructor's value, it is reduced
        // by 6dp, and it is later used as the scale pivot.
        int center = loc[0] + dependentView.getWidth() / 2;
        indicatorOffset = center - DensityUtil.dp2px(getContext(), 6f);
        indicatorView.setTranslationX(indicatorOffset);
    }

    public void showFor(int duration) {
        resetState();
        animateIn();
        // animateOut runs after duration milliseconds, posted on this view's UI thread queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateOut();
            }
        }, duration);
    }

    public void showDefault() {
        showFor(3000);
    }

    private void resetState() {
        setVisibility(View.VISIBLE);
        // Pivot at the indicator's x position, and at the top edge or 44dp down depending on the
        // layout, so scaling grows from around the indicator.
        setPivotX(indicatorOffset);
        setPivotY(toTop ? 0 :DensityUtil.dp2px(getContext(), 44f));
        Logger.logDebug("BubblesView", "initState: " + getPivotX() + ", " + getPivotY());
        // Zero scale and alpha give animateIn its start values; without this, a repeat show would
        // start from whatever the previous animation left.
        setScaleX(0);
        setScaleY(0);
        setAlpha(0);
    }

    private void animateIn() {
        ViewCompat.animate(this)
                .scaleX(1).scaleY(1).alpha(1)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(400)
                .start();
    }

    private void animateOut() {
        // Skips the exit animation when the view was set GONE in the meantime.
        if (getContext() != null && getVisibility() != View.GONE) {
            ViewCompat.animate(this)
                    .scaleX(0).scaleY(0).alpha(0)
                    .setInterpolator(new OvershootInterpolator())
                    .setDuration(300)
                    .start();
        }
    }

}
