/*
 * Reports whether the device has a secure lock screen set, choosing the query by API level.
 */
package com.g3.news.util;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SecurityUtils
{
    public static boolean isDeviceLocked(Context context)
    {
        boolean isLocked = false;
        if (Build.VERSION.SDK_INT >= 23)
        {
            KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // isDeviceSecure is true when a PIN, pattern or password is set, even while the screen
            // is currently unlocked.
            isLocked = keyguard.isDeviceSecure();
        } else
        {
            try
            {
                // Below API 23 the internal LockPatternUtils class is reached by reflection. Any
                // password quality other than unspecified counts as secured, and any reflection
                // failure is logged and leaves the result false.
                String LOCK_PATTERN_UTILS = "com.android.internal.widget.LockPatternUtils";
                Class<?> classOfLockPatternUtils = Class.forName(LOCK_PATTERN_UTILS);
                Constructor<?> constructorOfLockPatternUtils = classOfLockPatternUtils.getConstructor(Context.class);
                Object newInstanceOfLockPatternUtils = constructorOfLockPatternUtils.newInstance(context);
                Method method = classOfLockPatternUtils.getMethod("getActivePasswordQuality");
                int lockProtectionLevel = (Integer) method.invoke(newInstanceOfLockPatternUtils);
                if (lockProtectionLevel != DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED)
                {
                    isLocked = true;
                }
            } catch (Exception e)
            {
                Log.e("reflectInternalUtils", "ex:" + e);
            }
        }
        return isLocked;
    }
}
