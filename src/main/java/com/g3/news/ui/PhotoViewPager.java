/*
 * A ViewPager that survives exceptions from its own touch handling. Instead of crashing, it
 * reports the event as not intercepted or not consumed.
 */
package com.g3.news.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Catches any Exception here, a wider net than onTouchEvent's. Returning false leaves the
        // event with the child views.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent events) {
        // an IllegalArgumentException from the pager's touch handling is ignored
        try {
            return super.onTouchEvent(events);
        } catch (IllegalArgumentException ex) {
        }
        return false;
    }
}
