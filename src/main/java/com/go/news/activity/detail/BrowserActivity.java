/*
 * Shows the URL from the intent's URL extra in a WebView that is built in code and added to the
 * layout's container. The WebView client keeps http and https links inside the view, and the
 * chrome client drives the progress bar. The back key walks back through the WebView history
 * before it closes the screen. The share button of the shared layout is hidden here.
 */
package com.go.news.activity.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.go.news.R;
import com.go.news.activity.BaseActivity;

public class BrowserActivity extends BaseActivity {
    private static final String TAG = BrowserActivity.class.getName();
    private ProgressBar progressBar;
    private WebView webView;
    private FrameLayout webContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_browser);

        initViews();
        loadUrlFromIntent();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        findViewById(R.id.share).setVisibility(View.GONE);
        // The WebView is created with the application context rather than the activity. onDestroy
        // removes it from its container and destroys it.
        webView = new WebView(getApplicationContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled;
                // Any URL starting with http, which also covers https, is loaded in this view.
                // Other schemes fall to the default handling.
                if (url.startsWith("http")) {
                    webView.loadUrl(url);
                    handled = true;
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    // At 100 the bar is hidden instead of filled, so a full bar never shows.
                    // onPageFinished hides it as well.
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each new title shows the bar again from zero, so it reappears for every page
                // reached inside the view.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }
        });
        webContainer = (FrameLayout) findViewById(R.id.layout_web_view);
        webContainer.addView(webView);
    }

    private void loadUrlFromIntent() {
        // The URL is loaded once, at creation. Later navigation goes through the client above.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the WebView history first. For example, after following two links
            // from the first page, two presses return to the first page and a third press finishes
            // the activity.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container before it is destroyed.
        if (webContainer != null) {
            webContainer.removeAllViews();
            if (webView != null) {
                webView.destroy();
            }
        }
    }
}
