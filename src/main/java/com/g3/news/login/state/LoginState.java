/*
 * Stores the account's nick name, avatar URL and logged-in flag under three preference keys, and
 * keeps the login-screen flag in a static field. setAccount and clearAccount write all three keys,
 * so isLoggedIn, getNickName and getAvatarUrl read matching values.
 */
package com.g3.news.login.state;

import com.g3.news.entity.AppPreferences;
import com.tortetix.liveaccountsdk.data.AccountData;

/**
 * The signed-in account, kept in the app preferences, and whether the login screen is up, which
 * lasts only as long as the process.
 */
public class LoginState {

    /**
     * Not persisted, so it is false again after the process restarts.
     */
    private static boolean sLoginShowing;

    public static boolean isLoginShowing() {
        return sLoginShowing;
    }

    public static void setLoginShowing(boolean showing) {
        sLoginShowing = showing;
    }

    public static boolean isLoggedIn() {
        return AppPreferences.getInstance().getBoolean("account_logged_in", false);
    }

    public static String getNickName() {
        return AppPreferences.getInstance().getStringValue("account_nick_name");
    }

    public static String getAvatarUrl() {
        return AppPreferences.getInstance().getStringValue("account_avatar_url");
    }

    public static void setAccount(AccountData account) {
        // The flag is written last, so the name and avatar are already stored once isLoggedIn
        // returns true.
        AppPreferences.getInstance().saveString("account_nick_name", account.getNickName());
        AppPreferences.getInstance().saveString("account_avatar_url", account.getAvatarUrl());
        AppPreferences.getInstance().saveBoolean("account_logged_in", true);
    }

    public static void clearAccount() {
        // The flag is cleared first, so the account no longer counts as logged in while its name
        // and avatar are removed.
        AppPreferences.getInstance().saveBoolean("account_logged_in", false);
        AppPreferences.getInstance().saveString("account_nick_name", null);
        AppPreferences.getInstance().saveString("account_avatar_url", null);
    }
}
