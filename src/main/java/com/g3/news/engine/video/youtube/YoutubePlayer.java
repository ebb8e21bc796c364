/*
 * Runs YouTube playback inside an inline HTML page loaded into a WebView, and drives that page by
 * running javascript: URLs. The page calls back through JsBridge, which reposts each call to the
 * YoutubeListener on the main thread. loadVideo needs the page's player, which exists only after
 * the API script loads and onReady fires. When the WebView shows or hides its custom view, that
 * view is added over the WebView or removed, and the FullscreenListener and every
 * VideoStateListener hear of it. After release the WebView is destroyed, so no method may be
 * called.
 */
package com.g3.news.engine.video.youtube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.g3.news.engine.video.FullscreenListener;
import com.g3.news.engine.video.VideoStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays YouTube videos in a WebView through YouTube's IFrame player API. The page tells the
 * player through the JS bridge "android" when it is ready and, while a video plays, its position
 * every second. Full screen shows the page's own full-screen view over the player.
 */
public class YoutubePlayer extends FrameLayout {
    /**
     * The player is created when the API script calls onYouTubeIframeAPIReady, with playsinline so
     * the video plays inside the page. The timer reports getCurrentTime only while
     * getPlayerState() is 1 (playing). loadVideo starts the video with loadVideoById when autoPlay
     * is true, and only cues it with cueVideoById when it is false.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>html,body{margin:0;height:100%;background:#000;}</style></head>"
            + "<body><div id=\"player\"></div>"
            + "<script src=\"https://www.youtube.com/iframe_api\"></script>"
            + "<script>"
            + "var player;"
            + "function onYouTubeIframeAPIReady(){"
            + "player=new YT.Player('player',{width:'100%',height:'100%',playerVars:{playsinline:1},"
            + "events:{onReady:function(){android.onReady();}}});}"
            + "function loadVideo(id,start,autoPlay){"
            + "if(autoPlay){player.loadVideoById(id,start);}else{player.cueVideoById(id,start);}}"
            + "setInterval(function(){"
            + "if(player&&player.getPlayerState&&player.getPlayerState()==1){"
            + "android.onProgress(player.getCurrentTime());}},1000);"
            + "</script></body></html>";

    private WebView webView;
    private YoutubeListener listener;
    private FullscreenListener fullscreenListener;
    /**
     * Read each time loadVideo builds its script, so setPlaybackListener must be called before
     * loadVideo for the value to apply.
     */
    private boolean autoPlay;
    /**
     * Set together with fullscreenCallback in onShowCustomView; a non-null value means the
     * full-screen view is on screen.
     */
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenCallback;
    /**
     * Registered listeners; each is told about both entering and leaving full screen.
     */
    private final List<VideoStateListener> stateListeners = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    public YoutubePlayer(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets loadVideoById start playback from script without the user tapping the page.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The name must match the object the page script calls, android.onReady and
        // android.onProgress.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                fullscreenView = view;
                fullscreenCallback = callback;
                // Added after the WebView, so the full-screen view is drawn on top of it and
                // covers it.
                addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (fullscreenListener != null) {
                    fullscreenListener.showExitFullscreen();
                }
                // Walks a copy, so a listener may add or remove listeners from inside its
                // callback.
                for (VideoStateListener stateListener : new ArrayList<>(stateListeners)) {
                    stateListener.onYouTubeFullScreenEntered();
                }
            }

            @Override
            public void onHideCustomView() {
                // Only a view that was actually shown is removed and reported back to the WebView
                // through its callback.
                if (fullscreenView != null) {
                    removeView(fullscreenView);
                    fullscreenView = null;
                    fullscreenCallback.onCustomViewHidden();
                }
                if (fullscreenListener != null) {
                    fullscreenListener.showEnterFullscreen();
                }
                for (VideoStateListener stateListener : new ArrayList<>(stateListeners)) {
                    stateListener.onYouTubeFullScreenExited();
                }
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadDataWithBaseURL("https://www.youtube.com", PAGE, "text/html", "utf-8", null);
    }

    /**
     * With autoPlay false a loaded video waits for the user to start it.
     */
    public void setPlaybackListener(YoutubeListener listener, boolean autoPlay) {
        this.listener = listener;
        this.autoPlay = autoPlay;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        fullscreenListener = listener;
    }

    /**
     * Only valid after onReady. startSeconds is where playback begins.
     */
    public void loadVideo(String videoId, int startSeconds) {
        // Example: loadVideo("abc", 30) with autoPlay true runs loadVideo('abc',30,true), so
        // playback starts at 30 s; with false the video is cued there and waits.
        webView.loadUrl("javascript:loadVideo('" + videoId + "'," + startSeconds + "," + autoPlay + ")");
    }

    public void pause() {
        // The guard makes this a no-op while the page's player does not exist yet.
        webView.loadUrl("javascript:if(player&&player.pauseVideo){player.pauseVideo();}");
    }

    public void play() {
        webView.loadUrl("javascript:if(player&&player.playVideo){player.playVideo();}");
    }

    /**
     * Asks the page to enter or leave full screen; the WebView then shows or hides the page's
     * full-screen view.
     */
    public void toggleFullScreen() {
        // Leaves full screen if the page is already in it; otherwise asks for full screen on the
        // player element.
        webView.loadUrl("javascript:if(document.fullscreenElement){document.exitFullscreen();}"
                + "else{var f=document.getElementById('player');if(f&&f.requestFullscreen){f.requestFullscreen();}}");
    }

    public void addListener(VideoStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeListener(VideoStateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * The player cannot be used afterwards.
     */
    public void release() {
        // Cleared first, so bridge calls already posted find no listener and do nothing.
        listener = null;
        fullscreenListener = null;
        removeView(webView);
        webView.destroy();
    }

    /**
     * Called by the page on a WebView thread; the listener is called on the main thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void onReady() {
            // post runs the call on the main thread through this view.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onReady();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onProgress(final float seconds) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(seconds);
                    }
                }
            });
        }
    }
}
