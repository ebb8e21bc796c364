// Stand-in for the commerce SDK's keep-alive (daemon) manager; keeps nothing alive.
package com.evrotia.commerce.daemon;

import android.content.Context;

public class DaemonManager {

    private static final DaemonManager sInstance = new DaemonManager();

    public static DaemonManager getInstance() {
        return sInstance;
    }

    public void setConfig(DaemonConfig config) {
    }

    public void init(Context context) {
    }
}
