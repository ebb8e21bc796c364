package com.g3.news.engine;

/**
 * The user's privacy state for ads. (Minimal: the members the video page ad and the A/B config
 * read; helper B1 writes the fuller class over the privacy SDK.)
 */
public class PrivacyConfig {

    private PrivacyConfig() {
    }

    public static PrivacyConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Whether the privacy rules keep the app from personalised ads and downloads.
     */
    public boolean isRestricted() {
        return false;
    }

    /**
     * Whether the user limited ad tracking.
     */
    public boolean isLimitedAdTracking() {
        return false;
    }

    private static final class InstanceHolder {
        private static final PrivacyConfig INSTANCE = new PrivacyConfig();
    }
}
