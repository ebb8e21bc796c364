package com.g3.news.engine.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service paired with Receiver2 in NewsApplication's daemon config. Running is all it
 * does; it offers no binding.
 */
public class Service2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
