/*
 * Draws a placeholder news page, a header block followed by text-like bars, with a gradient shader
 * sliding across all of them. onSizeChanged sizes the shapes and the gradient from the view's
 * width and height. draw reuses one Rect to lay out each shape and moves the shader on every
 * frame.
 */
package com.g3.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.g3.news.R;

public class NewsLoadingView extends View {
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private LinearGradient gradient;
    private Matrix matrix;
    private Rect bounds;
    private int offset = 0;

    /**
     * Each entry is one bar's right edge as a fraction of the view width.
     */
    private float[] rowWidthRatios = new float[]{
            0.883f, 1.0f, 0.952f, 0.986f, 0.342f, 0.952f, 0.885f, 0.903f,
            0.479f, 0.988f, 0.952f, 0.986f, 0.275f, 0.904f, 0.953f
    };

    /**
     * Each entry is the gap above one bar as a fraction of the view height on an 1100-unit scale.
     * draw reads one entry per bar, in order.
     */
    private float[] rowGapRatios = new float[]{
            25f / 1100, 56f / 1100, 20f / 1100, 20f / 1100, 20f / 1100,
            51f / 1100, 20f / 1100, 20f / 1100, 20f / 1100, 54f / 1100,
            20f / 1100, 20f / 1100, 20f / 1100, 54f / 1100, 26f / 1100,
            20f / 1100, 20f / 1100, 20f / 1100, 20f / 1100
    };

    public NewsLoadingView(Context context) {
        this(context, null);
    }

    public NewsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.smart_view_bg));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        bounds = new Rect(0, 0, w, 300 * h / 1100);

        gradient = new LinearGradient(-w, 4 * h / 9, 0, 5 * h / 9, new int[]{
                0xffd9d9d9, 0xffd1d1d1, 0xffd9d9d9},
                new float[]{
                        0, 0.5f, 1.0f
                }, Shader.TileMode.CLAMP);

        paint.setShader(gradient);
        matrix = new Matrix();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.smart_view_bg));

        // bounds is shared across frames, so the header size is reset here. The left edge stays 0
        // for every shape.
        bounds.top = 0;
        bounds.right = viewWidth;
        bounds.bottom = 300 * viewHeight / 1100;

        // Each pass draws the current shape, then moves bounds to the next bar, so the loop draws
        // the header and 14 bars and the line after it draws the 15th. Example: a height of 1100
        // puts the header at 0 to 300 and the first bar at 325 to 349.
        for (int i = 0; i < rowWidthRatios.length; i++) {
            canvas.drawRect(bounds, paint);

            bounds.top = (int) (bounds.bottom + viewHeight * rowGapRatios[i]);
            int h = 24 * viewHeight / 1100;
            bounds.bottom = bounds.top + h;
            bounds.right = (int) (viewWidth * rowWidthRatios[i]);
        }
        canvas.drawRect(bounds, paint);

        // The shader moves by a tenth of the width every 40 ms and jumps back to -width once it
        // passes twice the width.
        offset += viewWidth / 10;
        if (offset > viewWidth * 2) {
            offset = -viewWidth;
        }

        matrix.setTranslate(offset, 0);
        gradient.setLocalMatrix(matrix);

        postInvalidateDelayed(40);
    }
}
