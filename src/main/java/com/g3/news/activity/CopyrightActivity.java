/*
 * Shows the page named by the url intent extra in a WebView, and labels the back control with the
 * back extra. The inner WebViewClient shows the progress bar when a page starts loading and hides
 * it when loading finishes.
 */
package com.g3.news.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.util.DateUtils;

public class CopyrightActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView backNameView;
    private String url = "";
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright);
        bindViews();
        loadPage();
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.mWebview);
        progressBar = (ProgressBar) findViewById(R.id.mProgressbar);
        webView.setWebViewClient(new ProgressWebViewClient());
        backNameView = (TextView) findViewById(R.id.backName);
        backButton = (ImageButton) findViewById(R.id.back);
        // The back control finishes with the slide-out-to-right animation.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
            }
        });
    }

    private void loadPage() {
        String fromWhere = getIntent().getStringExtra("back");
        backNameView.setText(fromWhere);
        url = getIntent().getStringExtra("url");
        // A missing or blank url loads nothing, so the WebView stays empty and the progress bar
        // never toggles.
        if (!DateUtils.isBlank(url)) {
            webView.loadUrl(url);
        }
    }
    /**
     * Installed in bindViews, this client toggles progressBar for each page the WebView starts and
     * finishes.
     */
    public class ProgressWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

    }
}
