/*
 * Runs as a long-lived Android service that schedules the app's repeating and daily alarms through
 * AlarmScheduler and reacts to screen-on, screen-off and unlock broadcasts. onCreate registers a
 * screen receiver and an EventBus subscription, then sets up the first alarms. Alarms for daily
 * recommendations, news notifications and widget fetches follow once a ConfigEntity event arrives.
 * On screen off it may start FetchNewsService to fill the "DailyRecommendation" channel, launch
 * the locker activity and preload ads. On the next screen on it either marks a net check as
 * pending or reads that channel to show RecommendActivity or a full-screen ad, with
 * lockerLaunched, netCheckPending and screenOn carrying state between these broadcasts and
 * EventBus events.
 */
package com.g3.news.engine.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.NativeAd;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.activity.NetCheckActivity;
import com.g3.news.activity.locker.GoNewsLockerActivity;
import com.g3.news.activity.recommend.RecommendActivity;
import com.g3.news.data.NewsRepository;
import com.news.engine.AlarmScheduler;
import com.news.engine.UserInstallManager;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.ad.NewsNotifier;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.AdItemWrapper;
import com.g3.news.entity.bean.ConfigEntity;
import com.g3.news.entity.bean.SelectableItem;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.util.Logger;
import com.g3.news.util.RxSchedulers;
import com.g3.news.util.SecurityUtils;
import com.g3.news.util.WeatherIcons;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.bean.AdItem;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.evrotia.commerce.daemon.DaemonService;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class DataService extends Service {
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it forwards the three
     * screen actions to onScreenOn, onScreenOff and onUserPresent.
     */
    private ScreenStateReceiver screenReceiver;
    /**
     * Set by launchLocker on screen off. onScreenOn reads it to skip the net-check and
     * recommendation step once and then clears it, and the unlock handler will not launch a
     * pending net check while it is set.
     */
    private boolean lockerLaunched = false;
    /**
     * Set by maybeStartNetCheck instead of launching NetCheckActivity right away, and cleared only
     * by launchNetCheck, so one pending check waits for the next unlock or unselected
     * SelectableItem event.
     */
    private boolean netCheckPending = false;
    /**
     * False from screen off until the next ACTION_USER_PRESENT; a plain ACTION_SCREEN_ON does not
     * set it, so onAutoUnlock launches a pending net check only after the device has been
     * unlocked.
     */
    private boolean screenOn = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers can only start this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenReceiver();
        // Registration must happen here so that basisConfigLoadFinish, onAdLoadFinish and
        // onAutoUnlock receive events; onDestroy undoes it together with the receiver.
        EventBus.getDefault().register(this);
        // Data requests and the A/B test alarm repeat every 8 hours (28,800,000 ms) regardless of
        // preferences, while the location and weather alarms depend on the locker settings checked
        // in their own methods.
        scheduleDataRequest();
        scheduleAbTestAlarm();
        initEngine();
        scheduleLocationAlarm();
        scheduleWeatherAlarm();
    }

    /**
     * Schedules a location alarm every 24 hours (86,400,000 ms) unless the user has changed the
     * locker setting and left it off; it therefore runs by default and also after the user turns
     * the locker on.
     */
    private void scheduleLocationAlarm() {
        if (!AppPreferences.getInstance().getBooleanValue("RECONFIG_BY_USER_LOCKER")
                || AppPreferences.getInstance().getDefaultBooleanOnly(getString(R.string.key_locker))) {
            AlarmScheduler.scheduleRepeatingAlarm(DataService.this, 12, 1000 * 60 * 60 * 24, getPackageName() + ".repeat.location");
        }
    }

    /**
     * Uses the same locker rule as scheduleLocationAlarm but also runs when the 4x1 widget is
     * enabled, repeating every 3 hours (10,800,000 ms).
     */
    private void scheduleWeatherAlarm() {
        if (!AppPreferences.getInstance().getBooleanValue("RECONFIG_BY_USER_LOCKER")
                || AppPreferences.getInstance().getDefaultBooleanOnly(getString(R.string.key_locker))
                || AppPreferences.getInstance().getBooleanValue("widget_4x1_enable")) {
            AlarmScheduler.scheduleRepeatingAlarm(DataService.this, 14, 1000 * 60 * 60 * 3, getPackageName() + ".repeat.weather");
            // Each weather icon URL is loaded once into an empty target, so the images are fetched
            // ahead of use and only a log line marks each one as ready.
            for (String imageUrl : WeatherIcons.getImageUrls()) {
                ImageLoader.create(this).load(imageUrl).into(new SimpleTarget<Object>() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation<? super Object> glideAnimation) {
                        Logger.logMessage("weather bg " + imageUrl);
                    }
                });
            }
        }
    }

    private void scheduleAbTestAlarm() {
        AlarmScheduler.scheduleRepeatingAlarm(this, 3, 1000 * 60 * 60 * 8, "com.g3.news.abtest");
    }

    /**
     * Runs on the posting thread whenever a ConfigEntity is posted, so the alarms below are
     * rescheduled from the current preferences after each config load.
     */
    @Subscribe
    public void basisConfigLoadFinish(ConfigEntity configEntity) {
        scheduleDailyRecommendation();
        scheduleNewsNotifications();
        scheduleWidgetFetch();
    }

    private void scheduleDailyRecommendation() {
        // Nothing is scheduled unless the daily recommendation flag is stored as true.
        Boolean isNotifyDaily = AppPreferences.getInstance().getBoolean("notificaiton_dailyrecommend", false);
        if (isNotifyDaily) {
            int loopMillon = 1000 * 60 * 60 * 24;
            String notifyTime = AppPreferences.getInstance().getString("notificaiton_dailyre_time31", "12");
            // The stored value is a semicolon-separated list of hours, and each hour gets its own
            // daily alarm with 4096 + 10 + its index, so "12;20" schedules hours 12 and 20 with
            // 4106 and 4107. A non-numeric entry makes Integer.valueOf throw NumberFormatException
            // and stops the loop.
            String[] hoursArray = notifyTime.split(";");
            for (int i = 0; i < hoursArray.length; i++) {
                int dailyHours = Integer.valueOf(hoursArray[i]);
                AlarmScheduler.scheduleDailyAlarm(dailyHours, this, 4096 + 10 + i, loopMillon, "com.g3.news.repeat.request.notification.recommendation");
            }
        }
    }

    private void scheduleNewsNotifications() {
        boolean notifNewsGet = AppPreferences.getInstance().getBoolean("notification_get", false);
        if (notifNewsGet) {
            // Each entry is an hour followed by "am" or "pm". The digits before the first "a" or
            // "p" are read, and pm adds 12 to any hour but 12, so "8am;8pm" gives 8 and 20 and
            // "12pm" gives 12. Entries with neither suffix are skipped.
            String notifTime = AppPreferences.getInstance().getDefaultString("notification_get_time", "8am;8pm");
            String[] time = notifTime.split(";");
            for (String eachTime : time) {
                if (eachTime.endsWith("am")) {
                    int amHours = Integer.valueOf(eachTime.substring(0, eachTime.indexOf("a")));
                    // Every am entry passes the same 9 and every pm entry the same 11, each with a
                    // 24-hour period.
                    AlarmScheduler.scheduleDailyAlarm(amHours, DataService.this, 9, 86400000, "com.g3.news.repeat.request.notification.news");
                } else if (eachTime.endsWith("pm")) {
                    int pmHours = Integer.valueOf(eachTime.substring(0, eachTime.indexOf("p"))) % 12 + 12;
                    AlarmScheduler.scheduleDailyAlarm(pmHours, DataService.this, 11, 86400000, "com.g3.news.repeat.request.notification.news");
                }
            }
        }
    }

    /**
     * Schedules news fetching for the two home-screen widgets around a quiet window from the stop
     * hour up to, but not including, the start hour. With the defaults stop 0, start 6 and
     * interval 3, a call at 02:00 falls inside the window and sets a daily alarm at 6, while a
     * call at 10:00 starts a repeating alarm every 10,800,000 ms. When the stop hour is not below
     * the start hour the window is empty, so fetching always repeats.
     */
    private void scheduleWidgetFetch() {
        int widgetNewsInterval = AppPreferences.getInstance().getInt("widget_fetch_news_interval", 3);
        int widgetStopTime = AppPreferences.getInstance().getInt("widget_stop_fetch_news_time", 0);
        int widgetStartTime = AppPreferences.getInstance().getInt("widget_start_fetch_news_time", 6);
        //4x2 widget
        boolean widget4x2Enable = AppPreferences.getInstance().getBoolean("widget_4x4_enable", false);
        if (widget4x2Enable) {
            // A negative start hour skips the quiet window and fetches on a repeating alarm.
            if (widgetStartTime >= 0) {
                Calendar calendar = Calendar.getInstance();
                int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                Logger.logInfo("widgetTest", "now time : " + nowHour);
                if (nowHour >= widgetStopTime && nowHour < widgetStartTime) {
                    //not fetch news, schedule a daily alarm to start fetch news at start time
                    Logger.logInfo("widgetTest", "start widget4x3 alarm at time : " + widgetStartTime);
                    AlarmScheduler.scheduleDailyAlarm(widgetStartTime, this, 6, widgetNewsInterval * 60 * 60 * 1000, "com.g3.news.widget4x2.getnews.repeat.action");
                } else {
                    //need fetch news, schedule a repeat alarm
                    Logger.logInfo("widgetTest", "start widget4x3 fetch news alarm");
                    AlarmScheduler.scheduleRepeatingAlarm(this, 6, widgetNewsInterval * 60 * 60 * 1000, "com.g3.news.widget4x2.getnews.repeat.action");
                }
            } else {
                Logger.logInfo("widgetTest", "start time is invalid, start widget4x3 fetch news alarm");
                //start time is invalid, schedule a repeat alarm
                AlarmScheduler.scheduleRepeatingAlarm(this, 6, widgetNewsInterval * 60 * 60 * 1000, "com.g3.news.widget4x2.getnews.repeat.action");
            }

            // A daily alarm at the stop hour (default 0, midnight) posts the shared stop action;
            // when both widgets are enabled it is scheduled twice with the same 15.
            if (widgetStopTime >= 0) {
                scheduleStopFetch(widgetStopTime);
            }
        }
        //4x1 widget
        boolean widget4x1Enable = AppPreferences.getInstance().getBoolean("widget_4x1_enable", false);
        // Same logic as the 4x2 block, but passing 7 and the 4x1 action.
        if (widget4x1Enable) {
            if (widgetStartTime >= 0) {
                Calendar calendar = Calendar.getInstance();
                int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                Logger.logInfo("widgetTest", "now time : " + nowHour);
                if (nowHour >= widgetStopTime && nowHour < widgetStartTime) {
                    //not fetch news, schedule a daily alarm to start fetch news at start time
                    Logger.logInfo("widgetTest", "start widget4x1 alarm at time : " + widgetStartTime);
                    AlarmScheduler.scheduleDailyAlarm(widgetStartTime, this, 7, widgetNewsInterval * 60 * 60 * 1000, "com.g3.news.widget4x1.getnews.repeat.action");
                } else {
                    //need fetch news, schedule a repeat alarm
                    Logger.logInfo("widgetTest", "start widget4x1 fetch news alarm");
                    AlarmScheduler.scheduleRepeatingAlarm(this, 7, widgetNewsInterval * 60 * 60 * 1000, "com.g3.news.widget4x1.getnews.repeat.action");
                }
            } else {
                Logger.logInfo("widgetTest", "start time is invalid, start widget4x1 fetch news alarm");
                //start time is invalid, schedule a repeat alarm
                AlarmScheduler.scheduleRepeatingAlarm(this, 7, widgetNewsInterval * 60 * 60 * 1000, "com.g3.news.widget4x1.getnews.repeat.action");
            }

            if (widgetStopTime >= 0) {
                scheduleStopFetch(widgetStopTime);
            }
        }
    }

    private void scheduleStopFetch(int hour) {
        AlarmScheduler.scheduleDailyAlarm(hour, this, 15, 1000 * 60 * 60 * 24, "com.g3.news.widget.stop.fetch.news.action");
    }

    private void initEngine() {
        NewsNotifier.showNewsNotification(this);
    }

    private void scheduleDataRequest() {
        AlarmScheduler.scheduleRepeatingAlarm(this, 4, 1000 * 60 * 60 * 8, "com.g3.news.repeat.request.start.data");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the base Service result, which on current platform levels is START_STICKY, so
        // the system may recreate the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops broadcasts and EventBus events from reaching the service once it is destroyed.
        unregisterScreenReceiver();
        EventBus.getDefault().unregister(this);
    }

    public void unregisterScreenReceiver() {
        if (screenReceiver != null) unregisterReceiver(screenReceiver);
    }

    /**
     * The three actions are registered at run time in one filter, so the receiver lives only as
     * long as this service.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Delivered on the main thread; only the four listed type codes trigger image preloading, and
     * all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdItemWrapper item) {
        switch (item.getType()) {
            case 4100:
            case 4101:
            case 4102:
            case 4105:
                preloadAdImages(item.getAdItem());
                break;
            default:
                // unknown ad type
                break;
        }
    }

    /**
     * Declares no members, so all its behavior comes from DaemonService.
     */
    public static class InnerService extends DaemonService {
    }

    /**
     * A selected item runs the same net-check-or-recommendation step as screen on. An unselected
     * one launches a net check left pending, but only while screenOn is true, that is, after an
     * unlock.
     */
    @Subscribe
    public void onAutoUnlock(SelectableItem event) {
        if (event.isSelected()) {
            maybeStartNetCheck(DataService.this);
        } else {
            if (netCheckPending && screenOn) {
                Logger.logInfo("netchecktest", "锁屏事件收到");
                launchNetCheck(DataService.this);
            }
        }
    }

    /**
     * lockerLaunched suppresses this step only for the first screen on after the locker was
     * started, because it is cleared right after the check.
     */
    private void onScreenOn(Context context) {
        if (!lockerLaunched) {
            maybeStartNetCheck(context);
        }
        lockerLaunched = false;
    }

    private void maybeStartNetCheck(Context context) {
        // Equivalent to isNetCheckDue() && (firstStart || isAfter8pm()). If the net check is
        // enabled and its show count is below its rate, for example 0 shown with a rate of 1, the
        // check is only marked pending and the recommendation is skipped; in every other case
        // showRecommendation runs.
        if ((AppPreferences.firstStart && isNetCheckDue()) || (isNetCheckDue() && isAfter8pm())) {
            // A user-set preference wins over the isAd6On flag: when netcheck_setting_byuser is
            // true, the key_netcheck setting decides instead.
            boolean isNetcheckOn = AppPreferences.getInstance().getBoolean("netcheck_setting_byuser", false) ?
                    AppPreferences.getInstance().getDefaultBoolean(NewsApplication.getAppContext().getString(R.string.key_netcheck), false)
                    : AppPreferences.getInstance().isAd6On();
            if (isNetcheckOn && AppPreferences.getInstance().getAd6ShowTimes() < AppPreferences.getInstance().getAd6Rate()) {
                Logger.logInfo("netchecktest", "netcheck rate:" + AppPreferences.getInstance().getAd6Rate());
                netCheckPending = true;
                return;
            }
        }
        showRecommendation(context);
    }

    private void launchNetCheck(Context context) {
        Intent intent = new Intent(context, NetCheckActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Clearing the flag here keeps the unlock handler and onAutoUnlock from launching the same
        // check twice.
        netCheckPending = false;
    }

    private boolean isNetCheckDue() {
        long currentTime = System.currentTimeMillis();
        long netCheckDelay = 10 * 60 * 1000;//netcheck delayed 10 minutes from installtime
        // True once more than 600,000 ms (10 minutes) have passed since the install time reported
        // by UserInstallManager.
        return currentTime - UserInstallManager.getInstance().getInstallTime() > netCheckDelay;
    }

    /**
     * Compares now with 20:00 of the current day, keeping the current seconds and milliseconds, so
     * it is true from about 20:00 until midnight and false in the early hours of the next day.
     */
    private boolean isAfter8pm() {
        Calendar currentTime = Calendar.getInstance();
        Calendar installTime = Calendar.getInstance();
        installTime.set(Calendar.MINUTE, 0);
        installTime.set(Calendar.HOUR_OF_DAY, 20);

        Logger.logInfo("netchecktest", "isAfter8pm:" + currentTime.after(installTime));
        return currentTime.after(installTime);
    }


    private void showRecommendation(final Context context) {
        // Reads the "DailyRecommendation" channel that FetchNewsService fills after screen off.
        // Errors and completion are ignored, so a failed read shows nothing.
        NewsRepository.getInstance().observeNewsByChannel("DailyRecommendation")
                .compose(RxSchedulers.getTransformer())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleDailyRecommendations((List<NewsBean>) o);
                    }

                    public void handleDailyRecommendations(List<NewsBean> newsBeans) {
                        // More than one stored item counts as loaded, which the two items saved by
                        // FetchNewsService satisfy.
                        boolean isLoadedRecommendation = newsBeans.size() > 1;
                        boolean isLoadedUnlockInterAd = AdManager.getInstance().shouldShowDailyRecommendation() && AdManager.getInstance().getAdForType(0) != null;
                        Logger.logInfo("GONews", "是否加载完成悬浮窗新闻/广告: " + isLoadedRecommendation + "/" + isLoadedUnlockInterAd);
                        // RecommendActivity is shown only when the news and the interstitial ad
                        // are both ready and the show count for 4 is below its rate. Otherwise a
                        // preloaded unlock full-screen ad is shown instead, if there is one.
                        boolean canShowRecommend = isLoadedRecommendation && isLoadedUnlockInterAd & (AppPreferences.getInstance().getAdShowTimes(4) < AppPreferences.getInstance().getAdRate(4));
                        if (canShowRecommend) {
                            Intent intent = new Intent(getApplicationContext(), RecommendActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Logger.logInfo("GONews", "是否加载完成解锁全屏广告: " + AdManager.getInstance().hasUnlockFullScreenAd());
                            if (AdManager.getInstance().hasUnlockFullScreenAd()) {
                                AdManager.getInstance().showFullScreenAd(context, 2);
                            }
                        }
                    }
                });
    }

    /**
     * Marks the screen as off, preloads recommendation news and ads, decides whether to show the
     * locker, and stops FloatingService, which onUserPresent restarts on unlock.
     */
    private void onScreenOff(Context context) {
        boolean isShowLocker = false;
        Logger.logInfo("GONews", "SCREEN_OFF, 锁屏广播接收到");
        screenOn = false;
        if (AdManager.getInstance().shouldShowDailyRecommendation()) {
            // The "window_news" action makes FetchNewsService save two items into the
            // "DailyRecommendation" channel that showRecommendation later reads.
            Intent intent = new Intent(context, FetchNewsService.class);
            intent.setAction("window_news");
            startService(intent);
            AdManager.getInstance().preloadPrimaryAd(this);
        }
        boolean isLockerOnByUser = AppPreferences.getInstance().getBooleanValue("RECONFIG_BY_USER_LOCKER");
        // Read from the default SharedPreferences with a false default.
        boolean isLockerOn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.key_locker), false);
        boolean isLockerAvoidPasswordLock = AppPreferences.getInstance().isLockerAvoidPasswordLock();
        boolean isDeviceLocked = SecurityUtils.isDeviceLocked(context);

        // The system-locker statistic is uploaded at most once, guarded by the
        // SYSTEM_LOCKER_STATISTICS_SENT flag saved right after the upload.
        if (isDeviceLocked && !AppPreferences.getInstance().getBooleanValue("SYSTEM_LOCKER_STATISTICS_SENT")) {
            StatisticsManager.getInstance().upload468Basic("t000_newslocker_system", "-1", "-1", "-1");
            AppPreferences.getInstance().saveBoolean("SYSTEM_LOCKER_STATISTICS_SENT", true);
        }
        Logger.logInfo("GONews", "用户修改：" + isLockerOnByUser + " 锁屏开关：" + isLockerOn + " 是否规避：" + isLockerAvoidPasswordLock + " 是否有系统锁屏：" + isDeviceLocked);
        // The locker shows only when key_locker is on. If the user changed the locker setting,
        // that is enough; if not, the locker is also skipped when password-lock avoidance is on
        // and the device has a secure lock.
        if ((isLockerOnByUser && isLockerOn) || (!isLockerOnByUser && isLockerOn && !(isLockerAvoidPasswordLock && isDeviceLocked))) {
            isShowLocker = true;
        }
        Logger.logInfo("GONews", "是否展示锁屏：" + isShowLocker);
        if (isShowLocker) {
            launchLocker(context);
        }
        // Runs on every screen off, whether or not the locker was shown.
        AdManager.getInstance().preloadUnlockFullScreenAd();
        stopService(new Intent(this, FloatingService.class));
    }

    private void onUserPresent() {
        Logger.logInfo("GONews", "解锁");
        boolean isNewsSuspensionOn = AppPreferences.getInstance().getDefaultBoolean(getString(R.string.key_news_suspension), true);
        // The floating news service starts on unlock unless the user turned key_news_suspension
        // off; the setting defaults to on.
        if (isNewsSuspensionOn) {
            startService(new Intent(this, FloatingService.class));
        }
    }

    private void launchLocker(Context context) {
        // Set before starting the activity so that the next screen on and the unlock handler skip
        // the net-check flow.
        lockerLaunched = true;
        Intent intent = new Intent(context, GoNewsLockerActivity.class);
        intent.putExtra("intent_extra_key_is_show_in_locker", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Warms the image cache for an ad by loading its images into empty targets. Ad type 2 uses the
     * first SDK wrapper, and only a Facebook NativeAd's cover image and icon; type 0 uses the
     * first AdItem's banner and icon; any other type loads nothing.
     */
    private void preloadAdImages(AdEvent event) {
        if (event.getAdType() == 2) {
            List<SdkAdSourceAdWrapper> sdkAdSourceAdWrapperList = event.getSdkAdSourceAdInfo().getAdViewList();
            if (sdkAdSourceAdWrapperList != null && sdkAdSourceAdWrapperList.size() > 0) {
                Object obj = sdkAdSourceAdWrapperList.get(0).getAdObject();
                if (obj instanceof NativeAd) {
                    NativeAd nativeAd = (NativeAd) obj;
                    String url = nativeAd.getAdCoverImage().getUrl();
                    ImageLoader.create(NewsApplication.getAppContext())
                            .load(url)
                            .into(new SimpleTarget<Object>() {
                                @Override
                                public void onResourceReady(Object resource, GlideAnimation<? super Object> glideAnimation) {
                                }
                            });
                    String iconUrl = nativeAd.getAdIcon().getUrl();
                    ImageLoader.create(NewsApplication.getAppContext())
                            .load(iconUrl)
                            .into(new SimpleTarget<Object>() {
                                @Override
                                public void onResourceReady(Object resource, GlideAnimation<? super Object> glideAnimation) {
                                }
                            });
                }
            }
        } else if (event.getAdType() == 0) {
            // An empty ad info list makes get(0) throw IndexOutOfBoundsException.
            AdItem ad = (AdItem) event.getAdInfoList().get(0);
            ImageLoader.create(NewsApplication.getAppContext())
                    .load(ad.getBannerUrl())
                    .into(new SimpleTarget<Object>() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation<? super Object> glideAnimation) {
                        }
                    });

            ImageLoader.create(NewsApplication.getAppContext())
                    .load(ad.getIconUrl())
                    .into(new SimpleTarget<Object>() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation<? super Object> glideAnimation) {
                        }
                    });

        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each branch delegates. On unlock the screen is marked on first, and a pending net
            // check then launches only when no locker was launched.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                onScreenOn(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onScreenOff(context);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenOn = true;
                onUserPresent();
                if (!lockerLaunched && netCheckPending) {
                    launchNetCheck(context);
                }
            }
        }
    }
}
