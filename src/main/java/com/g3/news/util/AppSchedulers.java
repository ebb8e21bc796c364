package com.g3.news.util;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The schedulers that views observe on.
 */
public class AppSchedulers {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
