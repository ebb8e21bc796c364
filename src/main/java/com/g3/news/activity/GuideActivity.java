/*
 * Runs a two-page intro animated by hand rather than with a pager. The left page holds the old
 * logo and text; the right page holds the new logo, text and the explore button that opens
 * StartActivity. Touch events go to a gesture detector whose scroll callback drags the current
 * page's views by half the finger movement and whose fling callback records a direction. On finger
 * up, onTouchEvent either switches page, sliding the old page out and fading the new one in, or
 * springs the drag back with settleScroll. scrollOffset, flingDirection and isRightPage are the
 * state these steps share.
 */
package com.g3.news.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.activity.StartActivity;
import com.g3.news.util.DensityUtil;

public class GuideActivity extends BaseActivity {
    private ImageView oldLogo, newLogo;
    private ImageView leftText, rightText;
    private ImageView leftFocus, rightFocus;
    private TextView exploreButton;

    private int screenWidth;

    /**
     * 0 until the first qualifying fling, then 1 for a leftward swipe toward the right page or 2
     * for a rightward one. It is never reset, so onTouchEvent always pairs it with isRightPage.
     */
    private int flingDirection;

    private GestureDetectorCompat gestureDetector;

    private boolean isRightPage;

    /**
     * Horizontal scroll in pixels accumulated since the last page switch or settle; positive when
     * the finger has moved left.
     */
    private int scrollOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        oldLogo = (ImageView) findViewById(R.id.guide_old_logo);
        newLogo = (ImageView) findViewById(R.id.guide_new_logo);

        leftText = (ImageView) findViewById(R.id.guide_left_text);
        rightText = (ImageView) findViewById(R.id.guide_right_text);

        leftFocus = (ImageView) findViewById(R.id.guide_left_focus);
        rightFocus = (ImageView) findViewById(R.id.guide_right_focus);

        exploreButton = (TextView) findViewById(R.id.guide_explore_btn);
        exploreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GuideActivity.this, StartActivity.class));
                finish();
            }
        });

        screenWidth = DensityUtil.getScreenWidth(this);

        // The right page starts one screen width to the right, off-screen, while the left page
        // sits at its layout position.
        translateViews(screenWidth, newLogo, rightText, exploreButton);

        gestureDetector = createGestureDetector();
    }

    private GestureDetectorCompat createGestureDetector() {
        return new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging left grows
                // scrollOffset; the compound assignment narrows the float sum to int.
                scrollOffset += distanceX;
                if (isRightPage) {
                    // Views move by half the drag; for example, a 200 px leftward drag shifts them
                    // 100 px left.
                    translateViews(-scrollOffset / 2, newLogo, rightText, exploreButton);
                } else {
                    translateViews(-scrollOffset / 2, oldLogo, leftText);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float displacement = e1.getX() - e2.getX();
                // On a 1080 px wide screen, a leftward fling covering more than 270 px at over
                // 3000 px/s, or any fling covering more than 540 px, picks the right page; the
                // quarter and half are integer divisions.
                if ((displacement > screenWidth / 4 && Math.abs(velocityX) > 3000) || displacement > screenWidth / 2) {
                    flingDirection = 1;
                } else if ((-displacement > screenWidth / 4 && Math.abs(velocityX) > 3000) || (-displacement > screenWidth / 2)) {
                    flingDirection = 2;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so scroll and fling state are current before
        // ACTION_UP is handled.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isRightPage && flingDirection == 2) { // go back to the left part
                animateToPage(false);
                setViewsTranslation(true, -screenWidth, oldLogo, leftText);
                showLeftPageItems();
                scrollOffset = 0;
                // isRightPage is set after animateToPage starts, but updateFocusIndicators runs
                // only when the animation ends, so it reads the new page.
                isRightPage = false;
            } else if (!isRightPage && flingDirection == 1) { // go to the right part
                animateToPage(true);
                setViewsTranslation(true, screenWidth, newLogo, rightText, exploreButton);
                showRightPageItems();
                scrollOffset = 0;
                isRightPage = true;
            } else {
                // With no fling toward the other page, including a stale flingDirection that
                // matches the current page, the drag springs back.
                settleScroll();
            }
        }
        return true;
    }

    private void animateToPage(final boolean toRight) {
        // Animates 0 to screenWidth over 300 ms with deceleration; each frame's value goes to the
        // translate method of the page being left.
        ValueAnimator animator = ValueAnimator.ofInt(0, screenWidth).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int offset = (int) valueAnimator.getAnimatedValue();
                if (toRight) {
                    translateLeftPage(offset);
                } else {
                    translateRightPage(offset);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateFocusIndicators();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void translateLeftPage(int offset) {
        // Each frame subtracts the current animated value from the existing translation. The total
        // shift is therefore the sum of all frame values, which exceeds one screen width once
        // there are several frames.
        oldLogo.setTranslationX(oldLogo.getTranslationX() - offset);
        leftText.setTranslationX(leftText.getTranslationX() - offset);
    }

    private void showRightPageItems() {
        // Delays of 0, 100 and 200 ms make the items arrive one after another.
        fadeInView(newLogo, 0);
        fadeInView(rightText, 100);
        fadeInView(exploreButton, 200);
    }

    private void translateRightPage(int offset) {
        newLogo.setTranslationX(newLogo.getTranslationX() + offset);
        rightText.setTranslationX(rightText.getTranslationX() + offset);
        exploreButton.setTranslationX(exploreButton.getTranslationX() + offset);
    }

    private void showLeftPageItems() {
        fadeInView(oldLogo, 0);
        fadeInView(leftText, 100);
    }

    private void settleScroll() {
        // Duration in ms is a third of the offset; for example, 300 px springs back in 100 ms, and
        // a zero offset gives a zero-length animation.
        ValueAnimator animator = ValueAnimator.ofInt(scrollOffset, 0).setDuration(Math.abs(scrollOffset) / 3);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // scrollOffset itself is driven back to 0, so it is zero when the spring-back
                // ends.
                scrollOffset = (int) animation.getAnimatedValue();
                if (isRightPage) {
                    translateViews(-scrollOffset / 2, newLogo, rightText, exploreButton);
                } else {
                    translateViews(-scrollOffset / 2, oldLogo, leftText);
                }
            }
        });
        animator.setInterpolator(new BezierInterpolator(0.25f, 0, 0.25f, 1));
        animator.start();
    }

    private void updateFocusIndicators() {
        if (isRightPage) {
            leftFocus.setImageResource(R.drawable.guide_normal_focus);
            rightFocus.setImageResource(R.drawable.guide_selected_focus);
        } else {
            leftFocus.setImageResource(R.drawable.guide_selected_focus);
            rightFocus.setImageResource(R.drawable.guide_normal_focus);
        }
    }

    private void translateViews(int offset, View... views) {
        setViewsTranslation(false, offset, views);
    }

    /**
     * With isSetAlpha the views are also made fully transparent, ready for fadeInView; null views
     * are skipped.
     */
    private void setViewsTranslation(boolean isSetAlpha, int offset, View... views) {
        for (View view : views) {
            if (view != null) {
                if (isSetAlpha) {
                    view.setAlpha(0);
                }
                view.setTranslationX(offset);
            }
        }
    }

    private void fadeInView(View view, int startDelay) {
        // Animates the view back to its layout position at full opacity over 300 ms, after
        // startDelay ms.
        ViewCompat.animate(view)
                .translationX(0)
                .alpha(1)
                .setDuration(300)
                .setInterpolator(new BezierInterpolator(0.25f, 0, 0.25f, 1))
                .setStartDelay(startDelay)
                .start();
    }

    /**
     * Cubic Bezier easing from (0,0) to (1,1) with two control points.
     */
    private static class BezierInterpolator implements Interpolator {

        /**
         * Index of the last sample found. The next search starts here, so an input smaller than
         * the previous one still gets a sample at or after the cached index, until the reset near
         * 1.
         */
        private int searchIndex = 0;
        private final PointF p1 = new PointF();
        private final PointF p2 = new PointF();

        BezierInterpolator(float x1, float y1, float x2, float y2) {
            p1.x = x1;
            p1.y = y1;
            p2.x = x2;
            p2.y = y2;
        }

        @Override
        public float getInterpolation(float input) {
            double value = 1.0;
            int i = searchIndex;
            double prevX = input;
            // Scans 4096 evenly spaced t values for the first whose x reaches input, then returns
            // y at that t. With control points (0.25, 0) and (0.25, 1), input 0.5 is reached near
            // t = 0.7 and gives about 0.78.
            for (; i < 4096; i++) {
                prevX = 1f * i / 4096;
                double currentV = bezierValue(prevX, 0, p1.x, p2.x, 1);
                if (currentV >= input) {
                    searchIndex = i;
                    break;
                }
            }

            value = bezierValue(prevX, 0, p1.y, p2.y, 1);
            // Outputs above 0.999 snap to 1 and reset the cached index, so the next animation
            // searches from the start.
            if (value > 0.999) {
                value = 1;
                searchIndex = 0;
            }

            return (float) value;
        }

        /**
         * Cubic Bernstein form v0(1-t)^3 + 3v1 t(1-t)^2 + 3v2 t^2(1-t) + v3 t^3, applied to the x
         * or y coordinates in turn.
         */
        double bezierValue(double t, double v0, double v1, double v2, double v3) {
            double middle1 = v0 * (1 - t) * (1 - t) * (1 - t);
            double middle2 = 3 * v1 * t * (1 - t) * (1 - t);
            double middle3 = 3 * v2 * t * t * (1 - t);
            double middle4 = v3 * t * t * t;
            return middle1 + middle2 + middle3 + middle4;
        }
    }
}
