/*
 * A RecyclerView that lets its content be pulled past the top or bottom edge and then springs
 * back. While the list is at an edge, vertical drags set offset to a tenth of the drag distance,
 * onDraw shifts the canvas by it, and touch events are consumed instead of scrolling the list. On
 * release, a 200 ms animator brings offset back to 0, and when it ends the parent's private scroll
 * state is reset by reflection. The layout manager must be a LinearLayoutManager.
 */
package com.go.news.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.lang.reflect.Field;

public class SpringRecyclerView extends RecyclerView {

    /**
     * Y of the last ACTION_DOWN; drag distances are measured from it.
     */
    private float downY;
    private float moveY;
    /**
     * Displacement in pixels: positive when pulled up at the bottom, negative when pulled down at
     * the top; any nonzero value makes dispatchTouchEvent consume the event.
     */
    private float offset;
    private int maxOverScroll;
    /**
     * True while the spring-back runs; moves are ignored then, so a drag cannot change offset
     * under the animator.
     */
    private boolean animating;

    private LinearLayoutManager layoutManager;

    private VelocityTracker velocityTracker;

    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    public SpringRecyclerView(Context context) {
        this(context, null);
    }

    public SpringRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        velocityTracker = VelocityTracker.obtain();
        // Turns off the platform edge glow, so only the offset drawn in onDraw shows at the edges.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts whatever is drawn on this canvas after this call up by offset, or down when
        // offset is negative.
        canvas.translate(0, -offset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (layoutManager == null) {
            // The cast happens on first touch; a layout manager that is not a LinearLayoutManager
            // throws here, and a null one leaves the field null for the move branch.
            layoutManager = (LinearLayoutManager) getLayoutManager();
        }

        if (maxOverScroll == 0) {
            // The cap is computed once, from the first nonzero height; the integer division
            // happens first, so a height of 1000 gives 333 * 2 = 666 px.
            maxOverScroll = getHeight() / 3 * 2;
        }

        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a displaced list that is not already animating springs back; the anchor
                // points are then cleared for the next gesture.
                if (offset != 0 && !animating) {
                    startSpringBack();
                }
                moveY = 0;
                downY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getY();
                // scroll bottom
                // 如果列表已经滚动到底，再次往上滑动
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    // Dragging up at the bottom within the cap: for example, down at 800 and now
                    // at 500 gives offset 30, so the content is drawn 30 px higher; past the cap,
                    // offset keeps its last value.
                    if (moveY < downY && downY - moveY < maxOverScroll && !animating) {
                        if (layoutManager.findLastCompletelyVisibleItemPosition() - layoutManager.findFirstCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                            // 底部滚动
                            offset = (downY - moveY) * 0.1f;
                        } else {
                            offset = (downY - moveY) * 0.1f;
                        }
                        invalidate();
                    }
                }
                // scroll top
                // 如果列表正位于顶部，则对滑动进行拦截
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    // Dragging down at the top makes offset negative: for example, 200 to 400
                    // gives -20, drawn 20 px lower.
                    if (moveY > downY && moveY - downY < maxOverScroll && !animating) {
                        offset = (downY - moveY) * 0.1f;
                        invalidate();
                    }
                }
                break;
        }

        // While the list is displaced, the event is consumed here and never reaches the list's own
        // scrolling, including the ACTION_UP that started the spring-back.
        if (offset != 0) {
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    private void startSpringBack() {
        // Animates from the current displacement to 0 over 200 ms and redraws on each step.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(offset, 0);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Forced to exactly 0 so the next gesture passes events to the list again.
                offset = 0;
                // 通过反射将滚动状态重置为IDLE
                resetScrollState();
            }
        });
        valueAnimator.start();
    }

    private void resetScrollState() {
        // getDeclaredField searches only the direct superclass of the runtime class, so this
        // reaches RecyclerView's field only when this view is not subclassed; failures are caught
        // and printed. 0 is RecyclerView's idle scroll state.
        Class<?> superClass = getClass().getSuperclass();
        try {
            Field field = superClass.getDeclaredField("mScrollState");
            field.setAccessible(true);
            field.set(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tracker is recycled on detach, so a new one is obtained when the view is attached
        // again; on the first attach, the one from the constructor is kept.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        addOnScrollListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        velocityTracker.recycle();
        velocityTracker = null;
    }


}
