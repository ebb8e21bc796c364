/*
 * Inline video player that shows a cover and title, plays a stream through a NewsVideoView, and
 * drives its controls from a small state machine in setPlayState. Media listeners and the play
 * button move the state; each state shows or hides controls, starts progress updates, or, for
 * completion and error, tears playback down back to idle. Full screen moves the same NewsVideoView
 * into a second NewsVideoPlayer on the activity's content root and back again, with
 * GifPlayerManager tracking the inline and full-screen players. Watched time is summed into the
 * video_time preference through markPlayStart and recordPlayTime.
 */
package com.g3.news.engine.video.ijkplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.entity.AppPreferences;
import com.g3.news.engine.statistics.StatisticsManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class NewsVideoPlayer extends RelativeLayout {
    
    private static final String TAG = NewsVideoPlayer.class.getName();

    /**
     * Values stored in playState; the play-button switch compares against the raw values 0, 4 and
     * 5, which equal STATE_IDLE, STATE_PLAYING and STATE_PAUSED.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_BUFFERING_PLAYING = 3;
    private static final int STATE_PLAYING = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_ERROR = 7;

    /**
     * Elapsed-realtime stamp of the open play interval, zero when none is open.
     */
    protected long playStartTime;
    /**
     * Display width and this view's measured size, captured on the first layout; once screenWidth
     * is nonzero, later layouts leave all three unchanged.
     */
    private int screenWidth;
    private int normalWidth;
    private int normalHeight;
    /**
     * Found by unwrapping the context; orientation, window flags and the full-screen container all
     * come from it.
     */
    private AppCompatActivity activity;
    private boolean fullScreen = false;
    /**
     * Makes the start event upload once per playback cycle until resetPlayTimer clears it.
     */
    private boolean statisticsSent = false;

    private ImageView previewImage;
    private FrameLayout videoContainer;
    private NewsVideoView videoView;
    private String dataSource;
    /**
     * Replaced with a new bar each time a video view is attached, in createController.
     */
    protected VideoControlBar controller = new VideoControlBar();

    private View overlay;
    private View bottomShadow;
    private View topShadow;
    private TextView durationText;
    private TextView currentTimeText;
    private ImageView playButton;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private ImageView fullscreenButton;
    private TextView titleText;
    /**
     * True only after pauseIfPlaying paused the video, so resumeIfPaused does not restart a video
     * the user paused.
     */
    private boolean pausedByHost = false;

    /**
     * The play button moves idle to loading, playing to paused and paused to playing; in any other
     * state a tap does nothing.
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fullscreen_button:
                    toggleFullScreen();
                    break;
                case R.id.play_button:
                    switch (playState) {
                        case 0:
                            startPlayback();
                            break;
                        case 4:
                            videoView.pause();
                            recordPlayTime();
                            setPlayState(5);
                            break;
                        case 5:
                            videoView.start();
                            markPlayStart();
                            setPlayState(4);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Bound to the main looper, so progress updates touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Refreshes the seek bar and current time every 500 ms and reposts itself until
     * getIjkVideoView or stopPlayback removes it. Secondary progress turns the buffer percentage
     * into milliseconds: 50 percent of a 200000 ms video gives 100000.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            updateTimeText(currentTimeText, videoView.getCurrentPosition());
            seekBar.setSecondaryProgress((int) (videoView.getBufferPercentage() * 0.01 * videoView.getDuration()));
            handler.postDelayed(progressUpdater, 500);
        }
    };
    /**
     * Entering the prepared state hides the cover and starts progress updates before playback
     * begins.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (videoView != null) {
                setPlayState(STATE_PREPARED);
                videoView.start();
            }
        }
    };
    /**
     * Buffering start banks the played time and shows the spinner. Buffering end reopens the timer
     * only if the video is playing and otherwise shows paused. Info code 10002 moves straight to
     * playing. Always returns false.
     */
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.i(TAG, "info:" + what + " " + extra);
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    setPlayState(STATE_BUFFERING_PLAYING);
                    recordPlayTime();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (videoView.isPlaying()) {
                        setPlayState(STATE_PLAYING);
                        markPlayStart();
                    } else {
                        setPlayState(STATE_PAUSED);
                    }
                    break;
                case 10002:
                    setPlayState(STATE_PLAYING);
                    break;
            }
            return false;
        }
    };
    /**
     * setPlayState stops playback here, leaving the state idle. If this player is in full screen
     * it then leaves it, and the idle state makes setFullScreen stop the inline player rather than
     * reattach a view.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            setPlayState(STATE_ERROR);
            Log.i(TAG, "onerror" + what + " " + extra);
            if (fullScreen) {
                toggleFullScreen();
            }
            return false;
        }
    };
    /**
     * Play time is banked before the completed state stops playback and clears videoView.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            recordPlayTime();
            setPlayState(STATE_COMPLETED);
            if (fullScreen) {
                toggleFullScreen();
            }
        }
    };
    /**
     * Seeks only when the finger lifts; progress is in milliseconds because startProgressUpdates
     * sets the maximum to the duration.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            videoView.seekTo(seekBar.getProgress());
        }
    };
    private int playState = 0;

    /**
     * Told when the player goes full screen (screen mode 10) or back (11).
     */
    public interface PlayerListener {
        void onVideoFullScreenChanged(int screenMode);
    }

    private final List<PlayerListener> playerListeners = new ArrayList<>();

    public NewsVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public NewsVideoPlayer(Context context) {
        this(context, null);
    }

    public NewsVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every view field is looked up here, so this must run before other methods; resetViews then
     * shows the cover.
     */
    protected void initViews() {
        activity = findActivity(getContext());
        inflate(getContext(), R.layout.ijk_video_layout, this);
        playButton = (ImageView) findViewById(R.id.play_button);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        currentTimeText = (TextView) findViewById(R.id.video_current_time);
        durationText = (TextView) findViewById(R.id.video_duration);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen_button);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        previewImage = (ImageView) findViewById(R.id.preview_img);
        titleText = (TextView) findViewById(R.id.title_or_descri);
        overlay = findViewById(R.id.overlay);
        bottomShadow = findViewById(R.id.drop_shadow_bottom);
        topShadow = findViewById(R.id.drop_shadow_top);
        resetViews();
    }

    /**
     * Cover layout: play button, preview, title, overlay and top shadow visible; spinner, times,
     * seek bar, full-screen button and bottom shadow hidden.
     */
    protected void resetViews() {
        playButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        currentTimeText.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        fullscreenButton.setVisibility(View.GONE);
        previewImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.VISIBLE);
        bottomShadow.setVisibility(View.GONE);
        topShadow.setVisibility(View.VISIBLE);
    }

    /**
     * normalHeight later becomes the inline video height in createVideoView and getVideoHeight,
     * and screenWidth becomes the full-screen player's height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (screenWidth == 0) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            normalHeight = this.getMeasuredHeight();
            normalWidth = this.getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A wrap_content height becomes 16:9 of the width; 720 wide gives 405.
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setVideoTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Setting a source also wires the click and seek listeners, so the controls do nothing until a
     * source is set.
     */
    public void setDataSource(String source) {
        dataSource = source;
        bindListeners();
    }

    public void bindListeners() {
        playButton.setOnClickListener(controlClickListener);
        fullscreenButton.setOnClickListener(controlClickListener);
        setOnClickListener(controlClickListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Builds a video view, points it at the resolved URL and enters loading, which shows the
     * spinner; preparedListener then continues.
     */
    public void startPlayback() {
        createVideoView();
        videoView.setVideoURI(Uri.parse(UrlResolver.getInstance().resolveUrl(dataSource)));
        GifPlayerManager.setCurrentPlayer(this);
        setPlayState(STATE_LOADING);
        if (!statisticsSent) {
            StatisticsManager.getInstance().upload518Basic("c000", "-1", "-1", "-1", "VIDEO", "-1", "-1");
            statisticsSent = true;
        }
    }

    /**
     * Full width, and as high as the size captured at first layout; before any layout normalHeight
     * is zero.
     */
    public void createVideoView() {
        NewsVideoView videoView = new NewsVideoView(activity);
        ViewGroup.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, normalHeight);
        videoView.setLayoutParams(videoLayoutParams);
        setIjkVideoView(videoView);
    }

    public void refreshTitle() {
        // Removes the title from the current bar only; the next createController adds it again.
        controller.removeControlView(titleText);
    }

    /**
     * Despite the getter name, detaches the view from this player, stops progress updates and
     * clears the field; the caller takes ownership, as setFullScreen does when moving it.
     */
    public NewsVideoView getIjkVideoView() {
        videoContainer.removeView(videoView);
        NewsVideoView ret = videoView;
        handler.removeCallbacks(progressUpdater);
        videoView = null;
        return ret;
    }

    /**
     * Attaches a view, including one taken from another player: aspect ratio 0, its events routed
     * to this player's listeners, added to the container, and a new control bar built. If the view
     * reports state 3 or 4, progress updates start immediately.
     */
    public void setIjkVideoView(NewsVideoView ijkVideoView) {
        videoView = ijkVideoView;
        videoView.setAspectRatio(0);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoContainer.addView(videoView);
        createController();
        if (videoView.getCurrentState() == 3 || videoView.getCurrentState() == 4) {
            startProgressUpdates();
        }
    }

    private void createController() {
        controller = new VideoControlBar();
        controller.addControlView(playButton);
        controller.addControlView(currentTimeText);
        controller.addControlView(durationText);
        controller.addControlView(seekBar);
        controller.addControlView(fullscreenButton);
        controller.addControlView(titleText);
        controller.addControlView(bottomShadow);
        controller.addControlView(topShadow);
        videoView.setMediaController(controller);
    }
    
    /**
     * Stores the state, then applies its view changes. Completed and error call stopPlayback,
     * which sets idle itself, so the stored state ends as idle. Idle restores the cover and play
     * icon; playing and paused hide the spinner and refresh the icon, paused leaving the bar
     * non-interactive; buffering shows the spinner and hides the play button; prepared hides the
     * cover and starts progress updates.
     */
    public void setPlayState(int state) {
        this.playState = state;
        Log.i(TAG, "state:" + state);
        switch (playState) {
            case STATE_COMPLETED:
            case STATE_ERROR:
                stopPlayback();
                break;
            case STATE_LOADING:
                controller.show();
                controller.setViewVisible(progressBar);
                break;
            case STATE_PLAYING:
                controller.setViewGone(progressBar);
                controller.setInteractive(true);
                controller.reset();
                updatePlayButton();
                break;
            case STATE_PAUSED:
                controller.setViewGone(progressBar);
                controller.setInteractive(true);
                controller.reset();
                controller.setInteractive(false);
                updatePlayButton();
                break;
            case STATE_BUFFERING_PLAYING:
                controller.reset();
                controller.setInteractive(false);
                controller.setViewVisible(progressBar);
                controller.setViewGone(playButton);
                break;
            case STATE_PREPARED:
                startProgressUpdates();
                controller.setViewGone(previewImage);
                controller.setViewGone(overlay);
                controller.setViewGone(progressBar);
                controller.reset();
                break;
            case STATE_IDLE:
                resetViews();
                updatePlayButton();
            default:
                break;
        }
    }

    /**
     * Sets the duration label and seek bar range from the current view, then schedules the first
     * tick 500 ms later.
     */
    private void startProgressUpdates() {
        updateTimeText(durationText, videoView.getDuration());
        seekBar.setMax(videoView.getDuration());
        handler.postDelayed(progressUpdater, 500);
    }

    /**
     * Formats milliseconds as mm:ss with seconds truncated: 125400 ms gives 125 s, shown as 02:05.
     * Minutes never wrap into hours.
     */
    private void updateTimeText(TextView textView, int ms) {
        int sec = (int) (ms * 0.001);
        int min = sec / 60;
        sec = sec % 60;
        textView.setText(String.format("%02d", min) + ":" + String.format("%02d", sec));
    }

    /**
     * Pause icon only while playing; every other state shows the play icon.
     */
    public void updatePlayButton() {
        switch (playState) {
            case STATE_PAUSED:
                playButton.setImageResource(R.drawable.ic_play_36dp);
                break;
            case STATE_PLAYING:
                playButton.setImageResource(R.drawable.ic_pause_36dp);
                break;
            default:
                playButton.setImageResource(R.drawable.ic_play_36dp);
        }
    } 
    
    public int getCurrentPlayState() {
        return playState;
    }

    public void setFullScreenState(boolean state) {
        fullScreen = state;
        updateFullScreenButton();
    }

    public void updateFullScreenButton() {
        fullscreenButton.setImageResource(fullScreen ? R.drawable.ic_fullscreen_exit_24dp
                : R.drawable.ic_fullscreen_24dp);
    }
    
    /**
     * Sets idle first, which restores the cover. Then, if a view exists, it is detached, updates
     * stop, open play time is banked, and the field is cleared before the old view is released on
     * a new thread.
     */
    public void stopPlayback() {
        setPlayState(STATE_IDLE);
        if (videoView != null) {
            videoContainer.removeView(videoView);
            handler.removeCallbacks(progressUpdater);
            controller.setInteractive(false);
            recordPlayTime();
            final NewsVideoView releasedView = videoView;
            videoView = null;
            new Thread(new Runnable() {
                public void run() {
                    releasedView.release(true);
                }
            }).start();
        }
    }

    /**
     * Acts only while playing and leaves playState unchanged.
     */
    public void pauseIfPlaying() {
        if (videoView != null && playState == STATE_PLAYING) {
            pausedByHost = true;
            videoView.pause();
            recordPlayTime();
        }
    }

    public void resumeIfPaused() {
        if (videoView != null && pausedByHost) {
            videoView.start();
            markPlayStart();
            pausedByHost = false;
        }
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    /**
     * Flips the flag, requests landscape or portrait, moves the video view, then notifies
     * listeners registered on GifPlayerManager's current player with 10 on entering and 11 on
     * leaving. The list is copied, so a listener may remove itself during notification.
     */
    public void toggleFullScreen() {
        fullScreen = !fullScreen;
        if (fullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        applyFullScreen(fullScreen);
        for (PlayerListener listener : new ArrayList<>(GifPlayerManager.getCurrentPlayer().playerListeners)) {
            listener.onVideoFullScreenChanged(fullScreen ? 10 : 11);
        }
    }

    public void addListener(PlayerListener listener) {
        playerListeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        playerListeners.remove(listener);
    }

    /**
     * Entering hides the status and navigation bars with sticky immersive flags before moving the
     * view; leaving clears every system UI flag and both window flags.
     */
    public void applyFullScreen(boolean state) {
        View decorView = activity.getWindow().getDecorView();
        if (state) {
            decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            setFullScreen(true);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            decorView.setSystemUiVisibility(0);
            setFullScreen(false);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    // Moves the video view between the inline player and a full-screen player on the content root.
    private void setFullScreen(boolean state) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Entering takes the view from the inline player and wraps it in a new player, screenWidth
        // high, on the content root, copying state, full-screen flag and listeners. Leaving takes
        // the view back; if the full-screen player has gone idle the inline player is stopped,
        // otherwise the view regains the inline height and the full-screen state.
        if (state) {
            NewsVideoView videoView = GifPlayerManager.getCurrentPlayer().getIjkVideoView();
            NewsVideoPlayer player = new NewsVideoPlayer(getContext());
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
            player.setLayoutParams(params);
            ViewGroup.LayoutParams videoLayoutParams = videoView.getLayoutParams();
            videoLayoutParams.height = screenWidth;
            videoView.setLayoutParams(videoLayoutParams);
            player.setIjkVideoView(videoView);
            rootView.addView(player);
            player.setPlayState(GifPlayerManager.getCurrentPlayer().getCurrentPlayState());
            player.setFullScreenState(true);
            player.bindListeners();
            GifPlayerManager.setFullScreenPlayer(player);
        } else {
            NewsVideoView videoView = GifPlayerManager.getFullScreenPlayer().getIjkVideoView();
            rootView.removeView(GifPlayerManager.getFullScreenPlayer());
            NewsVideoPlayer player = GifPlayerManager.getCurrentPlayer();
            if (GifPlayerManager.getFullScreenPlayer().getCurrentPlayState() == STATE_IDLE) {
                player.stopPlayback();
                player.setFullScreenState(false);
                GifPlayerManager.setFullScreenPlayer(null);
            } else {
                ViewGroup.LayoutParams videoLayoutParams = videoView.getLayoutParams();
                videoLayoutParams.height = player.getVideoHeight();
                videoView.setLayoutParams(videoLayoutParams);
                player.setIjkVideoView(videoView);
                player.setFullScreenState(false);
                player.setPlayState(GifPlayerManager.getFullScreenPlayer().getCurrentPlayState());
                GifPlayerManager.setFullScreenPlayer(null);
            }
        }
    }
    
    public int getVideoHeight() {
        return normalHeight;
    }
    
    /**
     * Walks base contexts through ContextThemeWrapper layers until it finds an AppCompatActivity;
     * any other context, or null, gives null.
     */
    private AppCompatActivity findActivity(Context c) {
        if (c == null) {
            return null;
        } else if (c instanceof AppCompatActivity) {
            return (AppCompatActivity)c;
        } else if (c instanceof ContextThemeWrapper) {
            return findActivity(((ContextThemeWrapper)c).getBaseContext());
        }
        return null;
    }

    /**
     * An already open interval is kept.
     */
    protected void markPlayStart() {
        if (playStartTime == 0) {
            playStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Adds the open interval to the stored video_time total in milliseconds and closes it; for
     * example, a start of 5000 and a clock of 65000 add 60000.
     */
    protected void recordPlayTime() {
        if (playStartTime != 0) {
            long total = AppPreferences.getInstance().getLong("video_time", 0);
            long diff = SystemClock.elapsedRealtime() - playStartTime;
            total += diff;
            AppPreferences.getInstance().saveLong("video_time", total);
            playStartTime = 0;
        }
    }

    /**
     * Drops the open interval without saving it and re-arms the one-time start upload.
     */
    public void resetPlayTimer() {
        playStartTime = 0;
        statisticsSent = false;
    }
}
