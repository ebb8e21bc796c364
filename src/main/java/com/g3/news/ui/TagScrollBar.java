/*
 * Draws a thin rounded thumb on a vertical track that mirrors a list's visible window, and turns
 * drags along the track into item positions for a listener. The host supplies the tag map and item
 * count, then calls updateThumb as the list scrolls. updateThumb stores the thumb's start and
 * length as fractions of itemCount - 1, along with the tag in force at the first visible item.
 * onDraw scales those fractions by the trackHeight set in onSizeChanged and records the thumb's
 * pixel centre. onTouchEvent passes that centre and the stored tag to the listener on each move.
 */
package com.g3.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.g3.news.R;
import com.g3.news.util.DensityUtil;

public class TagScrollBar extends View {

    private int viewWidth;
    private int trackHeight;
    private SparseArray<String> tags;
    private int itemCount = 0;
    private OnScrollListener listener;
    /**
     * Pixel y of the thumb's midpoint as last drawn, so during a drag it reports the previous
     * frame's position.
     */
    private int thumbCenter = 0;
    private String currentTag = "";

    private Paint paint = new Paint();
    private float[] thumbRange = new float[2];
    private RectF thumbRect = new RectF();

    public interface OnScrollListener {
        void onTouchRelease();

        void onThumbMoved(int firstVisibleItem, int centerPosition, String currentTag);
    }

    public TagScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(getContext().getResources().getColor(R.color.city_list_scroll_bar));
    }

    public void setTags(SparseArray<String> tags) {
        this.tags = tags;
    }

    public void setItemCount(int count) {
        itemCount = count;
    }

    public void updateThumb(int firstVisibleItem, int size) {
        currentTag = getTagAt(firstVisibleItem);
        // Example: itemCount 101, firstVisibleItem 50 and size 10 give a top at 0.5 and a length
        // of 0.1 of the track.
        thumbRange[0] = firstVisibleItem / ((float) (itemCount - 1));
        thumbRange[1] = size / ((float) (itemCount - 1));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Leaves 8dp at each end of the view; onDraw adds that 16dp back to the thumb's length.
        trackHeight = h - DensityUtil.dpToPx(getContext(), 8) * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int thumbWidth = DensityUtil.dpToPx(getContext(), 4);
        float left = (viewWidth - thumbWidth) / 2;
        int top = (int) (trackHeight * thumbRange[0]);
        int bottom = top + (int) (trackHeight * thumbRange[1]) + DensityUtil.dpToPx(getContext(), 8) * 2;

        // 滑块的中心position
        thumbCenter = (bottom + top) / 2;
        thumbRect.set(left, top, left + thumbWidth, bottom);
        canvas.drawRoundRect(thumbRect,
                DensityUtil.dpToPx(getContext(), 2),
                DensityUtil.dpToPx(getContext(), 2),
                paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != listener) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    listener.onTouchRelease();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float y = event.getY();
                    // Maps touch y onto an item by proportion, then clamps it to 0..itemCount-1,
                    // so drags past either end pin to the first or last item; with itemCount 200
                    // and trackHeight 400, y = 100 gives item 50.
                    int firstVisibleItem = (int) (y * itemCount / trackHeight);
                    firstVisibleItem = firstVisibleItem < 0 ? 0 : firstVisibleItem;
                    firstVisibleItem = firstVisibleItem > (itemCount - 1)
                            ? (itemCount - 1) : firstVisibleItem;
                    listener.onThumbMoved(firstVisibleItem, thumbCenter, currentTag);
                    break;
                }
                default:
                    break;
            }
        }
        // Consumes every event, even with no listener, so the rest of the gesture keeps arriving
        // here.
        return true;
    }

    private String getTagAt(int position) {
        String tag = null;
        // Walks back to the nearest lower position that has a tag, so only section starts need
        // keys; returns null when no key exists at or below position.
        while (tag == null && position >= 0) {
            tag = tags.get(position--);
        }
        return tag;
    }

    public void setOnScrollListener(OnScrollListener l) {
        listener = l;
    }
}
