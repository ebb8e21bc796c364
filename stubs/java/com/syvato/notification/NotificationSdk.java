// Stand-in for the syvato ad-notification SDK's entry point (it posts ad notifications); shows none here.
package com.syvato.notification;

import android.content.Context;

public class NotificationSdk {

    /**
     * The app products the SDK knows.
     */
    public enum Product {
        CuckooNews
    }

    public static void prepare(Context context) {
    }

    public static void init(Context context, Product product, long installTime, String cid,
                            String userId, String dataChannel, String buyChannel, boolean isUpgrade) {
    }

    public static void start(Context context) {
    }

    public static void setBuyChannel(Context context, String buyChannel) {
    }
}
