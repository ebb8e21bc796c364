/*
 * Builds a new MediaPlayer for each URI, prepares it asynchronously, and draws into the Surface
 * made from the TextureView's texture. The texture and the player can each be ready first, so
 * whichever arrives second attaches the surface. start and pause only record the wanted state in
 * targetState while the player is still preparing, and the prepared callback starts playback if
 * that state is playing. Every callback is passed on to the listener set at the time it fires,
 * together with the placeholder player object.
 */
package com.g3.news.engine.video.ijkplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video URI on a TextureView through android.media.MediaPlayer and reports to the
 * IMediaPlayer listeners. The picture's first frame is reported as MEDIA_INFO_BUFFERING_END, the
 * signal the players wait for before they hide their cover. States follow the STATE_ constants,
 * so 3 is playing and 4 is paused.
 */
public class NewsVideoView extends FrameLayout {
    /**
     * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as states where
     * the MediaPlayer may be commanded; ERROR, IDLE and PREPARING are not.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Runs on the main looper so that a failed setVideoURI can report its error after the caller
     * has returned.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Null until the texture is available and again after it is destroyed; setVideoURI attaches it
     * only when it is not null.
     */
    private Surface surface;
    private TextureView textureView;
    private int currentState = STATE_IDLE;
    /**
     * The state start and pause ask for; it is reached once preparation finishes.
     */
    private int targetState = STATE_IDLE;
    private boolean looping;
    /**
     * The last percent from the buffering callback, reset to 0 for each new URI.
     */
    private int bufferPercentage;
    /**
     * 0 keeps the video's proportions inside the view; any other value fills the view.
     */
    private int aspectRatio;
    /**
     * The size given by the video-size callback; 0 until then, and onMeasure fills the view while
     * either one is 0.
     */
    private int videoWidth;
    private int videoHeight;
    private VideoControlBar mediaController;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    /**
     * What the listeners receive as their IMediaPlayer; they read nothing from it.
     */
    private final IMediaPlayer player = new IMediaPlayer() {
    };

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // The texture arrived after the player was created, so the surface is attached here
            // instead of in setVideoURI.
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // The player is detached before the surface is released so it stops drawing into a
            // dead surface; returning true lets the TextureView free the SurfaceTexture itself.
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            surface.release();
            surface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    public NewsVideoView(Context context) {
        super(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(surfaceListener);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    /**
     * Starts preparing at once; a picture appears when the view's surface is ready.
     */
    public void setVideoURI(Uri uri) {
        // Passing false keeps targetState, so a start() called before the URI was set still plays
        // once preparation ends.
        release(false);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                currentState = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
                // A start asked for during preparation takes effect here.
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the rendering-start code is renamed; other codes pass through unchanged,
                // and with no listener the info counts as unhandled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    what = IMediaPlayer.MEDIA_INFO_BUFFERING_END;
                }
                return onInfoListener != null && onInfoListener.onInfo(player, what, extra);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Still a playback state, so a later start() plays the video again from the
                // beginning.
                currentState = STATE_PLAYBACK_COMPLETED;
                targetState = STATE_PLAYBACK_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }
        });
        bufferPercentage = 0;
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setLooping(looping);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            // Set only after every call above has succeeded; if any of them throws, the catch sets
            // ERROR instead.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // Reported after this call returns, as a failed preparation would be.
            currentState = STATE_ERROR;
            // Posting makes the listener run after setVideoURI has returned, like an asynchronous
            // preparation failure.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    private void reportError(int what, int extra) {
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        if (onErrorListener != null) {
            onErrorListener.onError(player, what, extra);
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        // Before preparation only targetState changes, and onPrepared calls start again.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // When not yet playing, only the target changes to paused, which stops onPrepared from
        // starting playback on its own.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        // A seek made before preparation is dropped, not queued.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * Frees the MediaPlayer. With clearTargetState, a start asked for earlier is forgotten too.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // The player is reset before it is released, and targetState is cleared only when
            // asked.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // The flag is also stored so that setVideoURI applies it to the next player.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * In milliseconds; -1 until the video is prepared.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        // Position falls back to 0, while getDuration falls back to -1.
        return 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setMediaController(VideoControlBar controller) {
        mediaController = controller;
    }

    /**
     * A touch on the picture brings the controls back while the video is playing or paused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so the touch is not consumed and parents still receive it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState()
                && mediaController != null) {
            mediaController.show();
        }
        return false;
    }

    /**
     * Sizes the picture: with aspect ratio 0 it keeps the video's proportions, e.g. a 1280x720
     * video in a 1080x1080 view is drawn 1080x607.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // For a video taller than the view, e.g. 720x1280 in 1080x1080, 720*1080 is not greater
        // than 1080*1280, so the height stays 1080 and the width becomes 1080*720/1280 = 607.
        if (aspectRatio == 0 && videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        // The frame keeps the size measured by super, and the texture is measured exactly to the
        // fitted size; the CENTER gravity it was added with centres it.
        textureView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Listeners are read when each callback fires, so they can be set before or after setVideoURI.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }
}
