/*
 * Records when and with which version code the app was installed, in the "sp_go_user" preferences,
 * and classifies the user for ABTest. updateUserType is the entry point: on the first launch it
 * stores the install version code and time and sets user type "n"; on later launches it marks the
 * user as upgraded when the running version code is higher than the stored one. The first-launch
 * flag is consumed on read, so only the first caller of consumeFirstLaunch ever sees true.
 */
package com.news.engine;

import com.g3.news.NewsApplication;
import com.g3.news.data.PrefsManager;
import com.g3.news.engine.abtest.ABTest;
import com.jb.ga0.commerce.util.AppUtils;

public class UserInstallManager {

    private UserInstallManager() {
    }

    public static UserInstallManager getInstance() {
        return UserInstallManagerHolder.instance;
    }

    /**
     * Must run before anything else calls consumeFirstLaunch, because that call clears the flag.
     * updateUserType writes the stored version code only on the first launch, so after an upgrade
     * every later call marks the user as upgraded again.
     */
    public void updateUserType() {
        if (consumeFirstLaunch()) {
            saveInstallVersionCode();
            saveInstallTime();
            setUserType2("n");
        } else if (isUpgradeUser()) {
            //mark upgrade user
            markUpgradeUser();
        }
    }

    public void setUserType2(String userType) {
        ABTest.getInstance().setUserType(userType);
    }

    public boolean isUpgradeUser() {
        int currentVersionCode = AppUtils.getVersionCode(NewsApplication.getAppContext());
        PrefsManager sp = PrefsManager.getInstance().open("sp_go_user");
        // A missing stored code defaults to 1, so an install with no recorded version code and a
        // current code above 1 counts as an upgrade.
        if (currentVersionCode > sp.getInt("key_user_install_version_code", 1)) {
            return true;
        }
        return false;
    }

    public void markUpgradeUser() {
        ABTest.getInstance().setUpgradeUser();
    }

    public void saveInstallVersionCode() {
        int currentVersionCode = AppUtils.getVersionCode(NewsApplication.getAppContext());
        PrefsManager sp = PrefsManager.getInstance().open("sp_go_user");
        sp.putInt("key_user_install_version_code", currentVersionCode);
        sp.commit();
    }

    private void saveInstallTime() {
        long installTime = System.currentTimeMillis();
        PrefsManager sp = PrefsManager.getInstance().open("sp_go_user");
        sp.putLong("key_user_install_time", installTime);
        sp.commit();
    }

    public long getInstallTime() {
        PrefsManager sp = PrefsManager.getInstance().open("sp_go_user");
        // Without a stored install time the current time is returned, which makes the app appear
        // to have been installed just now.
        return sp.getLong("key_user_install_time", System.currentTimeMillis());
    }

    public int getInstallDays() {
        PrefsManager sp = PrefsManager.getInstance().open("sp_go_user");
        long installTime = sp.getLong("key_user_install_time", System.currentTimeMillis());
        // Whole days since install plus one, so the install day counts as day 1: 36 hours after
        // install gives 129,600,000 / 86,400,000 = 1, plus 1 = 2.
        int days = (int) ((System.currentTimeMillis() - installTime) / (1000 * 60 * 60 * 24) + 1);
        // Guards against a clock set earlier than the install time: two days back gives -2 + 1 =
        // -1, clamped to 1.
        if (days < 1) {
            days = 1;
        }
        return days;
    }

    /**
     * Returns true only while the flag is absent or true, and writes false at the same time, so a
     * second call in the same or any later launch returns false.
     */
    public boolean consumeFirstLaunch() {
        PrefsManager sp = PrefsManager.getInstance().open("sp_go_user");
        boolean isFirstLaunch = sp.getBoolean("key_user_is_first_in", true);
        if (isFirstLaunch) {
            sp.putBoolean("key_user_is_first_in", false);
            sp.commit();
        }
        return isFirstLaunch;
    }

    /**
     * Writes the separate "key_user_is_first_start" key, not the flag read by consumeFirstLaunch,
     * so it does not affect first-launch detection.
     */
    public void markFirstStartDone() {
        PrefsManager sp = PrefsManager.getInstance().open("sp_go_user");
        sp.putBoolean("key_user_is_first_start", false);
        sp.commit();
    }


    private static class UserInstallManagerHolder {
        private static final UserInstallManager instance = new UserInstallManager();
    }
}
