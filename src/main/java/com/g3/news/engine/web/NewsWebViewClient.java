package com.g3.news.engine.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http and https pages in the WebView. Other links (market, mail, phone...) open in the app
 * that handles them.
 */
public class NewsWebViewClient extends WebViewClient {
    private final Activity mActivity;

    /**
     * The callback is the screen's hook into the page; this client has nothing to tell it.
     */
    public NewsWebViewClient(Activity activity, Callback callback) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    public interface Callback {
    }
}
