/*
 * Draws a row of dots in which one dot at a time grows from the minimum to the maximum radius and
 * shrinks back, then passes the active role to the next dot, wrapping to the first. Size, count,
 * spacing and color come from styled attributes with defaults. The dots are created once in the
 * constructor, and onDraw advances the animation by one pixel per frame and invalidates itself so
 * it runs continuously.
 */
package com.g3.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.g3.news.res.Styleable;
import com.g3.news.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends View {
    private int dotCount;
    private int minRadius;
    private int maxRadius;
    private int dotSpacing;

    private Paint paint;
    private int dotColor;

    private List<Dot> dots = new ArrayList<>();

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
        createDots();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.LoadingView);
        // Attribute indexes follow Styleable.LoadingView: 0 is color, 1 count, 2 minimum radius, 3
        // maximum radius and 4 spacing. The defaults are 4 dots, 3 dp, 5 dp and 14 dp.
        dotCount = ta.getInteger(1, 4);
        minRadius = ta.getDimensionPixelSize(2,
                DensityUtil.dpToPx(context, 3.0F));
        maxRadius = ta.getDimensionPixelSize(3,
                DensityUtil.dpToPx(context, 5.0F));
        dotSpacing = ta.getDimensionPixelSize(4,
                DensityUtil.dpToPx(context, 14.0F));
        dotColor = ta.getColor(0, Color.parseColor("#d33d3d"));
        ta.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(dotColor);
    }

    private void createDots() {
        for (int i = 0; i < dotCount; i++) {
            Dot dot = new Dot();
            dot.index = i;
            dot.growing = true;
            dot.radius = minRadius;
            // Only the first dot starts active, so only one dot animates at a time.
            dot.active = i == 0;
            dots.add(dot);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. Example: 4 dots with 28 px spacing and a 10 px maximum radius
        // measure 3 * 28 + 20 = 104 by 20 px.
        setMeasuredDimension((dotCount - 1) * dotSpacing + 2 * maxRadius, maxRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < dotCount; i++) {
            Dot dot = dots.get(i);
            if (dot.active) {
                if (dot.growing) {
                    dot.radius++;
                    // Growing and shrinking stop only on exact equality, so minRadius must be
                    // below maxRadius for a dot to turn around.
                    if (dot.radius == maxRadius) {
                        dot.growing = false;
                    }
                } else {
                    dot.radius--;
                    if (dot.radius == minRadius) {
                        dot.growing = true;
                        dot.active = false;
                        Dot nextDot = i == dotCount - 1 ? dots.get(0) : dots.get(i + 1);
                        nextDot.active = true;
                    }
                }
            }

            // draw current dot
            int cx = maxRadius + i * dotSpacing;
            int cy = maxRadius;
            canvas.drawCircle(cx, cy, dot.radius, paint);
        }

        // Requests the next frame right away, so the view redraws on every frame.
        invalidate();
    }

    class Dot {
        int index;
        int radius;
        boolean growing;
        boolean active;
    }
}
