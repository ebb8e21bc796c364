// Stand-in for the WeCloud push SDK's entry point: starting it makes no connection, so no message arrives.
package io.wecloud.message;

import android.content.Context;

public class WeCloudMessage {

    /**
     * The real SDK connects to its push server here. Nothing is started.
     */
    public static void startWork(Context context) {
    }
}
