/*
 * Plays a tip that slides up into view, waits, and slides back down. The first animation's end
 * listener starts the second one.
 */
package com.g3.news.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewAnimUtils {

    public static void playSlideTip(final View view) {
        // Made visible first, so the view is shown while it sits a full height below its place.
        view.setVisibility(View.VISIBLE);
        // slides in from below, then slides back out after a pause
        TranslateAnimation howto_anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f);
        howto_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Moves from its place down by its own height; with fill-after it stays there,
                // still VISIBLE but shifted out of its bounds.
                Animation hide_anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 1f);
                hide_anim.setFillAfter(true);
                hide_anim.setDuration(300L);
                // The 1500 ms start offset is the pause the tip stays readable. The whole run
                // lasts about 2400 ms: 300 ms wait, 300 ms in, 1500 ms pause, 300 ms out.
                hide_anim.setStartOffset(1500L);
                view.startAnimation(hide_anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Keeps the end position so the view does not snap back below between the two animations.
        howto_anim.setFillAfter(true);
        howto_anim.setDuration(300L);
        howto_anim.setStartOffset(300);
        view.startAnimation(howto_anim);
    }
}
