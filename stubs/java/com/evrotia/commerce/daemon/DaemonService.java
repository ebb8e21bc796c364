// Stand-in for the commerce SDK's keep-alive (daemon) service base: a plain unbound service.
package com.evrotia.commerce.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
