package com.g3.news.engine.video;

/**
 * Told when a player changes between inline and full screen. Each method names the button the
 * player now offers: showExitFullscreen when it has gone full screen, showEnterFullscreen when it
 * is back inline.
 */
public interface FullscreenListener {
    void showEnterFullscreen();

    void showExitFullscreen();
}
