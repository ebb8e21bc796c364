/*
 * NestedScrollView that reports when scrolling has settled after the user lifts or cancels a
 * touch. On ACTION_UP or ACTION_CANCEL it starts an RxJava interval that samples scrollY every 80
 * ms on the main thread. When two consecutive samples match, it stops sampling and calls the
 * listener, which also covers a fling that continues after the finger leaves. Only one sampling
 * subscription is live at a time, and it is torn down on detach.
 */
package com.g3.news.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.g3.news.util.AppSchedulers;
import com.g3.news.util.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * A ScrollView with scroll settle callback.
 */
public class ObservableScrollView extends NestedScrollView {

    private Subscription scrollSubscription;
    private OnScrollStopListener scrollStopListener;

    public ObservableScrollView(Context context) {
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollStopListener listener) {
        scrollStopListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scheduleScrollCheck();
                break;
        }
        // The event is always passed on, so normal scrolling and flinging still happen.
        return super.onTouchEvent(ev);
    }

    private void scheduleScrollCheck() {
        // Dropping any earlier poller first means a second release restarts the check instead of
        // running two at once.
        cancelScrollCheck();

        scrollSubscription = Observable.interval(80L, TimeUnit.MILLISECONDS)
                .observeOn(AppSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    // Each scheduling creates a fresh subscriber, so lastY starts at MIN_VALUE and
                    // the first tick can never match. Settling therefore takes at least two ticks,
                    // about 160 ms.
                    private int lastY = Integer.MIN_VALUE;
                    @Override
                    public void call(Long aLong) {
                        int y = getScrollY();
                        Logger.logMessage("ObservableScrollView, lastY = " + lastY + ", y = " + y);
                        // Example: samples of 500, 620, 640 and 640 report a stop on the fourth
                        // tick.
                        if (lastY == y) {
                            lastY = Integer.MIN_VALUE;
                            cancelScrollCheck();
                            if (scrollStopListener != null) {
                                scrollStopListener.onScrollStopped();
                            }
                        } else {
                            lastY = y;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logError("ObservableScrollView", throwable.getMessage());
                    }
                });
    }

    private void cancelScrollCheck() {
        if (scrollSubscription != null) {
            scrollSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the interval so it no longer samples or calls back after the view leaves the
        // window.
        cancelScrollCheck();
    }

    public interface OnScrollStopListener {
        void onScrollStopped();
    }

}
