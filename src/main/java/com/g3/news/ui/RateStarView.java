/*
 * Builds a row of five star images that start hidden and then pop in one after another. The
 * constructor chain ends in initStars, which adds the stars as children, keeps them in a list and
 * posts a delayed pass on the main looper. That pass staggers one call to animateStar per star,
 * which scales the star up from nothing and then plays a short shrink-and-return bounce.
 */
package com.g3.news.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.g3.news.R;
import com.g3.news.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RateStarView extends LinearLayout {

    /**
     * Holds the stars in child order so the delayed pass can stagger them; it is filled once, in
     * initStars.
     */
    private List<View> stars = new ArrayList<View>();

    public RateStarView(Context context) {
        this(context, null);
    }

    public RateStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initStars();
    }

    private void initStars() {
        for (int i = 0; i < 5; i++) {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Only stars after the first get the 12dp left margin, so the gap falls between stars
            // and not before the row.
            if (i > 0) {
                layoutParams.setMargins(DensityUtil.dp2px(getContext(), 12.0F), 0, 0, 0);
            }

            ImageView star = new ImageView(getContext());
            star.setLayoutParams(layoutParams);
            star.setImageResource(R.drawable.ic_rateus_star);
            // INVISIBLE rather than GONE keeps each star's space in the layout, so the row has its
            // full width before any star is shown.
            star.setVisibility(INVISIBLE);
            addView(star);

            stars.add(star);
        }

        // 延迟动画
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stars.size(); i++) {
                    final View star = stars.get(i);
                    // Star i starts 100*i ms after the outer 100 ms delay: star 0 at 100 ms, star
                    // 4 at 500 ms.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateStar(star);
                        }
                    }, 100 * i);
                }
            }
        }, 100);
    }

    private void animateStar(final View star) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f,
                0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The star becomes visible only as its scale-up starts, so it is never seen at
                // full size before growing.
                star.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation bounceAnimation = new ScaleAnimation(1f, 0.8f,
                        1f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f);
                bounceAnimation.setDuration(100);
                // One reverse repeat plays the shrink to 0.8 and then back to 1, about 200 ms in
                // all, leaving the star at full size.
                bounceAnimation.setRepeatCount(1);
                bounceAnimation.setRepeatMode(Animation.REVERSE);

                star.startAnimation(bounceAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        star.startAnimation(scaleAnimation);
    }
}
