/*
 * Shows a daily list of recommended news opened from a notification, with today's date as a header
 * and an optional notification ad mixed into the list. onCreate builds the views before initData,
 * because initData uses the recycler view and adapter. initData restores the paging offset and
 * refresh time from preferences, takes a ready notification ad or starts preloading one, and
 * subscribes to the repository's "RecommendedNotificationBar" channel, whose lists replace the
 * adapter contents. Scrolling to the end fetches related news with the stored refreshTime and
 * offset, appends it, and updates offset until the server returns -1. The ad field is shared by
 * the repository callback, the EventBus ad-loaded handler and the ad-click handler; onDestroy
 * unregisters from EventBus and cancels the repository subscription.
 */
package com.g3.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.adapter.HotNewsAdapter;
import com.g3.news.adapter.ItemAdapter.OnItemClickListener;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.activity.main.MainActivity;
import com.news.engine.DataManager;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi.NewsListResponse;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.AdItem;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.entity.model.HotLabel;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.ui.XRecyclerView;
import com.g3.news.util.AppUtils;
import com.g3.news.util.Logger;
import com.g3.news.util.RxSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.g3.news.data.NewsRepository;

import rx.Subscriber;
import rx.Subscription;

public class NotificationRecommendActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = NotificationRecommendActivity.class.getName();
	private TextView dateView;
	private XRecyclerView recyclerView;
	private HotNewsAdapter adapter;
	private ImageButton backButton;
	private com.evrotia.commerce.ad.bean.AdEvent ad;
	private Subscription newsSubscription;

	/**
	 * Marks the tapped item as read and redraws the list so its read state shows, reports the tap,
	 * then opens the detail screen with the item and its channel.
	 */
	private OnItemClickListener<NewsBean> itemClickListener = new OnItemClickListener<NewsBean>() {
		@Override
		public void onItemClick(int position, NewsBean item, List dataSet) {
			DataManager.getInstance().markAsRead(item);
			adapter.notifyDataSetChanged();
			Intent intent = new Intent();
			intent.setClass(NotificationRecommendActivity.this, NewsDetailActivity.class);
			intent.putExtra("NEWS", item);
			intent.putExtra("CHANNEL", item.getChannel());
			StatisticsManager.getInstance().upload518Basic("c000_notifi_daily_news",item.getNewsId(),"-1", "-1", "-1", "-1", "-1");
			startActivity(intent);
		}
	};

	@Override
	protected int getEnterType() {
		return 1;
	}

	@Override
	protected int getFinalPageType() {
		return 15;
	}

	private int offset;
	private long refreshTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_recommend);
		// Registering before initData lets an AdItem posted once the notification ad preload
		// finishes reach onAdLoadFinished.
		EventBus.getDefault().register(this);
		// Must run before initData, which reads recyclerView and adapter.
		initViews();
		initData();
		registerAdListener();
	}

	/**
	 * Only asks AdManager to preload the start ad for this activity; the notification ad arrives
	 * through the EventBus handler instead.
	 */
	private void registerAdListener() {
		AdManager.getInstance().preloadStartAd(this);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		dateView = (TextView) findViewById(R.id.date);
		backButton.setOnClickListener(this);
		Calendar calendar = Calendar.getInstance();
		Date nowDate = calendar.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
		// Formats the date in English, e.g. 5 March as "Mar 05", followed by the English ordinal
		// suffix of the day.
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Days 11 to 13 take "th" even though they end in 1 to 3: 22 gives 22 % 10 == 2, so "nd";
		// 12 gives "th"; 3 gives "rd".
		String suffix = (day >= 11 && day <= 13) ? "th" : day % 10 == 1 ? "st" : day % 10 == 2 ? "nd" : day % 10 == 3 ? "rd" : "th";
		dateView.setText(dateFormat.format(nowDate) + suffix);


		recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new HotNewsAdapter(this, new ArrayList<NewsBean>());
		recyclerView.setAdapter(adapter);
		adapter.setListener(itemClickListener);
		// Load-more stays wired here, but initData or a later response can switch it off once
		// offset is -1.
		recyclerView.setOnLoadMoreListener(loadMoreListener);
	}

	private XRecyclerView.OnLoadMoreListener loadMoreListener = new XRecyclerView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			loadRecommendNews();
		}
	};

	/**
	 * Each response replaces offset with the server's next value, and -1 turns load-more off for
	 * good. Items are tagged with the same channel as the repository items. On error only the
	 * spinner and footer are cleared and offset is left unchanged, so the next scroll requests the
	 * same page again.
	 */
	private void loadRecommendNews() {
		ApiClient.getInstance().fetchRelatedNews(refreshTime, offset).subscribe(
				new Subscriber() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						recyclerView.finishLoadMore();
						adapter.hideFooter();
					}

					@Override
					public void onNext(Object response) {
						handleRelatedNews((NewsListResponse) response);
					}

					public void handleRelatedNews(NewsListResponse relatedNews) {
						offset = relatedNews.getOffset();
						if (offset == -1) {
							recyclerView.setLoadMoreEnabled(false);
						}
						List<NewsBean> news = relatedNews.getHotItems();
						for (NewsBean newsBean : news) {
							newsBean.setChannel("RecommendedNotificationBar");
						}
						adapter.appendItems(news);
						adapter.notifyDataSetChanged();
						recyclerView.finishLoadMore();
						adapter.hideFooter();
					}
				}
		);


	}


	private void initData() {
		// Defaults are an offset of 20 and, below, the current time when nothing has been stored.
		offset = AppPreferences.getInstance().getInt("notification_recommend_offset", 20);
		// an offset of -1 means there is nothing more to load
		if (offset == -1) {
			recyclerView.setLoadMoreEnabled(false);
		}

		refreshTime = AppPreferences.getInstance().getLong("notification_recommend_refresh_time", System.currentTimeMillis());
		// A ready ad is taken and inserted at once; otherwise a preload starts and
		// onAdLoadFinished inserts the ad when its AdItem event arrives.
		if (AdManager.getInstance().hasNotificationAd()) {
			ad = AdManager.getInstance().getNotificationAd();
			insertAdItem();
		} else {
			AdManager.getInstance().preloadNotificationAd();
		}

		// Each emission goes through replaceItems, so the ad row is added again afterwards
		// whenever ad is set. Errors are ignored and leave the list as it was.
		newsSubscription = NewsRepository.getInstance().observeNewsByChannel("RecommendedNotificationBar")
				.compose(RxSchedulers.getTransformer())
				.subscribe(new Subscriber<List<NewsBean>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(List<NewsBean> response) {
						handleRecommendNews(response);
					}

					public void handleRecommendNews(List<NewsBean> news) {
						adapter.replaceItems(news);
						adapter.notifyDataSetChanged();
						if (ad != null) {
							insertAdItem();
						}
					}
				});

		// The preference holds ';'-separated values, and the reminder slot picks the one reported
		// with the daily-open event; for example "8;12;20" with slot 1 reports "12".
		String detail = AppPreferences.getInstance().getString("notificaiton_dailyre_time31", "12");
		String[] times = detail.split(";");
		int show = AppUtils.getReminderSlot();
		StatisticsManager.getInstance().upload518Basic("c000_notifi_daily", times[show], "-1", "-1", "-1", "-1", "-1");
	}

	/**
	 * insertAdBean places the ad into the adapter's item list and returns its bean, which gets a
	 * fresh HotLabel with hot style 4 before the redraw. The ad is then cleared from AdManager, so
	 * hasNotificationAd is false for later screens while this activity keeps its own reference in
	 * ad.
	 */
	private void insertAdItem() {
		NewsBean adBean = AdManager.insertAdBean(adapter.getItems(), ad);
		adBean.setHotLabel(new HotLabel());
		adBean.getHotLabel().setHotStyle(4);
		adapter.notifyDataSetChanged();
		AdManager.getInstance().clearNotificationAd();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("CHANNEL", 1);
		intent.putExtra("push_type", 4);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch (v.getId()) {
			case R.id.back:
				intent.setClass(NotificationRecommendActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, MainActivity.class);
		intent.setClass(NotificationRecommendActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdLoadFinished(AdItem event) {
		if (event.getType() == 4106) {
			Logger.logInfo(TAG, "每日推荐通知广告加载完成");
			ad = event.getAdItem();
			insertAdItem();
		}
	}

	@Subscribe
	public void onAdClick(PayloadItem item) {
		StatisticsManager.uploadAdClick(ad);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (newsSubscription != null) {
			newsSubscription.unsubscribe();
		}
	}
}
