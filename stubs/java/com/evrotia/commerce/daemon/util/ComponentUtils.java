// Stand-in for the commerce SDK's component helper: enables a manifest component.
package com.evrotia.commerce.daemon.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentUtils {

    public static void enableComponent(Context context, String className) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, className),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
