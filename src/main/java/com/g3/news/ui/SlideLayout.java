/*
 * Turns horizontal drags over this layout into fractions of its width for a SlideListener. It
 * intercepts every touch, so children receive none, records the start x and pointer on down,
 * reports the drag fraction on each move by that pointer and the final fraction on up.
 */
package com.g3.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 滑动页面
 */
public class SlideLayout extends RelativeLayout {

    private int width;
    private float startX;
    private int pointerId = 0;

    private SlideListener slideListener;

    public SlideLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Divisor for the fractions: a 150-pixel drag on a 300-pixel-wide layout gives 0.5, and
        // leftward drags give negative values.
        width = getMeasuredWidth();
    }

    // 拦截所有触摸事件，由本布局处理滑动
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary-pointer down and up events, whose action carries a
        // pointer index, match no case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                pointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerId(event.getActionIndex()) == pointerId) {
                    slideListener.onSlide((event.getX() - startX) / width);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The flag is true when the pointer lifting is the one that started the slide.
                slideListener.onSlideEnd((event.getX() - startX) / width,
                        event.getPointerId(event.getActionIndex()) == pointerId);
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setOnSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    public interface SlideListener {

        void onSlide(float percent);

        void onSlideEnd(float percent, boolean noSecondary);
    }
}
