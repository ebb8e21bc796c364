/*
 * Shows a cover with a start button and, once tapped, plays a looping clip inline while keeping a
 * running total of watched time in app preferences. startPlayback builds a fresh NewsVideoView,
 * wires the prepared and info listeners and shows the spinner. Preparation starts playback, and
 * the end of buffering hides the cover and opens the play timer. Pause, resume and release bank or
 * reopen that timer through markPlayStart and recordPlayTime, which share playStartTime, where
 * zero means no interval is open. release puts the cover back and frees the old view on a separate
 * thread.
 */
package com.g3.news.engine.video.ijkplayer;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.g3.news.R;
import com.g3.news.entity.AppPreferences;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class NewsGifPlayer extends FrameLayout {

    /**
     * Elapsed-realtime millisecond stamp of when timed playback began; zero means no interval is
     * open.
     */
    protected long playStartTime;
    private String dataSource;
    private View overlay;
    private ProgressBar loadingProgress;
    private ImageView startButton;
    private ImageView previewImage;
    private FrameLayout videoContainer;

    private PauseCallback pauseCallback;
    /**
     * Set once the callback has been told about an interval longer than two seconds; it blocks
     * further reports until resetPlayTimer clears it.
     */
    private boolean pauseReported;

    private NewsVideoView videoView;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.start_btn) {
                startPlayback();
            }
        }
    };

    /**
     * Starts playback as soon as the media is prepared, so callers need no separate start call
     * after setVideoURI.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (videoView != null) {
                videoView.start();
            }
        }
    };
    /**
     * Buffering start shows the spinner and banks the time played so far, so stalls are not
     * counted. Buffering end hides the spinner and the cover, and reopens the timer only if the
     * view is actually playing. Returns false for every event.
     */
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    loadingProgress.setVisibility(View.VISIBLE);
                    recordPlayTime();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    loadingProgress.setVisibility(View.GONE);
                    previewImage.setVisibility(View.GONE);
                    overlay.setVisibility(View.GONE);
                    if (videoView != null && videoView.isPlaying()) {
                        markPlayStart();
                    }
                    break;
            }
            return false;
        }
    };
    
    public NewsGifPlayer(Context context) {
        this(context, null);
    }

    public NewsGifPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsGifPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.ijk_gif_layout, this);
        startButton = (ImageView) findViewById(R.id.start_btn);
        previewImage = (ImageView) findViewById(R.id.preview_img);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        overlay = findViewById(R.id.overlay);
        startButton.setOnClickListener(clickListener);
        showCover();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A wrap_content height becomes a 16:9 box from the given width; for example, a width of
        // 1080 gives 1080 * 9 / 16 = 607 pixels after integer division.
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    private void showCover() {
        startButton.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }
    
    public void setDataSource(String source) {
        dataSource = source;
    }
    
    public int getDuration() {
        return videoView.getDuration();
    }
    
    /**
     * Creates a new video view on every call and adds it to the container, so calling it twice
     * without release leaves two views stacked. With looping on, the clip restarts instead of
     * completing, and the spinner stays until the info listener sees buffering end.
     */
    public void startPlayback() {
        videoView = new NewsVideoView(getContext());
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);
        videoContainer.addView(videoView);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(infoListener);
        GifPlayerManager.setCurrentPlayer(this);
        videoView.setLooping(true);
        // The stored source passes through UrlResolver before parsing, so setDataSource must have
        // been called first.
        videoView.setVideoURI(Uri.parse(UrlResolver.getInstance().resolveUrl(dataSource)));
        loadingProgress.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
    }

    public void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
            recordPlayTime();
        }
    }

    public void resumePlayback() {
        if (videoView != null) {
            videoView.start();
            markPlayStart();
        }
    }

    /**
     * Restores the cover, then banks open play time while videoView is still set, then detaches
     * and nulls the field before releasing the old view on a new thread, off the calling thread.
     */
    public void release() {
        showCover();
        if (videoView != null) {
            recordPlayTime();
            videoContainer.removeView(videoView);
            final NewsVideoView oldView = videoView;
            videoView = null;
            new Thread(new Runnable() {
                public void run() {
                    synchronized(this) {
                        oldView.release(true);
                    }
                }
            }).start();
        }
    }

    /**
     * Opens an interval only when none is open, so repeated calls keep the earliest start.
     */
    protected void markPlayStart() {
        if (playStartTime == 0) {
            playStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Adds the open interval to the stored gif_time total and closes it. For example, a start of
     * 10000 and a clock of 13500 add 3500 ms; that exceeds 2000, so if nothing was reported yet
     * the callback gets 3 seconds played and the duration in whole seconds.
     */
    protected void recordPlayTime() {
        if (playStartTime != 0) {
            long total = AppPreferences.getInstance().getLong("gif_time", 0);
            long diff = SystemClock.elapsedRealtime() - playStartTime;
            total += diff;
            AppPreferences.getInstance().saveLong("gif_time", total);
            if (SystemClock.elapsedRealtime() - playStartTime > 2000 && !pauseReported) {
                if (pauseCallback != null) {
                    pauseCallback.onPaused((int) ((SystemClock.elapsedRealtime() - playStartTime) * 0.001),
                            (int) (videoView.getDuration() * 0.001));
                }
                pauseReported = true;
            }
            playStartTime = 0;
        }
    }

    /**
     * Drops the open interval without saving it and lets the next long interval be reported again.
     */
    public void resetPlayTimer() {
        playStartTime = 0;
        pauseReported = false;
    }

    /**
     * Both arguments are whole seconds, truncated: time played in the interval and the clip's
     * duration.
     */
    public interface PauseCallback {
        void onPaused(int secondsOnPlay, int secondsInVideo);
    }

    public void setPauseCallback(PauseCallback pauseCallback) {
        this.pauseCallback = pauseCallback;
    }

    public PauseCallback getPauseCallback() {
        return pauseCallback;
    }
}
