package com.g3.news.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.g3.news.login.callback.LoginCallback;
import com.g3.news.login.callback.LogoutCallback;
import com.g3.news.login.state.LoginState;
import com.tortetix.liveaccountsdk.LiveAccountSdk;
import com.tortetix.liveaccountsdk.data.AccountData;

/**
 * Signs in through the sign-in SDK and keeps the account in LoginState. The login screen
 * registers its callback between init and release.
 */
public class LoginManager {

    private static LoginCallback sCallback;

    public static void init(Context context) {
        LiveAccountSdk.init(context.getApplicationContext());
    }

    public static void setCallback(LoginCallback callback) {
        sCallback = callback;
    }

    /**
     * @param loginType 1 Facebook, 2 Google+, 3 Twitter
     */
    public static void login(Activity activity, int loginType) {
        if (sCallback != null) {
            sCallback.onLoginStart();
        }
        LiveAccountSdk.login(activity, loginType, new LiveAccountSdk.LoginListener() {
            @Override
            public void onLoginSuccess(AccountData account, int type) {
                LoginState.setAccount(account);
                if (sCallback != null) {
                    sCallback.onLoginSuccess(account, type);
                }
            }

            @Override
            public void onLoginCancel(int type) {
                if (sCallback != null) {
                    sCallback.onLoginCancel(type);
                }
            }
        });
    }

    /**
     * A sign-in page of the SDK returns its result through the login screen.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LiveAccountSdk.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The login screen is gone: its callback is dropped.
     */
    public static void release(Activity activity) {
        if (sCallback == activity) {
            sCallback = null;
        }
        LoginState.setLoginShowing(false);
    }

    /**
     * The account is kept on the device only, so logging out forgets it.
     */
    public static void logout(LogoutCallback callback) {
        LoginState.clearAccount();
        callback.onLogoutSuccess();
    }
}
