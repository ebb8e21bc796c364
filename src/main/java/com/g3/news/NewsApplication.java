/*
 * Sets up the app process at startup. attachBaseContext installs MultiDex, enables the boot
 * receiver and starts the daemon manager with a two-process config. onCreate stores the
 * application in a static field and runs first-stage setup and the statistics SDK in every
 * process, but calls init only in the main process. init runs startInit once per process: it loads
 * preferences and data, applies night mode, schedules statistics on the calling thread, and then
 * starts a background thread for ads, Firebase, the connectivity receiver, services, push
 * messaging and the user lookup. Activity launches made through the application go through the
 * locker activity when one exists, or else through the ad intent filter.
 */
package com.g3.news;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.base.BaseApplication;
import com.g3.news.activity.NetCheckActivity;
import com.g3.news.activity.locker.GoNewsLockerActivity;
import com.g3.news.data.NewsRepository;
import com.news.engine.BuyChannelHelper;
import com.news.engine.ConfigManager;
import com.news.engine.UserInstallManager;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.daemon.Receiver1;
import com.g3.news.engine.daemon.Receiver2;
import com.g3.news.engine.daemon.Service2;
import com.g3.news.engine.init.FirstStageInitializer;
import com.g3.news.engine.service.DataService;
import com.g3.news.engine.service.FloatingService;
import com.g3.news.engine.startup.StartupManager;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsUser;
import com.g3.news.util.AdIntentFilter;
import com.g3.news.util.AppUtils;
import com.g3.news.util.ClockUtils;
import com.g3.news.util.DayNightAlarms;
import com.g3.news.util.Logger;
import com.tortetix.firebasesdk.FirebaseManager;
import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.daemon.BootCompleteReceiver;
import com.evrotia.commerce.daemon.DaemonConfig;
import com.evrotia.commerce.daemon.DaemonManager;
import com.evrotia.commerce.daemon.util.ComponentUtils;
import com.privacy.sdk.collect.manager.DataCollectionManager;

import io.wecloud.message.WeCloudMessage;

import rx.Subscriber;

public class NewsApplication extends BaseApplication {
    /**
     * Assigned in onCreate, so it is still null during attachBaseContext and in anything that runs
     * before onCreate.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The same object as getAppContext, null likewise until onCreate.
     */
    public static NewsApplication getInstance() {
        return (NewsApplication) appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        // These two steps run in every process, before the main-process check, so secondary
        // processes also get first-stage setup and the statistics SDK.
        initFirstStage();

        initStatistics();
        // Processes whose name differs from the package name skip init and so never start the rest
        // of the app's work.
        if (isMainProcess(this)) {
            init();
        }
    }

    /**
     * Set once startInit has run in this process.
     */
    private boolean initialized;

    /**
     * Runs startInit once: onCreate asks for it in the main process, and the privacy screen asks
     * again when the user agrees.
     */
    public void init() {
        if (!initialized) {
            // The flag is set before startInit runs, so a nested call to init made during
            // startInit returns at once.
            initialized = true;
            startInit();
        }
    }

    /**
     * The user agreed to the privacy terms (PrivacyActivity), so the app may start its work.
     */
    public void onPrivacyAgreed() {
        init();
    }

    /**
     * Ends the app when the user declines the privacy terms. clearData also wipes the app's data
     * on the device, for a user who withdrew an earlier consent.
     */
    public void exitApplication(boolean clearData) {
        // clearApplicationUserData exists only from API 19; on older devices clearData has no
        // effect and the process is just killed.
        if (clearData && Build.VERSION.SDK_INT >= 19) {
            ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * Keeps the data collection SDK's switch in step with the data screen (DataCollectionActivity).
     */
    public void updateDataCollectionState(boolean enabled) {
        DataCollectionManager.getInstance().setEnabled(enabled);
    }

    private void startInit() {
        // initData loads AppPreferences first, because applyNightMode and every later step read
        // from it.
        initData();

        applyNightMode();

        StartupManager.init(this);

        startStatistics();

        initEngine();

        UserInstallManager.getInstance().updateUserType();

        // These steps run in this order on one plain thread. Only initFirebase catches its own
        // exceptions, so an exception thrown by another step stops every step after it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initAds();
                initFirebase();
                // The receiver is registered from this background thread, but Android still
                // delivers its broadcasts on the main thread because no handler is given.
                registerConnectivityReceiver();
                startDataService();
                WeCloudMessage.startWork(NewsApplication.this);
                applySuspensionSetting();
                startFloatingService();
                fetchUserInfo();
            }
        }).start();
    }

    private void initEngine() {
        BuyChannelHelper.initBuyChannel(this);
    }

    private void initFirebase() {
        // Any exception from Firebase setup is printed and swallowed, so the remaining steps on
        // the thread still run.
        try {
            FirebaseManager.setLogEnabled(true);
            FirebaseManager.setTopicSubscribeEnabled(false);
            FirebaseManager.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchUserInfo() {
        AppPreferences appPreferences = AppPreferences.getInstance();
        String name = appPreferences.getString("USER_NAME", null);
        // The request is made only while no name is stored. Once onNext saves a name, later
        // launches skip it. Errors are ignored, so a failed fetch is tried again on the next
        // launch.
        if (name == null) {
            ApiClient.getInstance().fetchNewsUser().subscribe(new Subscriber<NewsUser>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(NewsUser newsUser) {
                    saveUser(newsUser);
                }

                private void saveUser(NewsUser newsUser) {
                    AppPreferences.getInstance().saveString("USER_NAME", newsUser.getName());
                    AppPreferences.getInstance().saveString("USER_AVATAR", newsUser.getAvatar());
                }
            });
        }
    }

    private void applySuspensionSetting() {
        // On first start, on API 24 and above or on release "6.0.1", this writes false to the
        // floating-window switch. It runs before startFloatingService, which then finds the switch
        // off and does not start the service.
        if (AppPreferences.firstStart && (Build.VERSION.SDK_INT >= 24 || Build.VERSION.RELEASE.equals("6.0.1"))) {
            AppPreferences.getInstance().putDefaultBoolean(getString(R.string.key_news_suspension), false);
        }
    }

    private void startFloatingService() {
        // The default is false, so the service starts only if the switch has been stored as on.
        if (AppPreferences.getInstance().getDefaultBoolean(getString(R.string.key_news_suspension),
                false)) { // 如果开关打开启动
            Intent intent = new Intent(this, FloatingService.class);
            startService(intent);
        }
    }

    private void startDataService() {
        Intent intent = new Intent(this, DataService.class);
        startService(intent);
    }

    /**
     * Assigned on the background init thread by registerConnectivityReceiver.
     */
    private ConnectivityReceiver connectivityReceiver;

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    private void applyNightMode() {
        AppPreferences appPreferences = AppPreferences.getInstance();
        // The manual night_mode flag takes priority. The automatic schedule is read only when the
        // manual flag is off.
        boolean manualControl = appPreferences.getBooleanValue("night_mode");
        if (manualControl) {
            DayNightAlarms.setNightMode(true);
        } else {
            boolean autoSetNightMode = appPreferences.getDefaultBooleanOnly(getString(R.string
                    .key_auto_night_mode));
            if (autoSetNightMode) {
                // The defaults are 600 for day start and 2200 for night start. Night mode is set
                // right away from comparing the two configured times. The alarm array is ordered
                // night start first, then day start.
                int dayStartTime = appPreferences.getDefaultInt(getString(R.string.key_day_start_time),
                        600);
                int nightStartTime = appPreferences.getDefaultInt(getString(R.string.key_night_start_time),
                        2200);
                int[] time = new int[]{nightStartTime, dayStartTime};
                DayNightAlarms.setNightMode(ClockUtils.isFirstTimeEarlier(nightStartTime, dayStartTime));
                DayNightAlarms.scheduleDayNightAlarm(NewsApplication.this, time);
            }
        }
    }

    /**
     * Shared with ConnectivityReceiver. CONNECTIVITY_ACTION is a sticky broadcast, so registering
     * delivers the current state at once rather than an actual change, and this flag absorbs that
     * first delivery.
     */
    private boolean firstChangePending = true;

    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first broadcast received is ignored
            if (firstChangePending) {
                firstChangePending = false;
                return;
            }

            if (context == null || intent == null) {
                return;
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // EXTRA_NO_CONNECTIVITY is true when there is no network. If the extra is missing
                // it counts as connected.
                boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (connected && StatisticsManager.isInitialized()) {
                    Logger.logInfo("GoNewsStatisticsManager", "网络状状态改变上传19协议");
                    // Sent only when the device is connected and statistics are initialized. It
                    // broadcasts the action that asks for the 19 statistics upload to repeat.
                    Intent uploadIntent = new Intent("com.g3.news.statistics.repeat.upload.19");
                    context.sendBroadcast(uploadIntent);
                }
            }


            // This screen check runs for every broadcast after the first, whether or not the
            // device is connected.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm.isScreenOn()) {
                boolean showAd = false;
                // If the user has set the net-check switch themselves, their choice decides.
                // Otherwise the stored ad6 flag decides.
                if (AppPreferences.getInstance().getBoolean("netcheck_setting_byuser", false)) {
                    showAd = AppPreferences.getInstance().getDefaultBoolean(getAppContext().getString(R
                            .string.key_netcheck), false);
                } else {
                    showAd = AppPreferences.getInstance().isAd6On();
                }

                // Also capped by count: with 2 shows and a rate of 3 the activity opens, but with
                // 3 shows it does not.
                if (showAd && AppPreferences.getInstance().getAd6ShowTimes() < AppPreferences.getInstance()
                        .getAd6Rate()) {
                    Intent myIntent = new Intent(getApplicationContext(), NetCheckActivity.class);
                    // NEW_TASK is needed because the launch comes from a non-activity context. The
                    // call goes through this class's startActivity override.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                }
            }
        }
    }


    private void initFirstStage() {
        FirstStageInitializer initFirstImp = new FirstStageInitializer();
        initFirstImp.init(this);
    }


    private void initStatistics() {
        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        // Runs in every process, before the main-process check in onCreate.
        statisticsManager.initSdk(this);
    }

    private void initAds() {
        AdManager.init(this);
        AdClickHandler.init(this, false);
    }

    private void initData() {
        try {
            AppPreferences.getInstance().loadPreferences();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfigManager.getInstance().refreshChannels(false);

        try {
            NewsRepository.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startStatistics() {
        // Schedules the 19 and 102 statistics and sends the 482 and 104 uploads, all on the
        // calling thread before the background thread starts.
        StatisticsManager.getInstance().scheduleStatistics19();
        StatisticsManager.getInstance().scheduleStatistics102();
        StatisticsManager.getInstance().upload482Statistics();
        StatisticsManager.getInstance().upload104Times();
    }

    private boolean isMainProcess(Context context) {
        String processName = AppUtils.getCurrentProcessName(context);
        // equals is called on the package name, so a null process name counts as not the main
        // process.
        return getPackageName().equals(processName);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate. MultiDex must be installed before any class from
        // a secondary dex file is loaded, so it comes ahead of the daemon and component setup.
        MultiDex.install(this);
        //开机广播接收器
        ComponentUtils.enableComponent(this, BootCompleteReceiver.class.getName());

        //初始化Daemon
        DaemonManager threadFactoryBuilder = DaemonManager.getInstance();
        // The config has to be set before init, which receives the base context because the
        // application is not fully set up yet.
        threadFactoryBuilder.setConfig(buildDaemonConfig());//Daemon配置参数
        threadFactoryBuilder.init(base);
    }

    /**
     * Builds two process configs under the package name "com.g3.news", pairing DataService with
     * Receiver1 and Service2 with Receiver2, and turns the daemon config on.
     */
    private DaemonConfig buildDaemonConfig() {
        //需要守护的进程1
        DaemonConfig.ProcessConfig notification = new DaemonConfig.ProcessConfig(
                "com.g3.news",
                DataService.class.getCanonicalName(),
                Receiver1.class.getCanonicalName());
        //需要守护的进程2
        DaemonConfig.ProcessConfig notification2 = new DaemonConfig.ProcessConfig(
                "com.g3.news",
                Service2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName());

        DaemonConfig daemonConfig = new DaemonConfig(notification, notification2);
        daemonConfig.setEnabled(true);

        return daemonConfig;
    }

    @Override
    public void startActivity(Intent intent) {
        Logger.logMessage("startActivity from application");
        // When a locker activity instance exists, the intent is launched through it unchanged.
        // Otherwise it may be rewritten by redirectAdIntent before the normal application launch.
        if (GoNewsLockerActivity.getInstance() != null) {
            GoNewsLockerActivity.getInstance().startActivity(intent);
        } else {
            super.startActivity(AdIntentFilter.redirectAdIntent(this, intent));
        }
    }
}
