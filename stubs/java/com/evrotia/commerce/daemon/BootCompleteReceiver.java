// Stand-in for the commerce SDK's boot receiver that restarts keep-alive; nothing to restart here.
package com.evrotia.commerce.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
