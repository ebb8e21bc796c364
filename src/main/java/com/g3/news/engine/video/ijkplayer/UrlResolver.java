package com.g3.news.engine.video.ijkplayer;

/**
 * Turns a video's origin address into the address the player opens. Nothing in the app maps one
 * to the other, so the origin address is opened as it is.
 */
public class UrlResolver {
    private static UrlResolver sInstance;

    private UrlResolver() {
    }

    public static synchronized UrlResolver getInstance() {
        if (sInstance == null) {
            sInstance = new UrlResolver();
        }
        return sInstance;
    }

    public String resolveUrl(String url) {
        return url;
    }
}
