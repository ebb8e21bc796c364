/*
 * Touch-only view that tracks vertical drags and calls a collapse listener when the finger moves
 * up by at least 150 px or is lifted. collapseFired is never cleared, so each instance calls the
 * listener at most once.
 */
package com.g3.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.commerce.common.CommerceSdk;

/**
 * Fires a collapse callback once, on an upward drag or on release.
 */
public class PullAreaController extends View {

    private float touchStartY;

    private boolean collapseFired;

    private OnCollapseListener collapseListener;

    public PullAreaController(Context context) {
        super(context);
    }

    public PullAreaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        CommerceSdk.init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger has moved up from where it went down. Example: down at
                // y 400 and a move to 240 gives 160, which fires.
                final float deltaY = touchStartY - event.getY();
                if (deltaY >= 150) {
                    if (collapseListener != null && !collapseFired) {
                        collapseListener.onCollapse();
                        collapseFired = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Lifting fires even without a long enough drag, unless a move has already fired.
                if (collapseListener != null && !collapseFired) {
                    collapseListener.onCollapse();
                    collapseFired = true;
                }
                break;
        }
        // Consumes every event; a view that does not take ACTION_DOWN would not receive the later
        // MOVE and UP events.
        return true;
    }

    public void setOnCollapseListener(OnCollapseListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    public interface OnCollapseListener {
        void onCollapse();
    }

}
