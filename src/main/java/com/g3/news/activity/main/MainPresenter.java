/*
 * Drives a news list screen for one channel: it reads cached news and channels from
 * NewsRepository, fetches fresh and older pages through DataManager, and pushes each result to the
 * view. Every stream goes into one CompositeSubscription, so unsubscribe stops them together. The
 * three news loaders share lastBehotTime as a paging cursor: the first load that sees data sets it
 * from its last item, and each later page moves it further back. setChannel must run before any
 * load, because the loaders read channel and channelName.
 */
package com.g3.news.activity.main;

import android.os.SystemClock;

import com.g3.news.data.NewsRepository;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.util.Logger;
import com.g3.news.util.RxSchedulers;
import com.news.engine.ConfigManager;
import com.news.engine.DataManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class MainPresenter
{
	private NewsListContract.NewsListView view;
	private NewsChannel channel;
	private String channelName;

	private rx.subscriptions.CompositeSubscription subscriptions;

	// 用于获取上次加载处的位置
	private long lastBehotTime;

	/**
	 * Set when a refresh appends a last-refresh marker; the next refresh calls refreshAdItems
	 * first and then clears it.
	 */
	private boolean hasRefreshTip = false;

	// 统计信息
	private long start_time;

	public MainPresenter(NewsListContract.NewsListView view) {
		this.view = view;
		subscriptions = new rx.subscriptions.CompositeSubscription();
	}

	/**
	 * clear unsubscribes every held stream but leaves the composite usable, so loads started
	 * afterwards are still tracked.
	 */
	public void unsubscribe() {
		subscriptions.clear();
	}

	private void addSubscription(Subscription s) {
		subscriptions.add(s);
	}

	public void setChannel(NewsChannel channel) {
		this.channel = channel;
		this.channelName = channel.getName();
	}

	public void loadLocalNews() {
		Subscription subscription = NewsRepository.getInstance().observeNewsByChannel(channelName)
				.compose(RxSchedulers.<List<NewsBean>>getTransformer())
				.subscribe(new Subscriber<List<NewsBean>>()
				{
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(List<NewsBean> newsList) {
						handleNews(newsList);
					}

					public void handleNews(List<NewsBean> newsList) {
						// Only a non-empty cached list seen while the cursor is still 0 sets it;
						// after that, refresh and loadMore own the cursor.
						if (lastBehotTime == 0) {
							if (newsList != null && newsList.size() != 0)
								lastBehotTime = newsList.get(newsList.size() - 1).getBehotTime();
						}
						// Collects the positions where hot-news groups start and end; a labelled
						// item that is the final item also counts as an end, so a group still open
						// at the end gets closed.
						List<Integer> firstHotIndex = new ArrayList<>();
						List<Integer> lastHotIndex = new ArrayList<>();
						for (int i = 0; i < newsList.size(); i++) {
							NewsBean item = newsList.get(i);
							if (item.getHotLabel() != null) {
								if (item.getHotLabel().isFirstHotNews()) {
									firstHotIndex.add(i);
								}
								if (item.getHotLabel().isLastHotNews() || i == newsList.size() - 1) {
									lastHotIndex.add(i);
								}
							}
						}
						// 插入热点新闻的头部标记
						for (int i = 0; i < firstHotIndex.size(); i++) {
							NewsBean newsBean = new NewsBean();
							newsBean.setArticleType(23);
							// Each earlier header shifts later positions by one, hence + i; with
							// starts at 0 and 5, the headers go to 0 and 6.
							newsList.add(firstHotIndex.get(i) + i, newsBean);
						}
						// 插入热点新闻的尾部标记
						for (int i = 0; i < lastHotIndex.size(); i++) {
							NewsBean newsBean = new NewsBean();
							newsBean.setArticleType(24);
							// Assuming starts and ends alternate, the i-th end has i+1 headers and
							// i tails before it, so the old item sits at end+2i+1 and the tail
							// goes right after it; with starts 0 and 5 and ends 2 and 7, the tails
							// go to 4 and 11.
							newsList.add(lastHotIndex.get(i) + (i + 1) * 2, newsBean);
						}
						view.showNews(newsList);
					}
				});
		subscriptions.add(subscription);
	}

	public void refreshNews() {
		Subscription subscription = DataManager.getInstance().getChannelNews(channel)
				.compose(RxSchedulers.<List<NewsBean>>getTransformer())
				.subscribe(new Subscriber<List<NewsBean>>()
				{
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						view.showNetworkError();
					}

					@Override
					public void onNext(List<NewsBean> newNewsList) {
						handleRefreshedNews(newNewsList);
					}

					public void handleRefreshedNews(List<NewsBean> newsList) {
						// 设置刷新标记
						if (hasRefreshTip) {
							view.refreshAdItems();
							hasRefreshTip = false;
						}

						if (newsList.size() > 0) {
							if (lastBehotTime == 0) {
								lastBehotTime = newsList.get(newsList.size() - 1).getBehotTime();
							} else {
								// The key is per channel, so channel "Tech" reads
								// "Tech_LAST_REFRESH_TIME"; only a positive stored time adds a
								// marker.
								long lastRefreshTime = AppPreferences.getInstance().getLongValue(String.format("%s_LAST_REFRESH_TIME", channelName));
								if (lastRefreshTime > 0) {
									NewsBean newsBean = new NewsBean();
									// Type 22 is a marker item that carries the previous refresh
									// time and is appended after the fresh items.
									newsBean.setArticleType(22);
									newsBean.setBehotTime(lastRefreshTime);
									newsList.add(newsBean);
									hasRefreshTip = true;
								}
							}
						}

						view.showRefreshedNews(newsList);
						view.showUpdatedNews(newsList);

						// Saved after every result, even an empty one, so the next refresh's
						// marker carries this moment.
						AppPreferences.getInstance().saveLong(String.format("%s_LAST_REFRESH_TIME", channelName), System.currentTimeMillis());
					}
				});
		subscriptions.add(subscription);
	}

	public void loadMore() {
		// Uses the cursor last set by the local, refresh or earlier loadMore results.
		loadNewsBefore(lastBehotTime);
	}

	private void loadNewsBefore(long timestamp) {
		Logger.logInfo("MainPresenter", "使用网络");
		addSubscription(DataManager.getInstance().getMoreChannelNews(channel, timestamp)
				.compose(RxSchedulers.<List<NewsBean>>getTransformer())
				.subscribe(new Subscriber<List<NewsBean>>()
				{
					@Override
					public void onCompleted() {
						// finishLoadMore runs on completion and on error, so the loading state
						// ends whatever the outcome.
						view.finishLoadMore();
					}

					@Override
					public void onError(Throwable e) {
						view.finishLoadMore();
					}

					@Override
					public void onNext(List<NewsBean> newsList) {
						handleMoreNews(newsList);
					}

					public void handleMoreNews(List<NewsBean> newsList) {
						if (newsList != null && newsList.size() > 0) {
							view.showMoreNews(true, newsList, false);
							// Moves the cursor to this page's last item so the next loadMore
							// continues after it; an empty or null page leaves the cursor
							// unchanged and passes false to showMoreNews.
							lastBehotTime = newsList.get(newsList.size() - 1).getBehotTime();
						} else {
							view.showMoreNews(false, newsList, false);
						}
						view.finishLoadMore();
					}
				}));
	}

	public void markAsRead(NewsBean newsBean) {
		// The guard keeps the read count from growing when the same item is marked again.
		if (!newsBean.isRead()) {
			newsBean.setRead();
			AppPreferences.getInstance().incrementReadCount();
		}
	}

	public void markPageStart() {
		start_time = SystemClock.elapsedRealtime();
	}

	public void reportPageDuration() {
		// Duration is in whole seconds, by integer division of elapsedRealtime minus the time
		// markPageStart recorded; 4,900 ms gives "4".
		StatisticsManager.getInstance().upload518Basic(
				"t000_list_apptime",
				"-1",
				channelName,
				"-1",
				"-1",
				"-1",
				"" + (SystemClock.elapsedRealtime() - start_time) / 1000);
	}

	public void loadChannels() {
		Subscription subscription = NewsRepository.getInstance().observeChannels()
				.compose(RxSchedulers.<List<NewsChannel>>getTransformer())
				.subscribe(new Subscriber<List<NewsChannel>>()
				{
					@Override
					public void onNext(List<NewsChannel> channels) {
						handleChannels(channels);
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {

					}

					public void handleChannels(List<NewsChannel> channels) {
						// An empty cached channel list triggers
						// ConfigManager.refreshChannels(true); a non-empty list is left as it is.
						if (channels.size() == 0) {
							ConfigManager.getInstance().refreshChannels(true);
						}
					}
				});
		subscriptions.add(subscription);
	}

	public void collectNews(NewsBean newsBean) {
		// collectNews and dismissNews both persist the bean as passed, through saveNews.
		NewsRepository.getInstance().saveNews(newsBean);
	}

	public void dismissNews(NewsBean newsBean) {
		NewsRepository.getInstance().saveNews(newsBean);
	}

}
