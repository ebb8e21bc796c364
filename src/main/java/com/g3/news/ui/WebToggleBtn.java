/*
 * Draws a pill-shaped two-way switch with a "Web" label on the left and an "Instant" label on the
 * right, and slides a thumb between the halves. A tap released on either side of the centre sets
 * the state, starts the animation and tells the listener; setState does the same without the
 * callback. onMeasure rebuilds the geometry and a settled animState. onDraw advances the animation
 * through repeated invalidate calls driven by elapsed uptime, so the thumb slides while bulging
 * and then shrinking back over animDuration milliseconds.
 */
package com.g3.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.g3.news.res.Styleable;
import com.g3.news.util.DensityUtil;

public class WebToggleBtn extends View {

    public static final int STATE_WEB = 0x01;
    public static final int STATE_INSTANT = 0x02;

    private int activeColor, inactiveColor;
    private int animDuration;
    private float animScale;
    private String leftLabel = "Web";
    private String rightLabel = "Instant";
    private int textColor;
    private int textSize;

    /**
     * -1 means the clock starts on the next drawn frame.
     */
    private long animStartTime = -1;
    private int viewWidth, viewHeight;
    private int paddingLeft;
    private OnToggleBtnChangedListener listener;
    private int state = STATE_WEB;
    private ToggleState animState;

    private float downX, upX;
    private Paint bgPaint, thumbPaint, textPaint;
    private RectF bgRect, thumbRect;
    private Rect leftTextBounds = new Rect();
    private Rect rightTextBounds = new Rect();

    public WebToggleBtn(Context context) {
        this(context, null);
    }

    public WebToggleBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebToggleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context ctx, AttributeSet attrs) {
        // The indices 0 to 5 must follow the attribute order in
        // Styleable.WebToggleBtn.
        TypedArray ts = ctx.obtainStyledAttributes(attrs, Styleable.WebToggleBtn);
        activeColor = ts.getColor(1,
                Color.parseColor("#ff00ff00"));
        inactiveColor = ts.getColor(2,
                Color.parseColor("#ff666666"));
        animDuration = ts.getInteger(0, 300);
        textColor = ts.getColor(4,
                Color.parseColor("#ffff0000"));
        textSize = ts.getDimensionPixelSize(5,
                DensityUtil.dpToPx(ctx, 14));
        animScale = ts.getFloat(3, 1.5f);
        ts.recycle();
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(inactiveColor);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(activeColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        paddingLeft = getPaddingLeft();

        // Rebuilt on every measure, which drops any running animation and snaps the thumb to the
        // current state. Before the first measure, setState only records the state for this.
        animState = new ToggleState();
        animState.isAnimating = false;
        animState.scale = 1f;
        animState.offset = state == STATE_INSTANT ? viewWidth / 2 - paddingLeft : 0f;

        bgRect = new RectF(0, 0, viewWidth, viewHeight);
        // Example: width 200, height 40 and padding 4 give a 96x32 thumb whose Instant offset is
        // 96, so it spans x 4 to 100 or 100 to 196.
        thumbRect = new RectF(0, 0, viewWidth / 2 - paddingLeft, viewHeight - paddingLeft * 2);

        textPaint.getTextBounds(leftLabel, 0, leftLabel.length(), leftTextBounds);
        textPaint.getTextBounds(rightLabel, 0, rightLabel.length(), rightTextBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bgRect, viewHeight / 2, viewHeight / 2,
                bgPaint);

        canvas.save();
        // Scales horizontally about the thumb's current centre, so the bulge stays centred while
        // the thumb slides; with the example sizes the resting centre is 52.
        canvas.scale(animState.scale, 1f, paddingLeft + (viewWidth - paddingLeft * 2) / 4 + animState.offset,
                viewHeight / 2);
        canvas.translate(paddingLeft + animState.offset, paddingLeft);

        canvas.drawRoundRect(thumbRect, viewHeight / 2 - paddingLeft, viewHeight / 2 - paddingLeft,
                thumbPaint);
        canvas.restore();

        // Labels are centred at the quarter and three-quarter points, and both baselines use the
        // left label's height so they line up.
        canvas.drawText(leftLabel, paddingLeft + (viewWidth - paddingLeft * 2) / 4,
                (viewHeight - leftTextBounds.height()) / 2 + leftTextBounds.height(), textPaint);
        canvas.drawText(rightLabel, paddingLeft + (viewWidth - paddingLeft * 2) * 3 / 4,
                (viewHeight - leftTextBounds.height()) / 2 + leftTextBounds.height(), textPaint);

        // Values for the next frame are computed after drawing, so each frame shows the state from
        // the previous pass.
        if (animState.isAnimating) {
            float rate = getAnimationProgress();
            if (animState.isExpanding) {
                // Scale rises to 1 + 2*(animScale-1)*rate and switches to shrinking at rate 0.5;
                // at the default 1.5 it peaks at 1.5 at the midpoint and returns to 1 at the end.
                animState.scale = 1 + rate * 2 * (animScale - 1);
            } else {
                animState.scale = 1 + (1 - rate) * 2 * (animScale - 1);
            }
            if (rate >= 0.5 && animState.isExpanding) {
                animState.isExpanding = false;
            }

            if (state == STATE_INSTANT) {
                animState.offset = rate * (viewWidth / 2 - paddingLeft);
            } else if (state == STATE_WEB) {
                animState.offset = (1 - rate) * (viewWidth / 2 - paddingLeft);
            }

            if (rate >= 1f) {
                animState.isAnimating = false;
            }

            invalidate();
        }
    }

    private float getAnimationProgress() {
        // The first call after resetAnimation starts the clock, so timing begins at the first
        // frame drawn.
        if (animStartTime == -1) {
            animStartTime = SystemClock.uptimeMillis();
        }

        // Progress is clamped to 0..1, so late frames settle exactly on the end position.
        final float rate = Math.max(0f, Math.min((float) (SystemClock.uptimeMillis()
                - animStartTime) / animDuration, 1f));
        return rate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                onTouchRelease();
                break;
        }
        return true;
    }

    public void setState(int state) {
        // Before the first measure animState is null, so resetAnimation does nothing and onMeasure
        // later places the thumb from this state.
        if (this.state == state) {
            return;
        }
        this.state = state;
        resetAnimation();
        invalidate();
    }

    private void onTouchRelease() {
        // A release exactly at the centre, or on the side already selected, changes nothing and
        // sends no callback.
        if (upX < viewWidth / 2) {
            if (this.state == STATE_WEB) {
                return;
            }
            this.state = STATE_WEB;
        } else if (upX > viewWidth / 2) {
            if (this.state == STATE_INSTANT) {
                return;
            }
            this.state = STATE_INSTANT;
        } else {
            return;
        }
        resetAnimation();

        invalidate();
        if (null != listener) {
            listener.onStateChanged(this.state);
        }
    }

    private void resetAnimation() {
        // Starts the thumb from the opposite side: offset is the full slide when switching to Web
        // and 0 when switching to Instant, matching where onDraw's interpolation begins.
        if (animState == null) {
            return;
        }
        animState.isAnimating = true;
        animState.scale = 1f;
        animState.isExpanding = true;
        animStartTime = -1;
        animState.offset = state == STATE_WEB ? viewWidth / 2 - paddingLeft : 0f;
    }

    public void setOnToggleBtnChangedListener(OnToggleBtnChangedListener l) {
        listener = l;
    }

    class ToggleState {
        float scale;
        boolean isExpanding;
        boolean isAnimating;
        float offset;
    }

    public interface OnToggleBtnChangedListener {
        void onStateChanged(int state);
    }

}
