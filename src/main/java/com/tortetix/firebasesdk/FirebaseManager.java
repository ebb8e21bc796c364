/*
 * Sets up push messaging for the app. One init call wires configuration, default topic
 * subscriptions, token reporting, a statistics scheduler and a version check, and the remaining
 * static methods report message clicks, clears and shows. State lives in static fields and in
 * PrefsHelper keys: "defaultSubscribeTopic" records that the default topics were reported,
 * "verisoncode" the version whose topic is subscribed, "token" the last known token, and
 * "defaultTopic" the formatted topic list. init must set appContext before submitTokenIfChanged
 * can send a token report.
 */
package com.tortetix.firebasesdk;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tortetix.firebasesdk.error.ErrorReporter;
import com.tortetix.firebasesdk.http.callback.RequestCallback;
import com.tortetix.firebasesdk.statistic.StatisticConfig;
import com.tortetix.firebasesdk.statistic.StatisticReporter;
import com.tortetix.firebasesdk.statistic.StatisticScheduler;
import com.tortetix.firebasesdk.statistic.TokenReporter;
import com.tortetix.firebasesdk.util.DebugLogger;
import com.tortetix.firebasesdk.util.ListUtil;
import com.tortetix.firebasesdk.util.Logger;
import com.tortetix.firebasesdk.util.PrefsHelper;
import com.tortetix.firebasesdk.util.ResourceUtil;
import com.tortetix.firebasesdk.util.TopicUtil;
import com.tortetix.net.device.DeviceInfo;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseManager {
    /**
     * When true, token changes and message clicks are also sent through DebugLogger.
     */
    public static boolean statisticEnabled = false;
    public static boolean topicSubscribeEnabled = true;
    public static boolean debugEnabled = false;
    public static Context appContext;

    /**
     * The order of calls matters. FirebaseConfig loads before any report goes out. subscribeTopics
     * writes the current version code before checkVersionChange reads it, so on the run that
     * subscribes the default topics no version switch happens. The default topics are subscribed
     * again on every init until a topic report succeeds and sets "defaultSubscribeTopic".
     */
    public static void init(Application appContext) throws Exception {
        try {
            Class.forName("com.sytadex.go.gostaticsdk.e");
        } catch (ClassNotFoundException e) {
            ErrorReporter.report("Need to add staticssdk_vxxx_svnxxx.jar in mode");
        }
        // a "firebasesdk" folder on external storage switches logging on
        if (ResourceUtil.exists(Environment.getExternalStorageDirectory() + "/firebasesdk")) {
            Logger.setEnabled(true);
        }

        if (appContext == null) {
            ErrorReporter.report("context can not be null");
        }
        FirebaseManager.appContext = appContext;
        StatisticConfig.init(appContext);
        FirebaseConfig.init(FirebaseManager.appContext);
        if (!PrefsHelper.getInstance(FirebaseManager.appContext).getBoolean("defaultSubscribeTopic", false)) {
            subscribeTopics(FirebaseManager.appContext);
        }
        submitTokenIfChanged();
        initStatistics(FirebaseManager.appContext);
        checkVersionChange(FirebaseManager.appContext);
    }

    public static Context getContext() {
        return appContext;
    }

    private static void initStatistics(final Context appContext) {
        StatisticScheduler.getInstance(appContext).start();
    }

    /**
     * Acts only once a version code has been stored, which subscribeTopics does. With 5 stored and
     * the app now at 6, it unsubscribes "version_5", reports that topic with code "2", subscribes
     * "version_6" and stores 6. An unchanged version just rewrites the same value.
     */
    private static void checkVersionChange(Context appContext) {
        if (PrefsHelper.getInstance(appContext).getInt("verisoncode", 0) != 0) {
            int oldVersion = PrefsHelper.getInstance(appContext).getInt("verisoncode", 0);
            if (DeviceInfo.getVersionCode(appContext) != oldVersion) {
                Logger.info("更新用户版本订阅主题");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("version_" + oldVersion);
                DebugLogger.reportTopics("version_" + oldVersion, "2", null);
                FirebaseMessaging.getInstance().subscribeToTopic("version_" + String.valueOf(DeviceInfo.getVersionCode(appContext)));
            }
            PrefsHelper.getInstance(appContext).putInt("verisoncode", DeviceInfo.getVersionCode(appContext));
        }
    }

    /**
     * Returns early while no token exists yet. A report is sent only when a non-empty stored token
     * differs from the current one; with nothing stored, nothing is sent.
     */
    private static void submitTokenIfChanged() {
        if (getToken() == null) {
            return;
        }
        String oldToken = PrefsHelper.getInstance(appContext).getString("token", "");
        if (!TextUtils.isEmpty(oldToken) && !oldToken.equals(getToken())) {
            if (statisticEnabled) {
                DebugLogger.reportToken(getToken());
            }
            if (appContext != null) {
                TokenReporter.report(appContext, getToken(), "");
            }
            Logger.info("token 提交服务器");
        }
    }

    public static void setLogEnabled(boolean isEnable) {
        Logger.setEnabled(isEnable);
    }

    public static void setTopicSubscribeEnabled(boolean topicSubscribeEnabled) {
        FirebaseManager.topicSubscribeEnabled = topicSubscribeEnabled;
    }

    /**
     * Subscribes to the country, language, channel, version, "All" and time-zone topics and
     * collects each name in topicList. A null context does nothing.
     */
    public static void subscribeTopics(final Context context) {
        if (context != null) {
            List<String> topicList = new ArrayList<>();
            FirebaseMessaging.getInstance().subscribeToTopic(TopicUtil.getCountryTopic(context));
            Logger.info("订阅主题：" + TopicUtil.getCountryTopic(context));
            topicList.add(TopicUtil.getCountryTopic(context));

            FirebaseMessaging.getInstance().subscribeToTopic(TopicUtil.getLanguageTopic(context));
            Logger.info("订阅主题：" + TopicUtil.getLanguageTopic(context));
            topicList.add(TopicUtil.getLanguageTopic(context));

            FirebaseMessaging.getInstance().subscribeToTopic(TopicUtil.getChannelTopic(context));
            Logger.info("订阅主题：" + TopicUtil.getChannelTopic(context));
            topicList.add(TopicUtil.getChannelTopic(context));

            FirebaseMessaging.getInstance().subscribeToTopic(TopicUtil.getVersionTopic(context));
            Logger.info("订阅主题：" + TopicUtil.getVersionTopic(context));
            topicList.add(TopicUtil.getVersionTopic(context));

            // Stores the version code so that checkVersionChange can later move the version topic
            // when the app is updated.
            PrefsHelper.getInstance(context).putInt("verisoncode", DeviceInfo.getVersionCode(context));
            FirebaseMessaging.getInstance().subscribeToTopic("All");
            Logger.info("订阅主题：All");
            topicList.add("All");

            String topic = TopicUtil.getTimeZoneTopic();
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            Logger.info("订阅主题：" + topic);
            topicList.add(topic);

            // The formatted topic list is reported with code "1". Only a successful report sets
            // the flag that stops init from subscribing again, while "defaultTopic" is stored
            // straight away whatever the outcome.
            String topicXml = ListUtil.format(topicList);
            Logger.debug(String.valueOf(topicList));

            DebugLogger.reportTopics(topicXml, "1", new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    PrefsHelper.getInstance(context).putBoolean("defaultSubscribeTopic", true);
                }

                @Override
                public void onError(Exception e) {
                    Logger.error("默认主题统计异常:" + e);
                }
            });
            PrefsHelper.getInstance(context).putString("defaultTopic", topicXml);
        }
    }


    /**
     * 获取 firebase token
     */
    public static String getToken() {
        // FirebaseInstanceId returns null until a token has been generated, which is why
        // submitTokenIfChanged checks for null first.
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static void reportCrash(int configNum, String configName, String configValue) {
        // The three arguments go, in order, to the level, tag and message of FirebaseCrash.logcat.
        FirebaseCrash.logcat(configNum, configName, configValue);
    }

    /**
     * A null context or empty message id only produces a log line. Otherwise the id is reported as
     * a "firebase_click" event, plus a DebugLogger click when statisticEnabled is set.
     */
    public static void onMessageClick(final Context context, String messageId) {
        if (context == null || TextUtils.isEmpty(messageId)) {
            Logger.info("messageStaticClick的context和messageId 不能为空");
            return;
        }
        if (statisticEnabled) {
            DebugLogger.reportClick(messageId);
        }
        StatisticReporter.report(context, messageId, "firebase_click");
        Logger.debug("点击统计");
    }

    /**
     * Same checks as onMessageClick; the id is reported as a "firebase_clear" event with no
     * DebugLogger call.
     */
    public static void onMessageClear(final Context context, String messageId) {
        if (context == null || TextUtils.isEmpty(messageId)) {
            Logger.info("messageClearStatic的context和messageId 不能为空");
            return;
        }
        StatisticReporter.report(context, messageId, "firebase_clear");
    }

    /**
     * Same checks; the id is reported as a "firebase_show" event.
     */
    public static void onMessageShow(final Context context, String messageId) {
        if (context == null || TextUtils.isEmpty(messageId)) {
            Logger.info("messageShowStatic的context和messageId 不能为空");
            return;
        }
        StatisticReporter.report(context, messageId, "firebase_show");
    }


}
