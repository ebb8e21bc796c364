/*
 * Drives the 4x3 widget, which shows one news story's title and picture from widget news slot 3 in
 * DataManager. The base class handles the arrows, the news tap and the ad tap. This class adds a
 * repeating fetch broadcast that refreshes slot 3 and a stop broadcast that cancels the fetch
 * alarm. onEnabled sends one fetch at once and schedules alarm 6, and onDisabled cancels it and
 * resets slot 3. The views, component name and image target are static because each broadcast
 * reaches a new receiver instance.
 */
package com.g3.news.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.news.engine.AlarmScheduler;
import com.news.engine.DataManager;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.util.Logger;

/**
 * 4*3 widget Receiver
 */
public class Widget4X3Receiver extends NewsWidgetProvider {
	/**
	 * Static so getRemoteViews returns the same object to refreshWidget and updateWidget;
	 * refreshWidget nulls it to start each refresh fresh.
	 */
	private static RemoteViews remoteViews;
	private static ComponentName componentName;
	/**
	 * The image load still running for the last story, cleared before each new one starts.
	 */
	private static AppWidgetTarget imageTarget;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if ("com.g3.news.widget4x2.getnews.repeat.action".equals(action)) {
			Logger.logInfo("widgetTest", " fetch news action: " + action);
			// Fetches new news into slot 3 without redrawing here.
			DataManager.getInstance().refreshWidgetNews(3);
		} else if ("com.g3.news.widget.stop.fetch.news.action".equals(action)) {
			// The same stop action also reaches the 4x1 receiver when it is registered for it;
			// here only alarm 6 is cancelled.
			cancelNewsFetch(context);
		}
	}

	@Override
	String getUpdateAction() {
		return "com.g3.news.update.widget4x2.action";
	}

	@Override
	ComponentName getComponentName() {
		if (componentName == null) {
			componentName = new ComponentName(NewsApplication.getAppContext(), Widget4X3Receiver.class.getName());
		}
		return componentName;
	}

	@Override
	RemoteViews getRemoteViews(Context context) {
		if (remoteViews == null) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x3);
		}
		return remoteViews;
	}

	@Override
	protected void refreshWidget(Context context, int direction) {
		// Fresh views for each refresh, so their actions do not pile up; the base class sets the
		// arrows on them before updateWidget fills in the news.
		remoteViews = null;
		super.refreshWidget(context, direction);
	}

	@Override
	void updateWidget(Context context, AppWidgetManager appWidgetManager, int direction) {
		// Slot 3 belongs to this widget, and a null story leaves the widget unchanged.
		NewsBean newsData = DataManager.getInstance().getWidgetNews(3,
				direction);
		if (newsData == null) {
			Logger.logInfo("widgetTest", "新闻为空，不更新新闻");
		} else {
			RemoteViews remoteViews = getRemoteViews(context);
			ComponentName componentName = getComponentName();
			try {
				remoteViews.setTextViewText(R.id.widget_title, newsData.getTitle());
				String imgUrl = null;
				if (newsData.hasImage()) {
					imgUrl = newsData.getImages().get(0).getBigUrl();
					Logger.logInfo("widgetTest", "widget image url:" + imgUrl);
				}
				// 图标加载
				// An earlier story's image, still loading, would put back the views it was given.
				if (imageTarget != null) {
					Glide.clear(imageTarget);
					imageTarget = null;
				}
				if (imgUrl != null && !"".equals(imgUrl)) {
					// A loading drawable shows until AppWidgetTarget writes the bitmap and updates
					// the widget through componentName.
					remoteViews.setImageViewResource(R.id.widget_pic, R.drawable.ic_widget_imageloading);
					imageTarget = new AppWidgetTarget(context, remoteViews, R.id.widget_pic, componentName);
					ImageLoader.create(NewsApplication.getAppContext()).load(imgUrl).into(imageTarget);
				} else {
					// Resource id 0 leaves widget_pic with no image when the story has no picture.
					remoteViews.setImageViewResource(R.id.widget_pic, 0);
				}
			} catch (Exception e) {
				// Only logged, so the tap wiring and updateAppWidget below still run.
				Logger.logInfo("widgetTest", "widget update error " + e.getMessage());
			}
			Intent newsi = new Intent(getNewsClickAction());
			newsi.putExtra("widget_news_click_id_key", newsData);
			// Request code 258 is distinct from the 4x1 widget's 257.
			remoteViews.setOnClickPendingIntent(R.id.widget_pic, PendingIntent.getBroadcast(context,
					getNewsClickRequestCode(), newsi, PendingIntent.FLAG_UPDATE_CURRENT));
			// Redraws every placed 4x3 widget through its component name.
			appWidgetManager.updateAppWidget(getComponentName(), remoteViews);
			//展现item统计
			StatisticsManager.getInstance().createBuilder("f000_widget_news").setEntrance("4X3Widget")
			.setType(newsData.getHotLabel() == null ? "2" : "1").upload();
			// update news
			if (direction == 1) {
				// 点击后一个新闻统计
				StatisticsManager.getInstance().createBuilder("c000_widget_nextnews").setEntrance("4X3Widget")
						.setType(newsData.getHotLabel() == null ? "2" : "1").upload();
			} else if (direction == -1) {
				// 点击前一个新闻统计
				StatisticsManager.getInstance().createBuilder("c000_widget_prevnews").setEntrance("4X3Widget")
						.setType(newsData.getHotLabel() == null ? "2" : "1").upload();
			}
		}
	}

	@Override
	int getNewsClickRequestCode() {
		return 258;
	}

	@Override
	String getNewsClickAction() {
		return "com.g3.news.widget4x2.news.click.action";
	}

	@Override
	String getAdClickAction() {
		return "com.g3.news.widget4x2.ad.click.action";
	}

	@Override
	int getRequestCode(boolean isNext) {
		// 265 and 266 are kept apart from the 4x1 widget's 263 and 264.
		return isNext ? 265 : 266;
	}

	private void scheduleNewsFetch(Context context) {
		Logger.logInfo("widgetTest", "get widget news repeat interval : "
				+ AppPreferences.getInstance().getInt("widget_fetch_news_interval", 3));
		context.sendBroadcast(new Intent("com.g3.news.widget4x2.getnews.repeat.action"));
		// Alarm 6 first fires one interval after now and then repeats every interval. The default
		// of 3 hours gives 10800000 ms, and the int product stays in range only up to 596 hours.
		AlarmScheduler.scheduleAlarmAt(context, 6, System.currentTimeMillis()
				+ AppPreferences.getInstance().getInt("widget_fetch_news_interval", 3) * 3600000,
				AppPreferences.getInstance().getInt("widget_fetch_news_interval", 3) * 3600000,
				"com.g3.news.widget4x2.getnews.repeat.action");
	}

	private void cancelNewsFetch(Context context) {
		Logger.logInfo("widgetTest", "stop widget4x3 fetch news alarm");
		AlarmScheduler.cancelAlarm(context, 6, "com.g3.news.widget4x2.getnews.repeat.action");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// The flag stays true while at least one 4x3 widget is placed; onDisabled stores false.
		AppPreferences.getInstance().saveBoolean("widget_4x4_enable", true);
		Logger.logInfo("widgetTest", "widget4x3 enable");
		scheduleNewsFetch(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		AppPreferences.getInstance().saveBoolean("widget_4x4_enable", false);
		Logger.logInfo("widgetTest", "widget4x3 disable");
		cancelNewsFetch(context);
		// Clears slot 3 in DataManager after its alarm is cancelled.
		DataManager.getInstance().resetWidgetNews(3);
	}
}
