package com.g3.news.engine.video.youtube;

/**
 * Playback events of a YoutubePlayer, delivered on the main thread.
 */
public interface YoutubeListener {
    /**
     * The player page is loaded and a video can be loaded into it.
     */
    void onReady();

    /**
     * The playing position in seconds, reported about once a second while a video is loaded.
     */
    void onProgress(float progress);
}
