// Stand-in for the network-health plugin a push message starts: no check is run and nothing is shown.
package com.tortetix.network.health.plugin;

import android.content.Context;

public class NetworkCheckPlugin {

    public NetworkCheckPlugin(Context context, int messageId, String extra) {
    }

    public void start() {
    }
}
