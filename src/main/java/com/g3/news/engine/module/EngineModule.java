package com.g3.news.engine.module;

import android.content.Context;

/**
 * The home screen's engine: MainActivity inits it on a background thread just before it preloads
 * its ads, and releases it when it is destroyed. Those preloads need nothing beyond what the app's
 * start already set up for the whole process (AdManager.init), so init and release have nothing
 * left to do.
 */
public class EngineModule {
    private static final EngineModule sInstance = new EngineModule();

    private EngineModule() {
    }

    public static EngineModule getInstance(Context context) {
        return sInstance;
    }

    public void init() {
    }

    public void release() {
    }
}
