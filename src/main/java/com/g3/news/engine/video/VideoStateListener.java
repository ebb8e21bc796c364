package com.g3.news.engine.video;

/**
 * Told when a YouTube player enters or leaves full screen.
 */
public interface VideoStateListener {
    void onYouTubeFullScreenEntered();

    void onYouTubeFullScreenExited();
}
