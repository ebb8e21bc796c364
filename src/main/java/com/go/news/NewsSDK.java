/*
 * Static entry point of the news SDK. init stores the application context and the ids and channel
 * in static fields, seeds the buy-channel store, starts preloading and network initialization,
 * sets the A/B test group and starts the alarm; the getters then hand those values to other code.
 * Each load and launch method checks getContext() first, so a call made before init only logs and
 * returns, without loading data or opening a screen. The other setters only record flags for other
 * code to read: debug, the ad switch, the package name and the system UI visibility.
 */
package com.go.news;

import android.app.Activity;
import android.content.Context;

import com.go.news.activity.detail.ListNewsPagerActivity;
import com.go.news.activity.news.NewsActivity;
import com.go.news.engine.ConfigManager;
import com.go.news.engine.NewsDataLoader;
import com.go.news.engine.NewsPreloader;
import com.go.news.engine.NewsAlarmManager;
import com.go.news.engine.channel.BuyChannelStore;
import com.go.news.engine.network.NewsInitializer;
import com.go.news.engine.callback.NewsDataCallback;
import com.go.news.entity.model.TopicNewsBean;
import com.go.news.utils.LogUtils;

import java.util.List;

public class NewsSDK {
    /**
     * Holds the application context, not the caller's context, so this static field does not keep
     * an Activity alive. It stays null until init runs and serves as the initialized check.
     */
    private static Context sContext;
    private static int sCid = 0;
    private static int sCid2 = 0;
    private static String sChannel;
    private static boolean sIsFirebaseEnabled;
    private static boolean sIsDebug;

    /**
     * Ads are on unless setAdEnabled(false) is called.
     */
    private static boolean sAdEnabled = true;
    private static String sPackageName;
    private static int sSystemUiVisibility;

    public static void init(Context context, int cid, int cid2, String buyChannel, String appChannel, String initialBuyChannel) {
        LogUtils.d("NewsSDK init");
        // A null buy channel becomes the empty string before it is used as the A/B test group and
        // in the log. initialBuyChannel is not checked here.
        if (buyChannel == null) {
            LogUtils.i("NewsSDK init buyChannel is null");
            buyChannel = "";
        }
        sContext = context.getApplicationContext();
        sCid = cid;
        sCid2 = cid2;
        sChannel = appChannel;
        // The store is seeded with initialBuyChannel, while the A/B group below uses buyChannel.
        // setBuyChannel later updates both of them together.
        BuyChannelStore.getInstance().init(initialBuyChannel);
        NewsPreloader.getInstance().preload();
        NewsInitializer initializer = NewsInitializer.getInstance();
        // Receives the context exactly as passed in, not the application context stored above.
        initializer.init(context);

        ConfigManager.getInstance().setAbTestGroup(buyChannel);
        NewsAlarmManager.getInstance().start();

        LogUtils.i("NewsSDK start init [ productId=" + context.getPackageName() + ",cId=" + cid
                + ",cId2=" + cid2 + ",buyChannel=" + buyChannel + "]");
    }

    public static void stopNewsAlarm() {
        NewsAlarmManager.getInstance().stop();
    }

    public static boolean isFirebaseInitialized() {
        return sIsFirebaseEnabled;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Keeps the A/B test group and the stored buy channel in step when the channel changes after
     * init.
     */
    public static void setBuyChannel(String buyChannel) {
        ConfigManager.getInstance().setAbTestGroup(buyChannel);
        BuyChannelStore.getInstance().setBuyChannel(buyChannel);
    }

    public static String getPackageName() {
        return sPackageName;
    }

    public static void setPackageName(String packageName) {
        NewsSDK.sPackageName = packageName;
    }

    public static void setSystemUiVisibility(int visibility) {
        sSystemUiVisibility = visibility;
    }

    public static int getSystemUiVisibility() {
        return sSystemUiVisibility;
    }

    public static void enableLog(boolean enable) {
        LogUtils.setEnabled(enable);
    }

    public static int getCid() {
        return sCid;
    }

    public static int getCid2() {
        return sCid2;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setDebug(boolean isDebug) {
        NewsSDK.sIsDebug = isDebug;
    }

    public static boolean isAdEnabled() {
        return sAdEnabled;
    }

    public static void setAdEnabled(boolean enabled) {
        NewsSDK.sAdEnabled = enabled;
    }

    /**
     * When init has not run, the callback is never handed to the loader.
     */
    public static void loadNewsData(NewsDataCallback callback) {
        if (getContext() == null) {
            LogUtils.d("未初始化");
            return;
        }

        NewsDataLoader.getInstance().load(callback);
    }

    public static void loadNewsData(int topSize, NewsDataCallback callback) {
        if (getContext() == null) {
            LogUtils.d("未初始化");
            return;
        }

        NewsDataLoader.getInstance().load(topSize, callback);
    }

    /**
     * Opens the pager with channel name RECOMMENDED, topic id 2 and openMainPage true, so leaving
     * the pager also launches NewsActivity with the list.
     */
    public static void startSecondaryPageActivity(Activity activity, List<TopicNewsBean> newsList, int position) {
        if (getContext() == null) {
            LogUtils.d("未初始化");
            return;
        }

        ListNewsPagerActivity.startActivity(activity, newsList, position, "RECOMMENDED", 2, true);
    }

    public static void startNewsActivity(Context context) {
        if (getContext() == null) {
            LogUtils.d("未初始化");
            return;
        }
        NewsActivity.launch(context, null);
    }
}
