/*
 * Draws a round-capped arc for the pull-to-refresh header, in one of two modes chosen by the
 * running flag. While idle, the sweep follows the drawable's level, which RefreshLayout sets from
 * its pull offset. start() switches to a full-length arc that rotates and redraws itself each
 * frame until stop(). Size and stroke width are dp values converted to pixels, and the colour
 * comes from main_color.
 */
package com.g3.news.ui.refreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

import com.g3.news.R;
import com.g3.news.util.DensityUtil;

/**
 * 下拉刷新的旋转图标
 * <p>
 * While the list is pulled the arc grows with the level the layout sets (10000 = refresh
 * distance); while refreshing it spins.
 */
public class RefreshAnimDrawable extends Drawable implements Animatable {

    // 转一圈的时间
    private static final long ROTATE_PERIOD = 1000L;
    /**
     * Three quarters of a circle. This is the sweep at level 10000 and while spinning.
     */
    private static final float MAX_SWEEP = 270f;

    private Paint paint;
    private RectF arcBounds = new RectF();
    private int size;
    private boolean running = false;
    /**
     * Uptime at start(). The rotation angle is measured from this moment.
     */
    private long startTime;

    public RefreshAnimDrawable(RefreshLayout layout) {
        Context context = layout.getContext();
        size = DensityUtil.dpToPx(context, 32);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 3));
        paint.setColor(ContextCompat.getColor(context, R.color.main_color));
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float inset = paint.getStrokeWidth();
        // Insetting by the stroke width keeps the stroke, which straddles the oval's edge, inside
        // the bounds.
        arcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        if (running) {
            // Example: 250 ms after start, 250 % 1000 * 360 / 1000 gives 90, so the arc begins at
            // 0 degrees instead of -90.
            float angle = (SystemClock.uptimeMillis() - startTime) % ROTATE_PERIOD * 360f / ROTATE_PERIOD;
            canvas.drawArc(arcBounds, angle - 90f, MAX_SWEEP, false, paint);
            // Next frame of the spin.
            invalidateSelf();
        } else {
            // Example: level 5000 gives a 135 degree sweep starting from the top (-90 degrees).
            canvas.drawArc(arcBounds, -90f, MAX_SWEEP * getLevel() / 10000f, false, paint);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true reports that the level change altered what is drawn.
        return true;
    }

    @Override
    public void start() {
        // A repeated start keeps the old startTime, so the spin does not jump back.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
