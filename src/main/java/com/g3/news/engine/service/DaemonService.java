/*
 * Service whose onBind returns null, so binding yields no interface; its nested class reuses an
 * external daemon service unchanged.
 */
package com.g3.news.engine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 守护进程 Service
     */
    public static class InnerService extends com.evrotia.commerce.daemon.DaemonService {

    }
}
