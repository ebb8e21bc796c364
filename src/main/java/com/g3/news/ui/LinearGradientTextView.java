/*
 * Draws its text with a moving horizontal gradient shader, so a light band sweeps across the text.
 * The shader is created once, on the first size change, and each draw shifts it and schedules the
 * next frame 100 ms later.
 */
package com.g3.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class LinearGradientTextView extends AppCompatTextView {
    private Paint paint;
    private LinearGradient gradient;
    private Matrix matrix;
    private int viewWidth;
    private int offset;

    public LinearGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first nonzero width builds the gradient. Later resizes keep the first one.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();

            paint = getPaint();
            gradient = new LinearGradient(0, 0, viewWidth, 0, new int[]{
                    Color.LTGRAY, Color.TRANSPARENT, Color.LTGRAY}, null,
                    Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            matrix = new Matrix();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null) {
            // Example: a width of 800 moves the gradient 100 px per frame, from 100 up to 1600,
            // then jumps to -800.
            offset += viewWidth / 8;
            if (offset > viewWidth * 2) {
                offset = -viewWidth;
            }

            matrix.setTranslate(offset, 0);
            gradient.setLocalMatrix(matrix);
        }

        postInvalidateDelayed(100);
    }
}
