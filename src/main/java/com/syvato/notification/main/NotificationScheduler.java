/*
 * Schedules advertisement notifications by hour windows, loads one ad for each and posts it as a
 * status-bar notification, all through one process-wide instance. A service is started through
 * start and schedule intents. A repeating task restarts the service every 8 hours to refresh the
 * configuration. scheduleNextNotification turns the stored last show and failure times plus the
 * config windows into one alarm carrying the chosen config. showNotification then loads the ad,
 * fetches the icon and maybe a banner, and posts the notification. Every show or failure writes a
 * timestamp and asks the service to schedule again, which closes the loop.
 */
package com.syvato.notification.main;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.syvato.notification.app.AppConfigProvider;
import com.syvato.notification.app.bean.AppConfig;
import com.syvato.notification.base.service.AlarmScheduler;
import com.syvato.notification.base.service.ParcelableSerializer;
import com.syvato.notification.main.builder.NotificationBuilder;
import com.syvato.notification.main.cache.NativeAdCache;
import com.syvato.notification.main.config.AdTime;
import com.syvato.notification.main.config.ConfigInfo;
import com.syvato.notification.main.config.NotificationConfig;
import com.syvato.notification.main.store.ConfigManager;
import com.syvato.notification.main.store.NotificationPrefs;
import com.syvato.notification.main.core.NotificationInfo;
import com.syvato.notification.main.core.NotificationSdkService;
import com.syvato.notification.main.core.SdkInitializer;
import com.syvato.notification.main.core.NotificationActionReceiver;
import com.syvato.notification.main.statistics.StatisticsReporter;
import com.syvato.notification.utils.AlarmUtils;
import com.syvato.notification.utils.Logger;
import com.syvato.notification.utils.image.ImageLoader;
import com.facebook.ads.NativeAd;
import com.jb.ga0.commerce.util.TaskScheduler;
import com.jb.ga0.commerce.util.TaskSchedulerProvider;
import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.ad.AdStatusCodes;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.bean.AdItem;
import com.evrotia.commerce.ad.http.bean.AdSdkRequest;
import com.evrotia.commerce.ad.loader.listener.AdLoadListener;
import com.evrotia.commerce.ad.loader.listener.AdRequestFilter;
import com.evrotia.commerce.ad.params.AdRequestBuilder;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.evrotia.commerce.utils.NetworkUtils;

import java.util.Calendar;
import java.util.Random;

/**
 * Schedules and shows advertisement notifications.
 */
public class NotificationScheduler {

	/** Upper bound of the random delay added to each scheduled notification (10 minutes). */
	private final int retryIntervalMillis = 10 * 60 * 1000;

	/**
	 * Private static switch passed to the ad request builder's setLoadEnabled on every request.
	 */
	private static boolean loadEnabled = true;

	/**
	 * Holds the application context that getInstance passes in, so the singleton does not keep an
	 * Activity alive.
	 */
	private Context mContext;

	/** Repeating task that refreshes the configuration every 8 hours. */
	private static TaskScheduler taskScheduler;

	/**
	 * At most one connectivity receiver is kept; showNotification unregisters any earlier one
	 * before registering a new one, and the receiver clears this field once it fires.
	 */
	private BroadcastReceiver mNetworkReceiver;

	/**
	 * Created lazily by getInstance; the constructor runs once per process.
	 */
	private static NotificationScheduler instance;

	/** Info of the notification currently shown. */
	private NotificationInfo currentNotification;

	/**
	 * Runs only through getInstance. It clears a notification left from an earlier run before
	 * initialising the SDK.
	 */
	private NotificationScheduler(Context ctxt) {
		this.mContext = ctxt;
		cancelNotification();
		SdkInitializer.init(mContext);
	}

	/**
	 * Double-checked locking: the unsynchronised check skips the lock once the instance exists,
	 * and the inner check stops two racing threads from both constructing. A null context is
	 * rejected even when an instance already exists.
	 */
	public static NotificationScheduler getInstance(Context ctxt) {
		if (ctxt == null) {
			throw new NullPointerException("Context can not be null.");
		}

		if (instance == null) {
			synchronized (NotificationScheduler.class) {
				if (instance == null) {
					instance = new NotificationScheduler(ctxt.getApplicationContext());
				}
			}
		}

		return instance;
	}

	/**
	 * Set only by showAdNotification just before posting, so it describes the notification last
	 * posted under id 666 until a caller clears it.
	 */
	public NotificationInfo getCurrentNotification() {
		return currentNotification;
	}

	public void clearCurrentNotification() {
		currentNotification = null;
	}

	/**
	 * Removes a notification left over from a previous run.
	 */
	private void cancelNotification() {
		// Id 666 is the same id postNotification uses, so this removes exactly the notification
		// this class posts.
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			nm.cancel(666);
		} catch (Exception e) {
		}
	}

	/**
	 * Starts the service and the config alarm.
	 */
	public boolean refresh(boolean forced) {
		// Returns false only when there is no context; a failed service start is reported but
		// still returns true.
		if (this.mContext == null) {
			return false;
		}

		// Clearing the stored update time makes the config count as outdated, so the started
		// service and scheduleConfigAlarm treat it as due.
		if (forced) {
			ConfigManager.getInstance(this.mContext).clearLastUpdateConfigTime();
		}

		// The statistics report with code 2 is sent only when AlarmScheduler.schedule returns
		// false.
		if (!AlarmScheduler.schedule(this.mContext, NotificationSdkService.getStartIntent(this.mContext))) {
			StatisticsReporter.uploadServiceError(this.mContext, 2);
		}

		scheduleConfigAlarm();

		return true;
	}

	/**
	 * Cancels the pending show-notification alarm.
	 */
	private void cancelAlarm() {
		// AlarmManager matches pending intents by component, action and request code, ignoring
		// extras, so this rebuilt intent with action showNotification and request code 0 cancels
		// the alarm set in scheduleNextNotification whatever config it carries.
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, NotificationSdkService.class);
		intent.setAction("showNotification");
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT means a later call with a matching intent replaces
	 * the earlier pending intent's extras, so only the newest schedule's config is delivered.
	 * Returns whether AlarmUtils accepted the alarm.
	 */
	private boolean scheduleAlarm(long atTimeMillis, Intent intent) {
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		boolean alarmSucc = AlarmUtils.setAlarm(mContext, atTimeMillis, pendingIntent);
		if (alarmSucc) {
			Logger.log(null, "Set alarm success.");
		} else {
			Logger.log(null, "Set alarm fail.");
		}
		return alarmSucc;
	}

	/**
	 * Starts the repeating alarm that fetches the configuration.
	 */
	private void scheduleConfigAlarm() {
		// The static field acts as a once-per-process guard: once the task exists, later refresh
		// calls return here without rescheduling.
		if (taskScheduler != null) {
			return;
		}

		ConfigManager configManager = ConfigManager.getInstance(mContext);

		// 8 hours
		final long configIntervalMillis = 8 * 60 * 60 * 1000;
		long triggerTimeMillis;
		// An expired config waits a full 8 hours before the first trigger. Otherwise only the rest
		// of the window is waited; for example, an update 3 hours ago gives 28,800,000 -
		// 10,800,000 = 18,000,000 ms, i.e. 5 hours.
		if (configManager.isConfigExpired()) {
			triggerTimeMillis = configIntervalMillis;
		} else {
			triggerTimeMillis = configIntervalMillis - (System.currentTimeMillis() - configManager.getLastUpdateConfigTime());
		}

		TaskSchedulerProvider taskSchedulerProvider = TaskSchedulerProvider.getInstance(mContext);
		taskScheduler = taskSchedulerProvider.getScheduler("notificationSdkGetConfig");
		// The delay and the 8-hour interval go to the scheduler named notificationSdkGetConfig.
		// Each alarm only restarts the service with its start intent; fetching the config is left
		// to the service.
		taskScheduler.schedule(0, triggerTimeMillis, configIntervalMillis, true, new TaskScheduler.OnAlarmListener() {

			@Override
			public void onAlarm(int requestId) {
				AlarmScheduler.schedule(mContext, NotificationSdkService.getStartIntent(mContext));
			}
		});

		Logger.log(null, "Start get config alarm, triggerTimeMillis=" + triggerTimeMillis);
	}

	/**
	 * Picks the next notification config and sets an alarm for it.
	 */
	public void scheduleNextNotification(ConfigInfo configInfo) {
		// With no configs, any pending show alarm is cancelled and the service stopped, so nothing
		// is shown until a later config arrives.
		if (configInfo == null || configInfo.getNotificationConfigs() == null || configInfo.getNotificationConfigs().isEmpty()) {
			Logger.log(null, "Empty configurations.");
			cancelAlarm();
			NotificationSdkService.stop(mContext);
			return;
		}
		
		NotificationPrefs local = NotificationPrefs.getInstance(mContext);
		long lastNotificationTime = local.getLastShowTime();
		long lastNotificationFailTime = local.getLastFailTime();
		long currentTime = System.currentTimeMillis();
		long refTime;
		// Only before the first show or failure is the install time the reference, so the install
		// delay applies once. Example: installed 10:00, install delay 30 minutes, now 10:10 gives
		// a restart alarm at 10:30 and an early return.
		if (lastNotificationTime <= 0 && lastNotificationFailTime <= 0) {
			refTime = AppConfigProvider.getAppConfig().getInstallTime();
			long delay = configInfo.getInstallDelay() * 60L * 1000L;
			if (currentTime - refTime < delay) {
				long triggerTimeMillis = refTime + delay;
				
				scheduleAlarm(triggerTimeMillis, NotificationSdkService.getStartIntent(mContext));
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(triggerTimeMillis);
				Logger.log(null,
						"App just install, notificationSdk will be restart at: " + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
								+ calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));
				return;
			}
		}
		
		// Minimum spacing between shows, converted from minutes to milliseconds; the long literals
		// keep the multiplication in long arithmetic.
		long dst = configInfo.getInterval() * 60L * 1000L;
		// The earlier bound is the later of the last show and the last failure; its hour marks the
		// period already handled on the same day.
		refTime = Math.max(lastNotificationTime, lastNotificationFailTime);
		// Earliest allowed time: last show plus the interval if that is still ahead, else now, and
		// never before the last failure. Example: interval 60 minutes, last show 9:30, now 9:50,
		// no failure gives 10:30.
		long nextRefTime = Math.max(currentTime - lastNotificationTime < dst ? dst + lastNotificationTime : currentTime, lastNotificationFailTime);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(refTime);
		// The hour of the last show or failure, compared later against each window to skip one
		// already handled today.
		int minHour = calendar.get(Calendar.HOUR_OF_DAY);
		int minYear = calendar.get(Calendar.YEAR);
		int minDay = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTimeInMillis(nextRefTime);
		// The calendar stays at nextRefTime, so a window chosen later keeps that day and, unless
		// its hour is set, that hour and minute.
		int maxHour = calendar.get(Calendar.HOUR_OF_DAY);
		// A last handled time on another day, or none at all, marks no period of this day.
		if (refTime <= 0 || minYear != calendar.get(Calendar.YEAR) || minDay != calendar.get(Calendar.DAY_OF_YEAR)) {
			minHour = -1;
		}
		
		NotificationConfig nextNotificationConfig = null;
		// 25 is above every hour of the day, so the first window found later today always replaces
		// it.
		long nextShowHour = 25;
		boolean isMinMaxIn = false;
		// Past the configured end hour nothing is tried today and the tomorrow branch below runs.
		if (maxHour < configInfo.getEndHour()) {
			for (NotificationConfig notificationConfig : configInfo.getNotificationConfigs()) {
				if (notificationConfig.getAdTimes() == null) {
					continue;
				}

				boolean matchSelf = false;
				// For each window still open at maxHour, it either contains maxHour and is taken
				// now, unless minHour falls inside it, or it starts later. A later start lowers
				// nextShowHour only if it beats the best found so far, and then ends this config's
				// scan.
				for (AdTime adTime : notificationConfig.getAdTimes()) {
					if (maxHour < adTime.getEndHour()) {
						if (maxHour >= adTime.getStartHour()) {
							// skip the period in which the last notification was already handled
							if (minHour >= adTime.getStartHour() && minHour < adTime.getEndHour()) {
								continue;
							}

							matchSelf = true;
							break;
						}

						// Example: with last show 9:30 and maxHour 10, a 9-11 window is skipped
						// because minHour 9 is inside it. A later 14-16 window sets nextShowHour
						// to 14 and picks this config.
						if (nextShowHour > adTime.getStartHour()) {
							nextShowHour = adTime.getStartHour();
							nextNotificationConfig = notificationConfig;
							break;
						}
					}
				}

				// A window containing maxHour wins at once and stops the scan of further configs,
				// even over an earlier-starting future window found before.
				if (matchSelf) {
					nextNotificationConfig = notificationConfig;
					isMinMaxIn = true;
					break;
				}
			}
		}

		if (isMinMaxIn || nextNotificationConfig != null) {
			// A window open now keeps the calendar at nextRefTime. A future window moves it to the
			// top of its start hour on the same day; seconds and milliseconds still come from
			// nextRefTime.
			if (!isMinMaxIn) {
				calendar.set(Calendar.HOUR_OF_DAY, (int) nextShowHour);
				calendar.set(Calendar.MINUTE, 0);
			}
		} else {
			// nothing left today: first period of the first config tomorrow
			for (NotificationConfig notificationConfig : configInfo.getNotificationConfigs()) {
				// The first config with a non-empty window list is chosen. If every list is null
				// or empty, the method returns without setting any alarm.
				if (notificationConfig.getAdTimes() != null && !notificationConfig.getAdTimes().isEmpty()) {
					nextNotificationConfig = notificationConfig;
					break;
				}
			}
			if (nextNotificationConfig == null) {
				Logger.log(null, "Empty configurations.");
				return;
			}
			// Adding a day of the year lets Calendar roll over month and year ends.
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, (int) nextNotificationConfig.getAdTimes().get(0).getStartHour());
			calendar.set(Calendar.MINUTE, 0);
		}
		
		// random delay of up to 10 minutes
		Random random = new Random(currentTime);
		// Seeding with the current time gives an offset of 0 to 599,999 ms, so devices do not all
		// fire at the same instant.
		calendar.add(Calendar.MILLISECOND, random.nextInt(retryIntervalMillis));

		long triggerTimeMillis = calendar.getTimeInMillis();
		Intent intent = new Intent(mContext, NotificationSdkService.class);
		// The chosen config travels in the intent so the service knows which config to show when
		// the alarm fires.
		intent.putExtra("notificationConfig", ParcelableSerializer.serialize(nextNotificationConfig));
		intent.setAction("showNotification");
		// The scheduled hour is reported only when the alarm was set.
		if (scheduleAlarm(triggerTimeMillis, intent)) {
			StatisticsReporter.uploadScheduled(mContext, calendar.get(Calendar.HOUR_OF_DAY));
		}
		Logger.log(null, "Next notification will be shown at: " + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));
	}

	/**
	 * Builds and posts the notification for a loaded advertisement.
	 */
	private boolean showAdNotification(NotificationConfig notificationConfig, AdEvent adEvent, NotificationBuilder.NotificationContent notificationContent) {
		// A false return makes every caller in showNotification report a failure through
		// onNotificationFailed.
		if (adEvent == null || notificationContent == null) {
			return false;
		}

		Notification notification = NotificationBuilder.build(mContext, notificationContent);
		if (notification == null) {
			return false;
		}

		NotificationInfo notificationInfo = new NotificationInfo();
		notificationInfo.setConfig(notificationConfig);
		// Ad type 2 is handled as an SDK ad: the first NativeAd in its view list is used. Any
		// other type uses the first offline AdItem.
		if (adEvent.getAdType() == 2) {
			NativeAd nativeAd = null;
			SdkAdSourceAdWrapper adSourceAdWrapper = null;
			for (SdkAdSourceAdWrapper tempAdSourceAdWrapper : adEvent.getSdkAdSourceAdInfo().getAdViewList()) {
				if (tempAdSourceAdWrapper.getAdObject() instanceof NativeAd) {
					adSourceAdWrapper = tempAdSourceAdWrapper;
					nativeAd = (NativeAd) tempAdSourceAdWrapper.getAdObject();
					break;
				}
			}

			if (nativeAd == null) {
				return false;
			}

			notificationInfo.setAdEvent(adEvent);
			// The NativeAd is cached and its show reported with source code 1; the offline branch
			// reports code 2 with the ad id as a string.
			NativeAdCache.getInstance(mContext).put(mContext, nativeAd);
			AdClickHandler.uploadSdkAdShow(mContext, adEvent.getModuleConfig(), adSourceAdWrapper, notificationConfig.getModuleId());
			StatisticsReporter.uploadShow(mContext, adSourceAdWrapper.getAppKey(), notificationInfo.getConfigId(), 1);
		} else {
			AdItem adItem = adEvent.getAdInfoList().get(0);
			if (adItem == null) {
				return false;
			}
			
			notificationInfo.setAdItem(adItem);
			AdClickHandler.uploadAdShow(mContext, adItem, notificationConfig.getModuleId(), "");
			StatisticsReporter.uploadShow(mContext, adItem.getAdId() + "", notificationInfo.getConfigId(), 2);
		}

		// Recorded before posting, so a caller of getCurrentNotification sees this info once the
		// notification is visible.
		currentNotification = notificationInfo;
		postNotification(notification);

		return true;
	}

	/**
	 * Posts the notification to the status bar.
	 */
	private void postNotification(Notification notification) {
		if (notification == null) {
			return;
		}

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under the fixed id 666 replaces any earlier notification from this class instead
		// of adding another.
		notificationManager.notify(666, notification);

		// Runs only after notify, so the show time records an actual post.
		onNotificationShown();
	}

	/**
	 * Loads an advertisement (facebook or offline) and shows it as a notification.
	 */
	public void showNotification(final NotificationConfig notificationConfig) {
		// A null config or empty id is only logged: no failure time is written and nothing is
		// rescheduled.
		if (notificationConfig == null || TextUtils.isEmpty(notificationConfig.getId())) {
			Logger.log(null, "Show notification fail: config=" + notificationConfig);
			return;
		}
		
		// Offline: the failure is reported with code 3, and a receiver is left to retry this same
		// config when connectivity returns.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			StatisticsReporter.uploadAdRequestError(mContext, 3);
			
			final long startTime = System.currentTimeMillis();
			// Unregistering inside try covers a receiver that is already unregistered, which
			// throws IllegalArgumentException.
			if (mNetworkReceiver != null) {
				try {
					mContext.unregisterReceiver(mNetworkReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// retry once the network comes back
			mNetworkReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
						return;
					}

					// The receiver unregisters itself on the first connected broadcast, so it
					// retries at most once.
					if (NetworkUtils.isNetworkAvailable(mContext) && mNetworkReceiver != null) {
						try {
							mContext.unregisterReceiver(mNetworkReceiver);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						mNetworkReceiver = null;
						
						long now = System.currentTimeMillis();
						// A recovery more than 2 hours (7,200,000 ms) after the offline attempt is
						// dropped instead of showing the older config.
						if (now - startTime > 2 * 60 * 60 * 1000) {
							Logger.log(null, "Network recovery, but recover time is too long.");
							return;
						}

						Logger.log(null, "Network recovery, start load advertisement.");
						showNotification(notificationConfig);
					}
				}
			};
			mContext.registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			
			// The failure is also recorded at once, so the fail time and a new schedule do not
			// wait for the network.
			onNotificationFailed("network unavailable");
			
			return;
		}

		int cacheSize = 0;
		// cacheSize is the module id parsed as an int when it is all digits, else 0. A digit
		// string beyond int range makes Integer.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(notificationConfig.getModuleId()) && TextUtils.isDigitsOnly(notificationConfig.getModuleId())) {
			cacheSize = Integer.valueOf(notificationConfig.getModuleId());
		}
		
		AdLoadListener adLoadListener = new AdLoadListener() {

			@Override
			public void onAdLoaded(boolean isCache, final AdEvent adEvent) {
				if (adEvent != null) {
					Logger.log(null, "Load advertisement success.");
					
					final NotificationBuilder.NotificationContent notificationContent = new NotificationBuilder.NotificationContent();
					notificationContent.setStyle(notificationConfig.getStyle());
					notificationContent.setFlags(notificationConfig.getFlags());
					
					String iconUrl = null;
					String title = null;
					String text = null;
					String actionText = null;
					String bannerUrl = null;

					NativeAd nativeAd = null;
					
					String adId = null;
					// resultType is 1 for the native ad and 2 for the offline item; it is passed
					// only to the image failure report.
					int resultType = 2;
					if (adEvent.getAdType() == 2) {
						for (SdkAdSourceAdWrapper tempAdSourceAdWrapper : adEvent.getSdkAdSourceAdInfo().getAdViewList()) {
							if (tempAdSourceAdWrapper.getAdObject() instanceof NativeAd) {
								nativeAd = (NativeAd) tempAdSourceAdWrapper.getAdObject();
								break;
							}
						}

						if (nativeAd != null) {
							adId = nativeAd.getId();
							resultType = 1;
							iconUrl = nativeAd.getAdIcon().getUrl();
							title = nativeAd.getAdTitle();
							text = nativeAd.getAdBody();
							actionText = nativeAd.getAdCallToAction();
							bannerUrl = nativeAd.getAdCoverImage().getUrl();
							
							Logger.log(null, "Ready to show facebook advertisement.");
						} else {
							onNotificationFailed("get facebook advertisement fail");
							return;
						}
					} else {
						AdItem adItem = adEvent.getAdInfoList().get(0);
						if (adItem != null) {
							adId = adItem.getAdId()+"";
							iconUrl = adItem.getIconUrl();
							title = adItem.getTitle();
							text = adItem.getDescription();
							// Offline items provide no call-to-action text, so a fixed label is
							// used.
							actionText = "Download Now";
							bannerUrl = adItem.getBannerUrl();
							
							Logger.log(null, "Ready to show offline advertisement.");
						} else {
							onNotificationFailed("get offline advertisement fail");
							return;
						}
					}
					
					notificationContent.setIconUrl(iconUrl);
					notificationContent.setTitle(title);
					notificationContent.setContent(text);
					notificationContent.setAction(actionText);
					notificationContent.setBannerUrl(bannerUrl);
					
					// Final copies let the nested image listeners capture these values, since
					// anonymous classes capture only effectively final locals.
					final int rId = resultType;
					final String addid = adId;
					Logger.log(null, "iconUrl=" + notificationContent.getIconUrl() + "; title=" + notificationContent.getTitle() + "; content=" + notificationContent.getContent()
							+ "; action=" + notificationContent.getAction() + "; bannerUrl=" + notificationContent.getBannerUrl());
					Logger.log(null, "Loading icon......");
					// The request builder disables icon and banner downloads, so the images are
					// fetched here before the notification is built.
					ImageLoader.load(mContext, notificationContent.getIconUrl(), new ImageLoader.ImageLoadListener() {
						
						@Override
						public void onLoadSuccess(String imageUrl, Bitmap bitmap) {
							notificationContent.setIcon(bitmap);
							// Only style 2 waits for the banner; other styles are shown right
							// after the icon.
							if (notificationConfig.getStyle() == 2) {
								// big image style also needs the banner
								Logger.log(null, "Loading banner......");
								ImageLoader.load(mContext, notificationContent.getBannerUrl(), new ImageLoader.ImageLoadListener() {
									
									@Override
									public void onLoadSuccess(String imageUrl, Bitmap banner) {
										notificationContent.setBanner(banner);
										if (!showAdNotification(notificationConfig, adEvent, notificationContent)) {
											onNotificationFailed("show notificaion fail");
										}
									}

									@Override
									public void onLoadFail(String imageUrl, String msg) {
										Logger.log(null, "Load banner fail: " + msg);
										if (!showAdNotification(notificationConfig, adEvent, notificationContent)) {
											onNotificationFailed("show notificaion fail");
										}
										StatisticsReporter.uploadImageLoadFail(mContext, imageUrl, notificationConfig.getId()+"", rId, 2, addid, msg);
									}
								});
							} else {
								if (!showAdNotification(notificationConfig, adEvent, notificationContent)) {
									onNotificationFailed("show notificaion fail");
								}
							}
						}
						
						@Override
						public void onLoadFail(String imageUrl, String msg) {
							Logger.log(null, "Load icon fail: " + msg);
							if (!showAdNotification(notificationConfig, adEvent, notificationContent)) {
								onNotificationFailed("show notificaion fail");
							}
							StatisticsReporter.uploadImageLoadFail(mContext, imageUrl, notificationConfig.getId()+"", rId, 1, addid, msg);
						}
					});
				}
			}
			
			@Override
			public void onAdLoadFailed(int errorCode) {
				String msg = "load advertisement fail: statusCode=" + errorCode + "; reason=" + AdStatusCodes.getMessage(errorCode);
				onNotificationFailed(msg);
				
				StatisticsReporter.uploadAdLoadFail(mContext, notificationConfig.getModuleId(), errorCode);
			}
			
			@Override
			public void onAdImageLoaded(AdEvent arg0) {
				
			}

			@Override
			public void onAdShown(Object arg0) {
				
			}

			@Override
			public void onAdClicked(Object arg0) {
				
			}

			@Override
			public void onAdClosed(Object arg0) {
				
			}
		};
		
		AdRequestBuilder.Builder builder = null;
		AppConfig appConfig = AppConfigProvider.getAppConfig();
		// Integer.MIN_VALUE marks a channel id as not set: the builder then gets the module id and
		// the channel name only, otherwise channel and id are both passed.
		if (appConfig.getChannelId() == Integer.MIN_VALUE) {
			builder = new AdRequestBuilder.Builder(mContext, cacheSize, notificationConfig.getModuleId() , adLoadListener).setChannel(appConfig.getChannel());
		} else {
			builder = new AdRequestBuilder.Builder(mContext, cacheSize, appConfig.getChannel(),
					appConfig.getChannelId(), notificationConfig.getModuleId(), adLoadListener);
		}

		// One ad is requested. The filter rejects any request while AdClickHandler.isAdDisabled
		// returns true.
		builder.setInstalledDays(Integer.valueOf((int) AppConfigProvider.getAppConfig().getInstalledDays()))
				.setNeedDownloadIcon(false)
				.setNeedDownloadBanner(false)
				.setNeedPreResolve(true)
				.setReturnAdCount(1)
				.setLoadEnabled(loadEnabled)
				.setFilter(new AdRequestFilter() {

					@Override
					public boolean accept(AdSdkRequest request) {
						return !AdClickHandler.isAdDisabled(mContext);
					}
				});

		AdClickHandler.loadAd(builder.build());
		Logger.log(null, "Loading advertisement......");
		
		// Reported as soon as the request is sent, before any load callback.
		StatisticsReporter.uploadAdRequest(mContext, notificationConfig.getModuleId());
	}

	/**
	 * Records the show time and schedules the next notification.
	 */
	private void onNotificationShown() {
		// This time becomes lastNotificationTime in scheduleNextNotification, pushing the next
		// show at least the config interval away.
		NotificationPrefs local = NotificationPrefs.getInstance(mContext);
		local.setLastShowTime(System.currentTimeMillis());

		// Registered on each show so the posted notification's actions have a receiver.
		NotificationActionReceiver.register(mContext);

		AlarmScheduler.schedule(mContext, NotificationSdkService.getScheduleIntent(mContext));

		Logger.log(null, "Show notificaion success, scheduling next notificaion.");
	}

	/**
	 * Records the failure time and reschedules the next notification.
	 */
	private void onNotificationFailed(String msg) {
		NotificationPrefs local = NotificationPrefs.getInstance(mContext);
		// The fail time sets refTime and nextRefTime in scheduleNextNotification, so the next try
		// moves on from the time of the failed attempt.
		local.setLastFailTime(System.currentTimeMillis());

		AlarmScheduler.schedule(mContext, NotificationSdkService.getScheduleIntent(mContext));
		Logger.log(null, "Show notificaion fail: " + msg + ", rescheduling next notificaion.");
	}
}
