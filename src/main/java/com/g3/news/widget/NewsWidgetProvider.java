/*
 * Handles the broadcasts that the news widgets share. A previous or next arrow broadcast moves
 * through the widget news, and a tap on a story opens the detail screen, marks the story read and
 * moves the widget on one second later. A tap on an ad passes the ad to the click handler and then
 * refreshes. Subclasses supply the action strings, request codes, views and the drawing step
 * through the abstract methods. refreshWidget wires the two arrows onto the views from
 * getRemoteViews and then hands a direction to updateWidget.
 */
package com.g3.news.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.news.engine.DataManager;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.util.Logger;
import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.ad.bean.AdItem;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 小部件接收器抽象类
 */
public abstract class NewsWidgetProvider extends AppWidgetProvider {
	@Override
	public void onReceive(final Context context, Intent intent) {
		// super.onReceive runs first so AppWidgetProvider still dispatches its own broadcasts
		// (onUpdate, onEnabled, onDisabled) before the custom actions are matched below.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (getUpdateAction().equals(action)) {
			Logger.logInfo("widgetTest", "update action: " + action);
			// The extra defaults to true, so an update broadcast without it moves forward with
			// direction 1, while the previous arrow sends false and gives -1.
			refreshWidget(context, intent.getBooleanExtra("widget_update_news_type", true) ? 1 : -1);
		} else if (getNewsClickAction().equals(action)) {
			Intent newsIntent = new Intent(context.getApplicationContext(), NewsDetailActivity.class);
			NewsBean newsData = intent.getParcelableExtra("widget_news_click_id_key");
			newsIntent.putExtra("NEWS", newsData);
			newsIntent.putExtra("FROM", 6);
			newsIntent.putExtra("CHANNEL", "widget_news");
			// NEW_TASK is required because the activity is started from the application context
			// rather than from an activity, and CLEAR_TASK with it clears any existing task of the
			// detail screen first.
			newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.getApplicationContext().startActivity(newsIntent);
			DataManager.getInstance().markAsRead(newsData);
			//点击item统计
			StatisticsManager.getInstance().createBuilder("c000_widget_news").setEntrance(newsData.getHotLabel() == null ? "2" : "1").upload();
			//延时1秒后在主线程刷新小部件
			final Timer timer = new Timer();
			// The TimerTask runs on the Timer's own background thread after 1000 ms and cancels
			// the timer so the thread ends after this one run. The refresh (direction 1, the next
			// story) is then posted to the main looper.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							refreshWidget(context, 1);
						}

					});
				}
			}, 1000);
		} else if (getAdClickAction().equals(action)) {
			// The ad comes back through the extras bundle as a Serializable, the counterpart of
			// the Parcelable news extra above.
			AdItem adInfo = (AdItem) intent.getExtras().getSerializable("widget_ad_click_adInfo_key");
			AdClickHandler.handleAdClick(NewsApplication.getAppContext(), adInfo, "", null, false, false);
			refreshWidget(context, 1);
		}
	}

	/**
	 * Both arrows broadcast the same action and differ only in an extra. Their distinct request
	 * codes keep them as two PendingIntents, because otherwise FLAG_UPDATE_CURRENT would match the
	 * second to the first and overwrite its extra.
	 */
	protected void refreshWidget(Context context, int direction) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews remoteViews = getRemoteViews(context);
		Intent inext = new Intent(getUpdateAction());
		inext.putExtra("widget_update_news_type", false); // false previous news
		remoteViews.setOnClickPendingIntent(R.id.widget_previous, PendingIntent.getBroadcast(context,
				getRequestCode(false), inext, PendingIntent.FLAG_UPDATE_CURRENT));
		inext = new Intent(getUpdateAction());
		inext.putExtra("widget_update_news_type", true);// true next news
		remoteViews.setOnClickPendingIntent(R.id.widget_next, PendingIntent.getBroadcast(context,
				getRequestCode(true), inext, PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setViewVisibility(R.id.widget_preview, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_news, View.VISIBLE);
		// updateWidget has to draw onto the same views that were just wired. It fetches them again
		// through getRemoteViews, so an implementation must return the cached instance there.
		updateWidget(context, appWidgetManager, direction);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * 获取视图
	 */
	abstract RemoteViews getRemoteViews(Context context);

	/**
	 * The action of the arrow broadcasts; onReceive matches incoming intents against the same
	 * string.
	 */
	abstract String getUpdateAction();

	/**
	 * 点击前一个or后一个新闻PendingIntent的requestCode
	 */
	abstract int getRequestCode(boolean isNext);

	/**
	 * 更新视图，direction: -1:previous, 1:next
	 */
	abstract void updateWidget(Context context, AppWidgetManager appWidgetManager, int direction);

	/**
	 * 获取组件类型
	 */
	abstract ComponentName getComponentName();

	/**
	 * 点击新闻的PendingIntent的requestCode
	 */
	abstract int getNewsClickRequestCode();

	/**
	 * 点击新闻的action
	 */
	abstract String getNewsClickAction();

	/**
	 * 点击广告的action
	 */
	abstract String getAdClickAction();
}
