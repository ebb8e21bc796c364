package com.g3.news.engine.video.ijkplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.MediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * The control views of a NewsVideoPlayer, shown and hidden together. While the controls are
 * interactive (the video is playing), show and reset hide them again after HIDE_DELAY ms; when
 * not interactive they stay as they are. A control hidden with setViewGone stays hidden when the
 * others show, until reset.
 */
public class VideoControlBar implements VideoControls {
    private static final int HIDE_DELAY = 3000;

    private List<View> controlViews = new ArrayList<>();
    private List<View> goneViews = new ArrayList<>();
    private boolean showing;
    private boolean interactive;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void addControlView(View view) {
        controlViews.add(view);
    }

    public void removeControlView(View view) {
        controlViews.remove(view);
    }

    public void setViewGone(View view) {
        if (!goneViews.contains(view)) {
            goneViews.add(view);
        }
        view.setVisibility(View.GONE);
    }

    public void setViewVisible(View view) {
        goneViews.remove(view);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        for (View view : controlViews) {
            if (!goneViews.contains(view)) {
                view.setVisibility(View.VISIBLE);
            }
        }
        showing = true;
        handler.removeCallbacks(hideRunnable);
        if (interactive) {
            handler.postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    private void hide() {
        for (View view : controlViews) {
            view.setVisibility(View.GONE);
        }
        showing = false;
    }

    @Override
    public void showView(View view) {
        setViewVisible(view);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Not needed: NewsVideoPlayer drives playback from its own buttons.
     */
    @Override
    public void setPlayer(MediaController.MediaPlayerControl player) {
    }

    /**
     * Turning interactivity off cancels a pending hide, so the controls stay on screen.
     */
    @Override
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        if (!interactive) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Not needed: NewsVideoPlayer sets the controls for each state itself.
     */
    @Override
    public void setState(int state) {
    }

    /**
     * Brings back every control, including those hidden with setViewGone, and restarts the hide
     * countdown.
     */
    @Override
    public void reset() {
        goneViews.removeAll(controlViews);
        show();
    }
}
