package com.g3.news.engine.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keep-alive receiver paired with DataService in NewsApplication's daemon config. The daemon only
 * needs the component to exist; a broadcast to it has nothing to do.
 */
public class Receiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
