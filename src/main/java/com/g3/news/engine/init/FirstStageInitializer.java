package com.g3.news.engine.init;

import com.g3.news.NewsApplication;

/**
 * First stage of the start, run in every process before the statistics SDK. What all processes
 * share already starts elsewhere: the app context in NewsApplication.onCreate, the keep-alive
 * daemon in attachBaseContext and the statistics SDK in StatisticsManager.initSdk. Everything else
 * runs in the main process only, so this stage has nothing of its own to do.
 */
public class FirstStageInitializer {

    public void init(NewsApplication application) {
    }
}
