/*
 * Opens a web page in an in-app WebView. The address comes from the "URL" extra or, failing that,
 * the intent's data. Anything blank or not http/https shows a data-error toast and closes the
 * page. The back key walks the WebView's history before leaving, and onDestroy detaches and
 * destroys the WebView that initViews created.
 */
package com.g3.news.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.g3.news.R;
import com.g3.news.engine.web.NewsWebViewClient;
import com.g3.news.engine.progress2.ProgressChromeClient;
import com.g3.news.util.DateUtils;
import com.g3.news.util.Logger;

public class BrowserActivity extends BaseActivity {
    private static final String logTag = BrowserActivity.class.getName();

    private ImageButton backButton;
    private LinearLayout toolbar;
    private ProgressBar progressBar;
    private WebView webView;
    private LinearLayout webLayout;
    private FrameLayout webViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLockerFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initViews();
        loadUrlFromIntent();
        Log.d("NewsApp","is show in locker " + showInLocker);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        toolbar = (LinearLayout) findViewById(R.id.toolbar);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
            }
        });

        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webViewContainer = (FrameLayout) findViewById(R.id.webview_container);

        // The WebView is built in code with the application context, not the activity, and placed
        // into the container, which is why onDestroy removes it from that container.
        webView = new WebView(getApplicationContext());
        // The view gets an id taken from its own hashCode, since it has no id from the layout.
        webView.setId(webView.hashCode());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        webViewContainer.addView(webView);

        // web setting
        webView.getSettings().setJavaScriptEnabled(true);
        // ProgressChromeClient receives the progress bar so page-load progress can drive it.
        // NewsWebViewClient gets an empty Callback that overrides nothing.
        webView.setWebChromeClient(new ProgressChromeClient(progressBar));
        webView.setWebViewClient(new NewsWebViewClient(this, new NewsWebViewClient.Callback() {
        }));
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            String url = intent.getStringExtra("URL");
            // The data string is the fallback, so an intent that carries its address as a URI
            // rather than as an extra also loads.
            if (DateUtils.isBlank(url)) {
                url = intent.getDataString();
            }

            if (DateUtils.isBlank(url) || !isWebUrl(url)) {
                Toast.makeText(BrowserActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Logger.logInfo(logTag, url);
                webView.loadUrl(url);
            }

        } else {
            Toast.makeText(BrowserActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handleResult = true;
        // Back is always reported as handled: it steps back through the page history, and it
        // finishes with the slide-out transition only when no history is left. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
            }
        } else {
            handleResult = super.onKeyDown(keyCode, event);
        }

        return handleResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed only after it has been removed from its container, and only
        // inside the container check.
        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
            if (webView != null) {
                webView.destroy();
            }
        }
    }

}
