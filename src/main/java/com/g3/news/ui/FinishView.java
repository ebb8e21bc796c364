/*
 * Draws an animated completion mark: an arc sweeps around a square drawing area, then a
 * two-segment tick is drawn inside it. Everything is driven by a time-based progress value in [0,
 * 1]. Each onMeasure recomputes the tick points and arc bounds from the square side and sets
 * state.finished to true, which here means frames are still being produced. onDraw then rebuilds
 * the path every frame and invalidates itself until getProgress reaches 1, clears the flag and
 * keeps the final path for later draws. Progress is split into the arc (0.75), the first tick
 * stroke (0.1) and the second tick stroke (0.15).
 */
package com.g3.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.g3.news.R;
import com.g3.news.res.Styleable;
import com.g3.news.util.DensityUtil;

public class FinishView extends View {

    private float arcPortion = 0.75f;
    private float firstHookPortion = 0.1f;
    private float secondHookPortion = 0.15f;

    private Point hookStart = new Point();
    private Point hookMiddle = new Point();
    private Point hookEnd = new Point();

    private Point hookCurrent = new Point();

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private RectF arcBounds = new RectF();
    private AnimationState state = new AnimationState();

    private int strokeWidth;
    private int color;
    /**
     * Animation length in milliseconds, default 800. Being a float makes the elapsed/duration
     * division in getProgress floating point.
     */
    private float duration;
    private int size;

    private long startTime;

    public FinishView(Context context) {
        super(context);

        readAttributes(null);
    }

    public FinishView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.FinishView);
        strokeWidth = a.getDimensionPixelSize(0,
                DensityUtil.dp2px(getContext(), 3f));
        color = a.getColor(1,
                getResources().getColor(R.color.main_color));
        duration = a.getInteger(2, 800);
        a.recycle();

        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    private void computePoints() {
        // Tick points on a 70-unit grid, scaled to size with integer division. For size 70 they
        // are (20,35), (30,45) and (50,25); for size 140 they are (40,70), (60,90) and (100,50).
        hookStart.x = 20 * size / 70;
        hookStart.y = size / 2;
        hookMiddle.x = 30 * size / 70;
        hookMiddle.y = 45 * size / 70;
        hookEnd.x = 50 * size / 70;
        hookEnd.y = 25 * size / 70;

        state.finished = true;

        // Inset by half the stroke width so the stroke, which is centred on the arc, stays inside
        // the square.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Drawing area is a square of the smaller side
        size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        computePoints();

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!state.finished) {
            // Not running: draw the path kept from the last frame.
            canvas.drawPath(path, strokePaint);
            return;
        }

        // The first call after a restart records the start time and returns 0.
        final float progress = getProgress();

        if (progress <= arcPortion) {
            // The sweep grows to 360 degrees over the first 75%: at progress 0.5 it is
            // 0.5*360/0.75 = 240 degrees.
            path.addArc(arcBounds, 0, progress * 360 / arcPortion);
        } else if (progress <= arcPortion + firstHookPortion) {
            // Full circle plus a line from hookStart toward the moving point on the way to
            // hookMiddle.
            setHookFirstPartPoint(progress);
            path.addArc(arcBounds, 0, 360);
            path.moveTo(hookStart.x, hookStart.y);
            path.lineTo(hookCurrent.x, hookCurrent.y);
        } else {
            setHookSecondPartPoint(progress);
            path.addArc(arcBounds, 0, 360);
            path.moveTo(hookStart.x, hookStart.y);
            path.lineTo(hookMiddle.x, hookMiddle.y);
            path.lineTo(hookCurrent.x, hookCurrent.y);
        }

        canvas.drawPath(path, strokePaint);

        // Still running: clear this frame's path, because addArc appends and would otherwise pile
        // up, then request the next frame.
        if (state.finished) {
            path.reset();
            invalidate();
        }
    }

    private void setHookFirstPartPoint(float progress) {
        // Linear interpolation. At progress 0.8 the fraction is (0.8-0.75)/0.1 = 0.5, so for size
        // 70 the point is (25,40), halfway from (20,35) to (30,45).
        hookCurrent.x = (int)(hookStart.x + (hookMiddle.x - hookStart.x) *
                (progress - arcPortion) / firstHookPortion);
        hookCurrent.y = (int)(hookStart.y + (hookMiddle.y - hookStart.y) *
                (progress - arcPortion) / firstHookPortion);
    }

    private void setHookSecondPartPoint(float progress) {
        // Same interpolation from hookMiddle to hookEnd over the last 15%, reaching hookEnd at
        // progress 1.
        hookCurrent.x = (int)(hookMiddle.x + (hookEnd.x - hookMiddle.x) *
                (progress - arcPortion - firstHookPortion) / secondHookPortion);
        hookCurrent.y = (int)(hookMiddle.y + (hookEnd.y - hookMiddle.y) *
                (progress - arcPortion - firstHookPortion) / secondHookPortion);
    }

    private float getProgress() {
        float p;
        if (startTime != 0) {
            // Example: 400 ms after start with duration 800 gives 0.5. Once the value reaches 1 it
            // is clamped, the running flag is cleared and startTime is zeroed, so a later restart
            // begins a fresh timeline.
            p = (System.currentTimeMillis() - startTime) / duration;
            if (p >= 1) {
                p = 1;
                state.finished = false;
                startTime = 0;
            }
        } else {
            startTime = System.currentTimeMillis();
            p = 0;
        }
        return p;
    }

    /**
     * Mutable flag holder; finished set to true means the animation is in progress.
     */
    private class AnimationState {
        private boolean finished;
    }

}
