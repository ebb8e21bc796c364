/*
 * Video player for the download page, built on NewsVideoPlayer. It inflates its own layout with
 * previous, next and fullscreen buttons, routes their clicks to an optional VideoCallback, and
 * reports pause and fullscreen events to statistics. Previous and next stay hidden unless the host
 * calls showView.
 */
package com.g3.news.engine.video.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.g3.news.R;
import com.g3.news.engine.statistics.StatisticsManager;

/**
 * 下载页面视频播放器
 */
public class DownloadVideoPlayer extends NewsVideoPlayer implements View.OnClickListener {

    private DownloadVideoPlayer.VideoCallback callback;
    /**
     * Starts true, so the first toggleFullScreen call flips it to false: windowed mode, no
     * fullscreen event, and the button shows the plain fullscreen icon.
     */
    private boolean fullscreen = true;

    // Views
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView fullscreenButton;

    public DownloadVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // The layout must contain iv_previous, iv_next and fullscreen_button, since the following
        // calls use each lookup result directly.
        inflate(getContext(), R.layout.download_video_play_layout, this);
        previousButton = (ImageView) findViewById(R.id.iv_previous);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        // Previous and next start hidden, and resetViews hides them again.
        previousButton.setVisibility(GONE);
        nextButton.setVisibility(GONE);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen_button);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        controller.setViewGone(previousButton);
        controller.setViewGone(nextButton);
    }

    public void hideView(View view) {
        controller.setViewGone(view);
    }

    /**
     * Sets the view visible itself as well as through the controller, whereas hideView relies on
     * the controller alone.
     */
    public void showView(View view) {
        view.setVisibility(VISIBLE);
        controller.setViewVisible(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscreen_button:  // 全屏/窗口切换
                toggleFullScreen();
                break;
            case R.id.iv_next:
                // Next and previous clicks are dropped while no callback has been set.
                if (callback != null) {
                    callback.onNextClicked();
                }
                break;
            case R.id.iv_previous:
                if (callback != null) {
                    callback.onPreviousClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void recordPlayTime() {
        // Keeps the parent's play-time recording and adds a pause event after it.
        super.recordPlayTime();
        StatisticsManager.getInstance().newEvent("c000_pause_playing").upload();
    }

    @Override
    public void toggleFullScreen() {
        // The flag flips before the callback runs, so onFullscreenChanged receives the new state.
        // The statistics event is sent only when entering fullscreen.
        fullscreen = !fullscreen;
        if (fullscreen) {
            // 全屏
            StatisticsManager.getInstance().newEvent("c000_fullscreen").upload();
        }
        if (callback != null) {
            callback.onFullscreenChanged(fullscreen);
        }
        // While in fullscreen the button shows the exit icon; otherwise it shows the enter icon.
        fullscreenButton.setImageResource(fullscreen ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen);
    }

    public void setVideoCallback(VideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Owner contract: fullscreen changes carry the new state, while next and previous carry no
     * data.
     */
    public interface VideoCallback {
        void onFullscreenChanged(boolean fullscreen);
        void onNextClicked();
        void onPreviousClicked();
    }
}
