/*
 * Fetches the notification ad configuration from a server. It caches the raw JSON body in
 * SharedPreferences along with a timestamp and turns the body into a ConfigInfo. loadConfig runs
 * on a new thread. It uses the cached body when the network is down or the cache is under eight
 * hours old. Otherwise it builds request parameters and queues an HTTP request whose listener
 * parses, caches and reports the result. Both paths go through parseConfig, so a cached body
 * passes the same checks as a fresh one. A single process-wide instance holds the application
 * context and the preferences.
 */
package com.syvato.notification.main.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvato.notification.api.callback.ConfigCallback;
import com.syvato.notification.api.url.UrlBuilder;
import com.syvato.notification.log.Logger;
import com.syvato.notification.main.config.AdTime;
import com.syvato.notification.main.config.ConfigInfo;
import com.syvato.notification.main.config.NotificationConfig;
import com.syvato.notification.main.statistics.StatisticsReporter;
import com.syvato.notification.request.BaseRequestManager;
import com.syvato.notification.request.RequestUrls;
import com.syvato.notification.request.http.HttpRequestQueue;
import com.sytadex.net.http.HttpRequestListener;
import com.sytadex.net.http.request.HttpRequest;
import com.sytadex.net.http.response.HttpResponse;
import com.jb.ga0.commerce.util.ProcessUtils;
import com.evrotia.commerce.utils.NetworkUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置信息管理，本管理会从服务器上获得配置信息，并缓存到本地
 */
public class ConfigManager extends BaseRequestManager {
	/**
	 * Shared by every getInstance caller until resetInstance clears it.
	 */
	private static ConfigManager instance;
	private SharedPreferences prefs;
	private Context context;

	private ConfigManager(Context context) {
		this.context = context;
		// This file is separate from the "NotificationSDK" file used by NotificationPrefs.
		prefs = context.getSharedPreferences("NotificationSDKConfig", Context.MODE_PRIVATE);
	}

	/**
	 * Returns null for a null context. Otherwise it uses double-checked locking to build the
	 * instance once, from the application context, so the singleton keeps no shorter-lived
	 * context.
	 */
	public static ConfigManager getInstance(Context context) {
		if (context == null) {
			return null;
		}
		if (instance == null) {
			synchronized (ConfigManager.class) {
				if (instance == null) {
					instance = new ConfigManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Returns at once. The result reaches the callback later, through notifySuccess or
	 * notifyFailure, from the worker thread or the HTTP listener.
	 */
	public void loadConfig(final ConfigCallback<ConfigInfo> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 如果没有网络或配置未过期，默认从缓存中获取
				if (!NetworkUtils.isNetworkOk(context) || !isConfigExpired()) {
					Logger.log(null, "Start load local config.");
					String cofnigString = getPrefs().getString("configString", null);
					if (!TextUtils.isEmpty(cofnigString)) {
						ConfigInfo configInfo;
						try {
							configInfo = parseConfig(cofnigString);
						} catch (JSONException e) {
							notifyFailure(callback, 666, e.getMessage());
							return;
						}
						notifySuccess(callback, configInfo);
						return;
					}
				}
				HashMap<String, String> params = buildParams(context);
				// Without a cid no request is sent. An event carrying the current process name is
				// uploaded, and the callback fails with 665.
				if (TextUtils.isEmpty(params.get("cid"))) {// cid为空直接返回
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("currentProcess", ProcessUtils.getCurrentProcessName(context));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					StatisticsReporter.uploadEvent(
							context,
							"requestWithoutProduct",
							jsonObject.toString(),
							context == null ? "null" : context.getPackageName());
					notifyFailure(callback, 665, "cid is empty");
					return;
				}
				params.put("sid", "22");
				try {
					HttpRequest request = new HttpRequest(
							UrlBuilder.build(getRequestUrl(), params),
							null,
							new HttpRequestListener() {
								@Override
								public void onFinish(HttpRequest request, HttpResponse response) {
									// A null body fails with 665, and nothing is cached.
									if (response.getResponse() == null) {
										notifyFailure(callback, 665, "Response is null");
									} else {
										// The raw body is cached and the timestamp refreshed
										// once it parses. An unsuccessful or malformed body is
										// not cached, so the next load asks again.
										String configString = new String((byte[]) response.getResponse());
										Logger.log(null, "Request data success, original response: " + configString);
										ConfigInfo configInfo;
										try {
											configInfo = parseConfig(configString);
											// 缓存服务器配置
											getPrefs().edit().putString("configString", configString)
													.putLong("lastUpdateConfigTime", System.currentTimeMillis())
													.commit();
											// Only an A/B id above 0 is reported as such. The
											// default of -1, or 0, is reported as no A/B test.
											if (configInfo != null && configInfo.getAbTestId() > 0) {
												StatisticsReporter.uploadAbTest(context, configInfo.getAbTestId());
											} else {
												StatisticsReporter.uploadNoAbTest(context);
											}
										} catch (JSONException e) {
											notifyFailure(callback, 666, e.getMessage());
											return;
										}
										// An exception thrown inside the success callback is
										// caught. Its message and stack frames are joined with
										// "#", uploaded, and then passed to the same callback as
										// failure 667. So one callback can be entered through
										// success and then through failure.
										try {
											notifySuccess(callback, configInfo);
										} catch (Exception e) {
											StringBuilder stringBuilder = new StringBuilder();
											stringBuilder.append(e.getMessage());
											for (StackTraceElement stackTraceElement : e.getStackTrace()) {
												stringBuilder.append("#" + stackTraceElement.toString());
											}
											StatisticsReporter.uploadError(context, 667, stringBuilder.toString());
											notifyFailure(callback, 667, stringBuilder.toString());
										}
									}
								}

								@Override
								public void onException(HttpRequest request, int errorCode) {
									// The HTTP library's error code is passed to the callback
									// unchanged.
									notifyFailure(callback, errorCode, "onException");
									StatisticsReporter.uploadRequestFailure(context, errorCode);
								}

								@Override
								public void onStart(HttpRequest request) {
									Logger.log(null, "Start request data, url: " + request.getUrl());
								}
							});
					request.setProtocol(0);
					HttpRequestQueue.getInstance(context).addRequest(request);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				// Counts the attempt right after queuing. The response arrives later through the
				// listener.
				StatisticsReporter.uploadRequest(context);
			}
		}).start();
	}

	public long getLastUpdateConfigTime() {
		return getPrefs().getLong("lastUpdateConfigTime", 0);
	}

	/**
	 * 清除请求时间，这样下次请求不受间隔的影响，可立马拿到结果
	 */
	public void clearLastUpdateConfigTime() {
		// Storing 0 makes isConfigExpired true on the next check, because the current time minus 0
		// is far more than eight hours.
		getPrefs().edit().putLong("lastUpdateConfigTime", 0).commit();
	}

	/**
	 * 判断配置是否过期了<br>
	 * <br>
	 * 配置信息缓存8小时后过期
	 * 
	 * @return true表示过期
	 */
	public boolean isConfigExpired() {
		// 28800000 ms is 8 × 3600 × 1000. A missing timestamp defaults to 0, so a fresh install
		// counts as expired.
		return System.currentTimeMillis() - getPrefs().getLong("lastUpdateConfigTime", 0) > 28800000L;
	}

	/**
	 * Recreates the preferences if they are null. It is synchronized so concurrent callers share
	 * one reference.
	 */
	private synchronized SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = context.getSharedPreferences("NotificationSDKConfig", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * The top-level "success" must be true, and "datas" and "datas.infos" must be JSON objects.
	 * Any failure, including bad JSON, surfaces as JSONException, which loadConfig reports as 666.
	 * A missing or empty "cfgs" leaves configs null and the summary fields at their defaults.
	 */
	private ConfigInfo parseConfig(String data) throws JSONException {
		if (TextUtils.isEmpty(data)) {
			throw new JSONException("configString is null.");
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
		} catch (JSONException e) {
			throw new JSONException(e.toString());
		}
		boolean success = jsonObject.optBoolean("success", false);
		if (!success) {
			String serverMessage = jsonObject.optString("message", null);
			throw new JSONException("Server message is " + serverMessage);
		}
		JSONObject dataJson = jsonObject.optJSONObject("datas");
		if (dataJson == null) {
			throw new JSONException("dataJson is null");
		}
		JSONObject infoJson = dataJson.optJSONObject("infos");
		if (infoJson == null) {
			throw new JSONException("infoJson is null");
		}
		ConfigInfo configInfo = new ConfigInfo();
		configInfo.setFilterId(infoJson.optInt("filter_id"));
		configInfo.setAbTestId(infoJson.optInt("abtest_id", -1));
		JSONArray cfgArray = infoJson.optJSONArray("cfgs");
		if (cfgArray != null && cfgArray.length() > 0) {
			// The summary fields are maxima over all kept-or-skipped entries that have a module
			// id. For example, splits of 30 and 60 give 60.
			long adTimeSplit = 0;
			long canShowAdAfterInstallTime = 0;
			long adEndTime = 0;
			List<NotificationConfig> list = new ArrayList<NotificationConfig>();
			for (int i = 0; i < cfgArray.length(); i++) {
				JSONObject jsonObjectItem = (JSONObject) cfgArray.opt(i);
				String moduleId = jsonObjectItem.optString("ad_moduleid");
				// Entries without a module id are skipped before they can affect any maximum.
				if (TextUtils.isEmpty(moduleId)) {
					continue;
				}
				long tmpAdTimeSplit = jsonObjectItem.optLong("ad_time_split");
				if (tmpAdTimeSplit > adTimeSplit) {
					adTimeSplit = tmpAdTimeSplit;
				}
				NotificationConfig notificationConfig = new NotificationConfig();
				notificationConfig.setConfigId(jsonObjectItem.optString("cfg_id"));
				long tmpCanShowAdAfterInstallTime = jsonObjectItem.optLong("ad_start_time");
				if (tmpCanShowAdAfterInstallTime > canShowAdAfterInstallTime) {
					canShowAdAfterInstallTime = tmpCanShowAdAfterInstallTime;
				}
				notificationConfig.setModuleId(moduleId);
				notificationConfig.setLayout(jsonObjectItem.optInt("ad_layout", 1));
				notificationConfig.setBtnStyle(jsonObjectItem.optInt("button_layout", 0));
				int position = 1;
				List<AdTime> adTimeList = new ArrayList<AdTime>();
				// Windows are read from numbered keys starting at 1, and reading stops at the
				// first missing start key. With start_1, start_2 and start_4 present, only two
				// windows are read. A missing end key reads as 0.
				while (jsonObjectItem.has("ad_time_start_" + position)) {
					AdTime adTime = new AdTime();
					adTime.setStartTime(jsonObjectItem.optLong("ad_time_start_" + position));
					adTime.setEndTime(jsonObjectItem.optLong("ad_time_end_" + position));
					adTimeList.add(adTime);
					// Compares the clamped end, so the overall end never exceeds 24.
					if (adTime.getEndTime() > adEndTime) {
						adEndTime = adTime.getEndTime();
					}
					position++;
				}
				// Entries with no windows are dropped. Their split and start time have already
				// counted toward the maxima.
				if (!adTimeList.isEmpty()) {
					notificationConfig.setAdTimes(adTimeList);
					list.add(notificationConfig);
				}
			}
			configInfo.setShowAdSplit(adTimeSplit);
			configInfo.setCanShowAdAfterInstallTime(canShowAdAfterInstallTime);
			configInfo.setAdEndHourOfDay(adEndTime);
			configInfo.setConfigs(list);
		}
		return configInfo;
	}

	@Override
	protected String getRequestUrl() {
		return RequestUrls.getBaseUrl() + "ab";
	}

	/**
	 * Clears only the static field. The next getInstance builds a new manager.
	 */
	public void resetInstance() {
		instance = null;
	}
}
