package com.g3.news.engine.video.ijkplayer;

import android.webkit.WebView;

/**
 * Keeps the players that are in use: the inline video player that played last, the GIF player
 * that played last and the video player shown full screen. Starting a video player stops the
 * previous one, and likewise for GIF players, so one of each plays at a time.
 */
public class GifPlayerManager {
    private static NewsVideoPlayer sCurrentPlayer;
    private static NewsGifPlayer sCurrentGifPlayer;
    private static NewsVideoPlayer sFullScreenPlayer;

    public static NewsVideoPlayer getCurrentPlayer() {
        return sCurrentPlayer;
    }

    public static void setCurrentPlayer(NewsVideoPlayer player) {
        if (sCurrentPlayer != null && sCurrentPlayer != player) {
            sCurrentPlayer.stopPlayback();
        }
        sCurrentPlayer = player;
    }

    public static NewsGifPlayer getCurrentGifPlayer() {
        return sCurrentGifPlayer;
    }

    public static void setCurrentPlayer(NewsGifPlayer player) {
        if (sCurrentGifPlayer != null && sCurrentGifPlayer != player) {
            sCurrentGifPlayer.release();
        }
        sCurrentGifPlayer = player;
    }

    /**
     * Null while no video is full screen.
     */
    public static NewsVideoPlayer getFullScreenPlayer() {
        return sFullScreenPlayer;
    }

    public static void setFullScreenPlayer(NewsVideoPlayer player) {
        sFullScreenPlayer = player;
    }

    /**
     * No screen of this version registers a primary or a secondary player, so both are always
     * null; callers check for null.
     */
    public static WebView getPrimaryPlayer() {
        return null;
    }

    public static WebView getSecondaryPlayer() {
        return null;
    }

    /**
     * Stops the current video and GIF players and forgets every player, e.g. when their screen
     * goes away.
     */
    public static void release() {
        if (sCurrentPlayer != null) {
            sCurrentPlayer.stopPlayback();
            sCurrentPlayer = null;
        }
        if (sCurrentGifPlayer != null) {
            sCurrentGifPlayer.release();
            sCurrentGifPlayer = null;
        }
        sFullScreenPlayer = null;
    }
}
