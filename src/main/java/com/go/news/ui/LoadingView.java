/*
 * Draws a row of dots in which one dot at a time swells from minRadius to maxRadius and back, one
 * pixel per frame, then hands the pulse to the next dot, wrapping from the last dot to the first.
 * The count, sizes and color come from XML attributes with defaults; the constructor reads them
 * before it builds the paint and dots from them. onDraw both advances the state and draws, and it
 * ends by requesting another frame, so the animation runs for as long as the view is drawn.
 */
package com.go.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.go.news.R;
import com.go.news.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载中的圆点动画
 */
public class LoadingView extends View {

    //点的数量
    private int count;
    //半径小的大小
    private int minRadius;
    //半径大的大小
    private int maxRadius;
    //每个点之间间距
    private int spacing;

    private Paint paint;

    private List<Dot> dots = new ArrayList<>();

    private int color;

    public LoadingView(Context context) {
        this (context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
        initDots();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        count = ta.getInteger(R.styleable.LoadingView_news_sdk_count, 4);
        minRadius = ta.getDimensionPixelSize(R.styleable.LoadingView_news_sdk_minRadius, DensityUtils.dipToPx(context, 3.0f));
        maxRadius = ta.getDimensionPixelSize(R.styleable.LoadingView_news_sdk_maxRadius, DensityUtils.dipToPx(context, 5.0f));
        spacing = ta.getDimensionPixelSize(R.styleable.LoadingView_news_sdk_spacing, DensityUtils.dipToPx(context, 14.0f));
        color = ta.getColor(R.styleable.LoadingView_news_sdk_color, Color.parseColor("#d33d3d"));
        ta.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    private void initDots() {
        for (int i = 0; i < count; i ++) {
            Dot dot = new Dot();
            dot.index = i;
            dot.growing = true;
            dot.radius = minRadius;
            // Only the first dot starts pulsing; every dot starts small and set to grow.
            dot.active = (i == 0);
            dots.add(dot);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the two outer dots at full size plus the gaps between centers, ignoring the
        // parent's specs; for example, 4 dots with maxRadius 10 px and spacing 28 px give 20 + 3 *
        // 28 = 104 px wide by 20 px tall.
        int measureWidth = maxRadius * 2 + (count - 1) * spacing;
        int measureHeight = maxRadius * 2;
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < count; i ++) {
            Dot dot = dots.get(i);
            if (dot.active) {
                if (dot.growing) {
                    dot.radius ++;
                    // The equality tests end each phase because the radius moves one pixel at a
                    // time from minRadius, which must be smaller than maxRadius for the turn to
                    // happen.
                    if (dot.radius == maxRadius) {
                        dot.growing = false;
                    }
                } else {
                    dot.radius --;
                    if (dot.radius == minRadius) {
                        dot.growing = true;
                        dot.active = false;
                        // When a pulse ends, the pulse moves on, and the last dot hands it back to
                        // the first.
                        if (i == count - 1) {
                            dots.get(0).active = true;
                        } else {
                            dots.get(i + 1).active = true;
                        }
                    }
                }
            }
            // Centers sit maxRadius from the left and top edges and one spacing apart.
            canvas.drawCircle(maxRadius + i * spacing, maxRadius, dot.radius, paint);
        }
        // Schedules the next frame, so each draw advances the animation by one step.
        invalidate();
    }

    class Dot {
        int index;
        boolean growing;
        int radius;
        boolean active;
    }
}
