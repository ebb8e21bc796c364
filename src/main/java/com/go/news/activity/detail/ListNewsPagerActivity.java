/*
 * Pages through a fixed list of news handed over by startActivity. startActivity copies the list
 * into DataCache under the key NEWS instead of putting it in the intent, and initData reads it
 * back from there. Pull-to-refresh is off, loading more is always allowed, and requests go to the
 * news-list URL for the topic id. When OPEN_MAIN_PAGE was set, finishing also launches
 * NewsActivity with the same list.
 */
package com.go.news.activity.detail;

import android.app.Activity;
import android.content.Intent;

import com.go.news.adapter.NewsListAdapter;
import com.go.news.activity.news.NewsActivity;
import com.go.news.engine.DataCache;
import com.go.news.engine.network.TopicUrlBuilder;
import com.go.news.entity.model.TopicNewsBean;
import com.go.news.ui.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ListNewsPagerActivity extends AbstractNewsPagerActivity {
	private List<TopicNewsBean> newsList;
	private int position;
	private int topicId;
	private boolean openMainPage;

	@Override
	void initData() {
		newsList = (List<TopicNewsBean>) DataCache.getInstance().get("NEWS");
		position = getIntent().getIntExtra("POSITION", 0);
		topicId = getIntent().getIntExtra("TOPIC_ID", 0);
		openMainPage = getIntent().getBooleanExtra("OPEN_MAIN_PAGE", false);
	}

	@Override
	void configureRefresh(RefreshLayout refreshLayout) {
		refreshLayout.setCanRefresh(false);
	}

	@Override
	void setupAdapter() {
		adapter = new NewsListAdapter(this, newsList);
		adapter.setChannelInfo(channelName, topicId);
	}

	@Override
	boolean canLoadMore() {
		return true;
	}

	@Override
	void updateExpireTime(long nextRefreshTime) {

	}

	@Override
	String getChannelName() {
		return channelName;
	}

	@Override
	String getRequestUrl() {
		return TopicUrlBuilder.buildNewsListUrl(topicId);
	}

	@Override
	void onPositionChanged(int position) {

	}

	@Override
	String getPageTag() {
		return "-1";
	}

	/**
	 * Returns -1 here. The topic id from the intent is used only for the adapter's channel info
	 * and for the request URL.
	 */
	@Override
	int getTopicId() {
		return -1;
	}

	@Override
	String getTagValue() {
		return "-1";
	}

	@Override
	boolean isSourceSubscribed(TopicNewsBean news) {
		return news.isSourceSubscribe();
	}

	@Override
	protected void restorePosition() {
		// Jumps to the index given at launch, which defaults to 0 when the extra is missing.
		recyclerView.scrollToPosition(position);
		scrollToItem(position);
	}

	public static void startActivity(Activity from, List<TopicNewsBean> newsList, int position, String channelName, int topicId, boolean openMainPage) {
		Intent intent = new Intent(from, ListNewsPagerActivity.class);
		// Caches a copy, so later changes to the caller's list do not alter the list this pager
		// reads.
		List<TopicNewsBean> newsList1 = new ArrayList<>();
		newsList1.addAll(newsList);
		DataCache.getInstance().put("NEWS", newsList1);
		intent.putExtra("POSITION", position);
		intent.putExtra("CHANNEL_NAME", channelName);
		intent.putExtra("TOPIC_ID", topicId);
		intent.putExtra("OPEN_MAIN_PAGE", openMainPage);
		// Started for a result with request code 111, so the caller can react when the pager
		// closes.
		from.startActivityForResult(intent, 111);
	}

	@Override
	public void finish() {
		if (openMainPage) {
			NewsActivity.launch(this, newsList);
		}
		super.finish();
	}
}
