/*
 * Wraps one scrolling child and turns a downward drag at the child's top into a pull-to-refresh
 * gesture. onInterceptTouchEvent takes the gesture once the finger moves down past the touch slop.
 * onTouchEvent turns the drag into an offset, and setOffset applies it as the child's translation
 * and as the drawable's level. dispatchDraw paints the drawable in the opened gap. On release the
 * layout either calls setRefreshing(true) and the listener or animates back to 0. A refresh in
 * progress, canRefresh false, or a child that can still scroll up each block a new pull.
 */
package com.g3.news.ui.refreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.g3.news.util.DensityUtil;

/**
 * 下拉刷新布局
 * <p>
 * Hosts one child, the list. With the list at its top, pulling down moves the list and shows the
 * refresh drawable above it; released past the refresh distance, the layout stays open and calls
 * {@link OnRefreshListener#onRefresh()} until setRefreshing(false).
 */
public class RefreshLayout extends ViewGroup {

    // 松手即刷新的下拉距离
    private static final int REFRESH_DISTANCE_DP = 64;
    // 手指移动距离与列表移动距离之比
    private static final float DRAG_RATE = 0.5f;
    private static final long OFFSET_ANIM_DURATION = 200L;

    private OnRefreshListener refreshListener;
    private RefreshAnimDrawable refreshDrawable;

    private boolean refreshing = false;
    private boolean canRefresh = true;

    private int touchSlop;
    /**
     * The same 64 dp in pixels. Example: at density 2 it is 128 px.
     */
    private int refreshDistance;
    private float downY;
    private boolean dragging = false;
    // 列表当前下移的距离
    private int offset = 0;
    /**
     * At most one offset animation runs at a time; animateOffsetTo cancels the previous one.
     */
    private ValueAnimator offsetAnimator;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = DensityUtil.dpToPx(context, REFRESH_DISTANCE_DP);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshDrawable(RefreshAnimDrawable drawable) {
        // Clearing the old drawable's callback stops its invalidations from reaching this view.
        // The new callback routes invalidateSelf here, where verifyDrawable accepts it.
        if (refreshDrawable != null) {
            refreshDrawable.setCallback(null);
        }
        refreshDrawable = drawable;
        if (refreshDrawable != null) {
            refreshDrawable.setCallback(this);
        }
        invalidate();
    }

    /**
     * false stops pulling from starting a refresh; a refresh already running is left to
     * setRefreshing.
     */
    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /**
     * true holds the list open with the drawable running; false closes it. Neither calls the
     * listener.
     */
    public void setRefreshing(boolean refreshing) {
        // A repeated call does nothing, so the drawable is not restarted and the offset animation
        // is not rerun.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            // Example: released at 142 px with a 128 px refresh distance, the list settles back to
            // 128 px while the refresh runs.
            animateOffsetTo(refreshDistance);
            if (refreshDrawable != null) {
                refreshDrawable.start();
            }
        } else {
            if (refreshDrawable != null) {
                refreshDrawable.stop();
            }
            animateOffsetTo(0);
        }
    }

    private View getTarget() {
        // Only the first child is treated as the list. Any other child is neither measured nor
        // laid out here.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's own size. The child is then measured to fill exactly
        // the padded area.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getTarget();
        if (target != null) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            // The pull moves the list by its translation, so the layout itself never changes.
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
    }

    private boolean canTargetScrollUp() {
        View target = getTarget();
        // canScrollVertically(-1) is true while the list has content above, so the pull is left to
        // the list's own scroll.
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On every blocked event, downY tracks the latest Y and dragging is cleared. If a pull
        // becomes possible mid-gesture, it is measured from there and not from an old down.
        if (!isEnabled() || !canRefresh || refreshing || canTargetScrollUp()) {
            downY = ev.getY();
            dragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement past the slop starts a drag; upward movement never does.
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the list.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A running refresh ignores touches here, so the list cannot be pulled further or released
        // again.
        if (!isEnabled() || !canRefresh || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && dy > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The list follows the finger at half speed, at most twice the refresh distance.
                    int pulled = (int) ((dy - touchSlop) * DRAG_RATE);
                    // Example: slop 16, dy 300, refresh distance 128 gives (300 - 16) * 0.5 = 142,
                    // under the 256 cap. max(0) covers a finger that comes back above downY +
                    // slop.
                    setOffset(Math.max(0, Math.min(pulled, refreshDistance * 2)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Example: 142 >= 128 starts a refresh. An offset of 100 would animate back to
                    // 0.
                    if (offset >= refreshDistance) {
                        setRefreshing(true);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        animateOffsetTo(0);
                    }
                }
                break;
        }
        // Returning true keeps the remaining events of the gesture coming here.
        return true;
    }

    private void animateOffsetTo(int target) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        // The animation starts from the current offset, so an interrupted animation carries on
        // without a jump.
        offsetAnimator = ValueAnimator.ofInt(offset, target);
        offsetAnimator.setDuration(OFFSET_ANIM_DURATION);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((int) animation.getAnimatedValue());
            }
        });
        offsetAnimator.start();
    }

    /**
     * Example: offset 64 with refresh distance 128 gives level 5000, half the arc. Any pull at or
     * past the refresh distance gives 10000.
     */
    private void setOffset(int offset) {
        this.offset = offset;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(offset);
        }
        if (refreshDrawable != null) {
            // Level 10000 means the pull has reached the refresh distance.
            refreshDrawable.setLevel(Math.min(10000, offset * 10000 / refreshDistance));
        }
        // Redraws so that dispatchDraw paints the drawable in the resized gap.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The drawable sits centred in the gap the pull opens above the list.
        if (refreshDrawable != null && offset > 0) {
            int size = refreshDrawable.getIntrinsicWidth();
            int left = (getWidth() - size) / 2;
            // Example: offset 128 and a 64 px drawable give top = padding + 32, centred in the
            // gap.
            int top = getPaddingTop() + (offset - size) / 2;
            refreshDrawable.setBounds(left, top, left + size, top + size);
            refreshDrawable.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the refresh drawable lets its invalidateSelf calls during the spin redraw this
        // view.
        return who == refreshDrawable || super.verifyDrawable(who);
    }
}
