/*
 * The outcomes of a logout; LoginManager.logout calls onLogoutSuccess.
 */
package com.g3.news.login.callback;

/**
 * What LoginManager.logout reports.
 */
public interface LogoutCallback {

    void onLogoutSuccess();

    void onLogoutFailed(int errorCode, Exception error);
}
