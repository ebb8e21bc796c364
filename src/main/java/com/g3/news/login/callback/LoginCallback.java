package com.g3.news.login.callback;

import com.tortetix.liveaccountsdk.data.AccountData;

/**
 * What LoginManager reports to the screen that asks for a login. loginFrom is the login type
 * passed to LoginManager.login.
 */
public interface LoginCallback {

    void onLoginStart();

    void onLoginSuccess(AccountData account, int loginFrom);

    void onLoginFailed(AccountData account, int loginFrom);

    void onLoginCancel(int loginFrom);

    void onLoginError(int errorCode, String msg, int loginFrom);

    void onError(int errorCode, String msg);

    void onAccountData(AccountData account, boolean isNewUser, int loginFrom);
}
