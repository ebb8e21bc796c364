/*
 * A CoordinatorLayout behavior that relays scroll positions of a news detail view. It accepts
 * every nested scroll. When the scrolling target is a NestedScrollView, it registers itself as
 * that view's scroll-change listener and forwards each position change to the ScrollListener
 * passed to the constructor.
 */
package com.g3.news.behavior;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

public class NewsDetailScrollBehavior extends AppBarLayout.ScrollingViewBehavior
    implements NestedScrollView.OnScrollChangeListener {

  private ScrollListener listener;

  public NewsDetailScrollBehavior(ScrollListener listener) {
    this.listener = listener;
  }

  @Override public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
      View child, View directTargetChild, View target, int nestedScrollAxes) {
    // Accepting every axis means onNestedScroll runs for all nested scrolls, which is where the
    // listener gets attached.
    return true;
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
      int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    if (target != null) {
      if (target instanceof NestedScrollView) {
        NestedScrollView scrollView = (NestedScrollView) target;
        // Forwarding starts only after the first nested scroll event. Each event sets the listener
        // again, replacing any other listener on that view.
        scrollView.setOnScrollChangeListener(this);
      }
    }
  }

  @Override
  public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
      int oldScrollY) {
    // A null listener is allowed, and the events are then dropped.
    if (listener != null) {
      listener.onScrolled(scrollX, scrollY, oldScrollX, oldScrollY);
    }
  }

  public interface ScrollListener {
    /**
     * Gets the current and previous scroll offsets in pixels, exactly as NestedScrollView reports
     * them.
     */
    void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
  }
}
