/*
 * Shows one news item, passed as a Parcelable extra, in a WebView. If the item carries HTML
 * content, that content is rendered directly with the item's title; otherwise its URL is loaded,
 * and the page's own title and URL fill the header. Back, share and reload clicks all go through
 * one listener, and a load error swaps the WebView for an error layout. Each pause reports reading
 * time, the last progress value and whether a page finished, timed from the latest resume.
 */
package com.go.news.activity.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.go.news.R;
import com.go.news.activity.BaseNewsActivity;
import com.go.news.engine.statistics.EventTracker;
import com.go.news.entity.ReportParams;
import com.go.news.entity.model.TopicNewsBean;
import com.go.news.utils.ShareUtils;
import com.go.news.utils.StringUtils;

public class NewsBrowserActivity extends BaseNewsActivity {
	private WebView webView;
	private TextView titleView;
	private TextView urlView;
	private ProgressBar progressBar;
	private TopicNewsBean newsBean;

	private String channelName;
	private String sourceName;
	private boolean subscribed;
	private int progress;
	private long startTime;
	private boolean pageLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_browser);
		newsBean = getIntent().getParcelableExtra("news");
		channelName = getIntent().getStringExtra("CHANNEL_NAME");
		sourceName = getIntent().getStringExtra("SOURCE_NAME");
		subscribed = getIntent().getBooleanExtra("SUBSCRIBE", false);
		titleView = (TextView) findViewById(R.id.tv_title);
		urlView = (TextView) findViewById(R.id.tv_url);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.share).setOnClickListener(clickListener);

		// Built with the application context, and destroyed in onDestroy.
		webView = new WebView(getApplicationContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled;
				if (url.startsWith("http")) {
					webView.loadUrl(url);
					handled = true;
				} else {
					handled = super.shouldOverrideUrlLoading(view, url);
				}
				return handled;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The URL line is filled only for items without inline content.
				if (newsBean.getContent() == null) {
					urlView.setText(url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				pageLoaded = true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setProgress(0);
				// On an error the WebView is hidden and the error layout is shown. The reload view
				// gets the shared click listener only at this point.
				webView.setVisibility(View.GONE);
				findViewById(R.id.layout_network_error).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_reload).setOnClickListener(clickListener);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(progress);
				}
				// Kept so onPause can report how far loading got, for example 100 after a full
				// load or 40 if the user leaves early.
				NewsBrowserActivity.this.progress = progress;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (newsBean.getContent() == null) {
					titleView.setText(title);
				}
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
			}
		});
		if (newsBean.getContent() == null) {
			webView.loadUrl(newsBean.getUrl());
		} else {
			// Inline HTML is rendered with a fixed base URL, and the header title comes from the
			// item instead of the page.
			webView.loadDataWithBaseURL("blarg://ignored", newsBean.getContent(),
					"text/html", "UTF-8", "");
			titleView.setText(newsBean.getTitle());
		}

		FrameLayout webContainer = (FrameLayout) findViewById(R.id.layout_web_view);
		webContainer.addView(webView);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.share) {
				String shareContent = "";
				if (newsBean != null && !StringUtils.isEmpty(newsBean.getUrl())) {
					// For example, title T and URL U give the text T, a line break, then U.
					// Without a title only the URL is shared, and without a URL nothing is shared.
					shareContent = (!StringUtils.isEmpty(newsBean.getTitle()) ? newsBean.getTitle() + "\n" : "") + newsBean.getUrl();
					ShareUtils.shareText(NewsBrowserActivity.this, shareContent);
				}

				// The share event is reported whether or not any text was shared.
				EventTracker.getInstance().event("c000_news_share").setRemark(newsBean.getNewsId()).setSource(ReportParams.create()).report();
			} else if (id == R.id.tv_reload) {
				webView.setVisibility(View.VISIBLE);
				// Reload always uses the item's URL, even for items first shown from inline
				// content.
				webView.loadUrl(newsBean.getUrl());
				findViewById(R.id.layout_network_error).setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, so each visible stretch is timed on its own.
		startTime = SystemClock.elapsedRealtime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The duration is reported in whole seconds, so 2500 ms becomes 2. Subscribe is 1 or 2,
		// and the remark is 2 once a page has finished loading and 1 otherwise.
		long duration = SystemClock.elapsedRealtime() - startTime;
		EventTracker.getInstance().event("t000_news_read_time")
				.setCount(String.valueOf(progress))
				.setChannel(channelName)
				.setSource(sourceName)
				.setSubscribe(subscribed ? "1" : "2")
				.setRemark(pageLoaded ? "2" : "1")
				.setDuration(String.valueOf(duration / 1000))
				.report();
	}
}
