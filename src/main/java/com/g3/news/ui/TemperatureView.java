/*
 * Plots two rows of temperatures, highs from setMax and lows from setMin, as dotted lines with
 * degree labels. Each setter stores its row and invalidates; onDraw waits until both rows are set,
 * finds the overall range and maps columns to x and degrees to y, with the highest value at the
 * top.
 */
package com.g3.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.g3.news.util.DensityUtil;

/**
 * 按天温度监控折线示意图
 */
public class TemperatureView extends View {

    private int viewHeight;
    private int viewWidth;
    /**
     * Row 0 holds the highs and row 1 the lows; onDraw takes the column count from row 0's length.
     */
    private int [][] temperatures;

    private Paint paint;

    public TemperatureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        temperatures = new int[2][];

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1.0F));
        paint.setTextSize(DensityUtil.dp2px(getContext(), 16.0F));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(temperatures[0] == null || temperatures[1] == null) {
            return;
        }
        int max = temperatures[0][0];
        int min = temperatures[0][0];
        for(int [] temperature: temperatures) {
            for(int t: temperature) {
                if(t > max) {
                    max = t;
                }
                if(t < min) {
                    min = t;
                }
            }
        }
        int columnWidth = viewWidth / temperatures[0].length;
        // Leaves 32dp at top and bottom and gives each degree one band. If 32dp is 64 pixels, a
        // 328-pixel view with values from 20 to 30 gives (328 - 128) / 11 = 18, and 30 sits at 64
        // + 0.5 * 18 = 73.
        int lineHeight = (viewHeight - DensityUtil.dp2px(getContext(), 32.0F) * 2) / (max - min + 1);
        for(int i = 0; i < temperatures.length; i ++) {
            int [] temperature = temperatures[i];
            float lastX = 0;
            float lastY = 0;
            for(int j = 0; j < temperature.length; j ++) {
                float x = (float) ((j + 0.5) * columnWidth);
                float y = DensityUtil.dp2px(getContext(), 32.0F) + (float) ((max - temperature[j] + 0.5) * lineHeight);
                canvas.drawCircle(x, y, DensityUtil.dp2px(getContext(), 4.0F), paint);
                float textX = x - DensityUtil.dp2px(getContext(), 8.0F);
                float textY = y - DensityUtil.dp2px(getContext(), 12.0F);
                // Low labels go below their points and high labels above, so each row's labels sit
                // on the outer side of its line.
                if (i == 1) {
                    textY = DensityUtil.dp2px(getContext(), 28.0F) + y;
                }
                canvas.drawText(temperature[j] + "°",
                        textX, textY,
                        paint);
                // lastX and lastY start at 0, so the first point of each row gets no line drawn
                // into it.
                if(lastX != 0 && lastY != 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }

    public void setMax(int[] temperatures) {
        this.temperatures[0] = temperatures;
        invalidate();
    }

    public void setMin(int[] temperatures) {
        this.temperatures[1] = temperatures;
        invalidate();
    }
}
