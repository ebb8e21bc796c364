/*
 * Drives the 4x1 widget, which shows one news story with its picture and source beside the current
 * weather. Besides the base class's actions, it refreshes on a weather broadcast with direction 0
 * and opens the weather screen on a weather tap. It also asks DataManager for new widget news on a
 * repeating fetch broadcast and cancels that alarm on a stop broadcast. onEnabled sends one fetch
 * at once and schedules the fetch and weather alarms, and onDisabled cancels them and resets
 * widget news slot 1. The views, component name and image target are static so they survive
 * between broadcasts, which reach separate receiver instances.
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
import com.g3.news.activity.WeatherActivity;
import com.news.engine.AlarmScheduler;
import com.news.engine.DataManager;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.WeatherCondition;
import com.g3.news.util.Logger;
import com.g3.news.util.WeatherIcons;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 4*1widget Receiver
 */
public class Widget4X1Receiver extends NewsWidgetProvider {

	/**
	 * Static so getRemoteViews returns the same object to refreshWidget and updateWidget;
	 * refreshWidget nulls it so each refresh builds a new one.
	 */
	private static RemoteViews remoteViews;
	private static ComponentName componentName;
	/**
	 * The Glide target of the image load in progress, kept so the next update can clear it before
	 * starting another.
	 */
	private static AppWidgetTarget imageTarget;

	@Override
	String getUpdateAction() {
		return "com.g3.news.update.widget4x1.action";
	}

	@Override
	ComponentName getComponentName() {
		if (componentName == null) {
			// Built lazily from the application context the first time and reused afterwards.
			componentName = new ComponentName(NewsApplication.getAppContext(), Widget4X1Receiver.class.getName());
		}
		return componentName;
	}

	@Override
	RemoteViews getRemoteViews(Context context) {
		if (remoteViews == null) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x1);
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
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if ("com.g3.news.update.weather.action".equals(action)) {
			// Direction 0 is neither 1 nor -1, so updateWidget uploads the weather-shown event and
			// no previous or next event.
			refreshWidget(context, 0);
		} else if ("com.g3.news.widget_weather_click.action".equals(action)) {
			Intent i = new Intent(context, WeatherActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(i);
			// 点击天气小部件统计
			StatisticsManager.getInstance().createBuilder("c000_widget_weather").upload();
		} else if ("com.g3.news.widget4x1.getnews.repeat.action".equals(action)) {
			Logger.logInfo("widgetTest", " fetch news action: " + action);
			DataManager.getInstance().refreshWidgetNews(1);
		} else if ("com.g3.news.widget.stop.fetch.news.action".equals(action)) {
			// The stop action carries no widget name, so this receiver only cancels its own alarm
			// 7 when the broadcast reaches it.
			cancelNewsFetch(context);
		}
	}

	@Override
	void updateWidget(Context context, AppWidgetManager appWidgetManager, int direction) {
		// Slot 1 in DataManager belongs to this widget. A null result leaves the widget as last
		// drawn, with no views, click or statistics updated.
		NewsBean newsData = DataManager.getInstance().getWidgetNews(1,
				direction);
		if (newsData == null) {
			Logger.logInfo("widgetTest", "新闻为空，不更新新闻");
		} else {
			RemoteViews remoteViews = getRemoteViews(context);
			ComponentName componentName = getComponentName();
			// Text, picture and weather share one try. If any step throws, for example get(0) on
			// an empty stored weather list, the error is logged and the news tap and
			// updateAppWidget below still run with whatever was set.
			try {
				remoteViews.setTextViewText(R.id.widget_title, newsData.getTitle());
				remoteViews.setTextViewText(R.id.widget_sitename, newsData.getSource());
				String imgUrl = null;
				if (newsData.hasImage()) {
					imgUrl = newsData.getImages().get(0).getBigUrl();
				}
				// 图标加载
				// An earlier story's image, still loading, would put back the views it was given.
				if (imageTarget != null) {
					Glide.clear(imageTarget);
					imageTarget = null;
				}
				// The placeholder is set before loading so the previous story's picture is not
				// shown meanwhile. AppWidgetTarget later writes the bitmap into widget_pic and
				// updates the widget through componentName on its own.
				if (imgUrl != null && !"".equals(imgUrl)) {
					remoteViews.setImageViewResource(R.id.widget_pic, R.drawable.widget_normal_bg);
					imageTarget = new AppWidgetTarget(context, remoteViews, R.id.widget_pic, componentName);
					ImageLoader.create(NewsApplication.getAppContext()).load(imgUrl).into(imageTarget);
				} else {
					remoteViews.setImageViewResource(R.id.widget_pic, R.drawable.widget_normal_bg);
				}
				// 天气小部件
				String json = AppPreferences.getInstance().getStringValue("WEATHER_CONDITION");
				// WEATHER_CONDITION holds a JSON array of WeatherCondition, and only its first
				// element feeds the icon and the temperature.
				if (json != null) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<WeatherCondition>>() {
					}.getType();
					List<WeatherCondition> newListWeather = gson.fromJson(json, type);
					int resId = WeatherIcons.getSmallIcon(newListWeather.get(0).getWeatherIcon());
					remoteViews.setImageViewResource(R.id.widget_weather_condition, resId);
					remoteViews.setTextViewText(R.id.widget_temperature,
							newListWeather.get(0).getIntTemperature(isTemperatureMetric()));
					if (direction == 0) {
						// 展现天气小部件统计
						StatisticsManager.getInstance().createBuilder("f000_widget_weather").upload();
					}
				} else {
					// With no stored weather, the unknown icon is shown with "--°C" or "--°F",
					// depending on the metric preference.
					remoteViews.setImageViewResource(R.id.widget_weather_condition, R.drawable.ic_weather_small_unknow);
					remoteViews.setTextViewText(R.id.widget_temperature,
							"--°" + (isTemperatureMetric() ? "C" : "F"));
				}
				Intent weatherDetailsIntent = new Intent("com.g3.news.widget_weather_click.action");
				// One PendingIntent with the fixed request code 267 serves both the temperature
				// and the condition icon.
				PendingIntent weatherDetailsPendingIntent = PendingIntent.getBroadcast(context, 267,
						weatherDetailsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.widget_temperature, weatherDetailsPendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.widget_weather_condition, weatherDetailsPendingIntent);
			} catch (Exception e) {
				Logger.logInfo("widgetTest", "widget update error " + e.getMessage());
			}
			Intent newsi = new Intent(getNewsClickAction());
			newsi.putExtra("widget_news_click_id_key", newsData);
			// FLAG_UPDATE_CURRENT replaces the NewsBean extra in the existing PendingIntent for
			// request code 257, so a tap opens the story drawn last.
			remoteViews.setOnClickPendingIntent(R.id.widget_pic, PendingIntent.getBroadcast(context,
					getNewsClickRequestCode(), newsi, PendingIntent.FLAG_UPDATE_CURRENT));
			// Updating by component name redraws every placed instance of this widget with the
			// same views.
			appWidgetManager.updateAppWidget(getComponentName(), remoteViews);
			//展现item统计
			StatisticsManager.getInstance().createBuilder("f000_widget_news").setEntrance("4X1Widget")
			.setType(newsData.getHotLabel() == null ? "2" : "1").upload();
			// update news
			if (direction == 1) {
				// 点击后一个新闻统计
				StatisticsManager.getInstance().createBuilder("c000_widget_nextnews").setEntrance("4X1Widget")
						.setType(newsData.getHotLabel() == null ? "2" : "1").upload();
			} else if (direction == -1) {
				// 点击前一个新闻统计
				StatisticsManager.getInstance().createBuilder("c000_widget_prevnews").setEntrance("4X1Widget")
						.setType(newsData.getHotLabel() == null ? "2" : "1").upload();
			}
		}
	}

	private boolean isTemperatureMetric() {
		return AppPreferences.getInstance().getBooleanValue("IS_TEMPERATURE_METRIC");
	}

	@Override
	int getNewsClickRequestCode() {
		return 257;
	}

	@Override
	String getNewsClickAction() {
		return "com.g3.news.widget4x1.news.click.action";
	}

	@Override
	String getAdClickAction() {
		return "com.g3.news.widget4x1.ad.click.action";
	}

	@Override
	int getRequestCode(boolean isNext) {
		return isNext ? 263 : 264;
	}

	private void scheduleNewsFetch(Context context) {
		// The fetch broadcast goes out at once, then alarm 7 first fires one interval later and
		// repeats every interval. With the default of 3 hours, that is 3 * 3600000 = 10800000 ms.
		// The product is int arithmetic, so it stays in range only up to 596 hours.
		Logger.logInfo("widgetTest", "get widget news repeat interval : "
				+ AppPreferences.getInstance().getInt("widget_fetch_news_interval", 3));
		context.sendBroadcast(new Intent("com.g3.news.widget4x1.getnews.repeat.action"));
		AlarmScheduler.scheduleAlarmAt(context, 7, System.currentTimeMillis()
				+ AppPreferences.getInstance().getInt("widget_fetch_news_interval", 3) * 3600000,
				AppPreferences.getInstance().getInt("widget_fetch_news_interval", 3) * 3600000,
				"com.g3.news.widget4x1.getnews.repeat.action");
	}

	private void scheduleWeatherRefresh(Context context) {
		// Alarm 14 repeats every 10800000 ms (3 hours) with the action package name +
		// ".repeat.weather". It is skipped only when both RECONFIG_BY_USER_LOCKER and the locker
		// preference are true.
		if (!(AppPreferences.getInstance().getBooleanValue("RECONFIG_BY_USER_LOCKER") && AppPreferences
				.getInstance().getDefaultBooleanOnly(context.getString(R.string.key_locker)))) {
			AlarmScheduler.scheduleRepeatingAlarm(context, 14, 10800000L,
					context.getPackageName() + ".repeat.weather");
		}
	}

	private void cancelNewsFetch(Context context) {
		Logger.logInfo("widgetTest", "stop widget4x1 fetch news alarm");
		AlarmScheduler.cancelAlarm(context, 7, "com.g3.news.widget4x1.getnews.repeat.action");
	}

	private void cancelWeatherRefresh(Context context) {
		// Uses the same condition as scheduleWeatherRefresh, so alarm 14 is cancelled exactly when
		// this widget would have scheduled it.
		if (!(AppPreferences.getInstance().getBooleanValue("RECONFIG_BY_USER_LOCKER") && AppPreferences
				.getInstance().getDefaultBooleanOnly(context.getString(R.string.key_locker)))) {
			AlarmScheduler.cancelAlarm(context, 14, context.getPackageName() + ".repeat.weather");
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// The flag records for the rest of the app whether a 4x1 widget is placed; onDisabled
		// stores false.
		AppPreferences.getInstance().saveBoolean("widget_4x1_enable", true);
		Logger.logInfo("widgetTest", "widget4x1 enable");
		scheduleNewsFetch(context);
		scheduleWeatherRefresh(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		AppPreferences.getInstance().saveBoolean("widget_4x1_enable", false);
		Logger.logInfo("widgetTest", "widget4x1 disable");
		cancelNewsFetch(context);
		cancelWeatherRefresh(context);
		// Clears slot 1 in DataManager after the alarms are cancelled.
		DataManager.getInstance().resetWidgetNews(1);
	}
}
