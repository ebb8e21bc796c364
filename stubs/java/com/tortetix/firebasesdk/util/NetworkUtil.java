// Stand-in for the push SDK's network check: whether the device has a connected network.
package com.tortetix.firebasesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortetix.firebasesdk.FirebaseManager;

public class NetworkUtil {

    /**
     * Reads the context FirebaseManager.init stored; false before init.
     */
    public static boolean isAvailable() {
        Context context = FirebaseManager.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
