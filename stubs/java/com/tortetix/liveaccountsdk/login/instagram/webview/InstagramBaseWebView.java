// Stand-in for the sign-in SDK's base WebView of the Instagram login page.
package com.tortetix.liveaccountsdk.login.instagram.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class InstagramBaseWebView extends WebView {

    public InstagramBaseWebView(Context context) {
        super(context);
    }

    /**
     * The login form needs DOM storage, and its fields need the keyboard.
     */
    protected void initWebView() {
        getSettings().setDomStorageEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static class BaseWebChromeClient extends WebChromeClient {
    }
}
