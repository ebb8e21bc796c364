package com.g3.news.engine.startup;

import com.g3.news.NewsApplication;

/**
 * Main-process start step, run after the preferences and night mode are set and before the
 * statistics schedules. Each part of the main-process start has its own step in
 * NewsApplication.startInit (data, night mode, statistics, buy channel, user type, then ads, push
 * and services on a thread), so nothing is left for this one.
 */
public class StartupManager {

    public static void init(NewsApplication application) {
    }
}
