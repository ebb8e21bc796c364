package com.g3.news.engine.statistics;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrotia.commerce.ad.bean.AdEvent;
import com.g3.news.NewsApplication;
import com.g3.news.entity.info.NewsItemInfo;
import com.g3.news.util.AppUtils;
import com.news.engine.AlarmScheduler;
import com.news.engine.BuyChannelHelper;
import com.news.engine.UserInstallManager;
import com.sytadex.go.gostaticsdk.GoStatisticsSdk;
import com.tortetix.firebasesdk.FirebaseManager;

/**
 * The app's statistics calls. Each one makes a record, the protocol id followed by its fields, all
 * joined by "||", and hands it to the statistics SDK. "-1" stands for a field with no value.
 */
public class StatisticsManager {
    /**
     * Sent by the repeating alarm and by NewsApplication when the network comes back.
     */
    private static final String ACTION_UPLOAD_19 = "com.g3.news.statistics.repeat.upload.19";
    private static final String ACTION_UPLOAD_102 = "com.g3.news.statistics.repeat.upload.102";

    private Context mContext;

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return StatisticsManagerHolder.instance;
    }

    public static boolean isInitialized() {
        return GoStatisticsSdk.isInitialized();
    }

    public void initSdk(NewsApplication application) {
        mContext = application;
        GoStatisticsSdk.init(application);
    }

    // 468: operation events; the shorter forms leave the trailing fields at "-1".
    public void upload468Simple(String action) {
        upload468Full(action, "-1", "-1", "-1", "-1", "-1", "-1", "-1");
    }

    public void upload468WithExtra(String action, String value1) {
        upload468Full(action, value1, "-1", "-1", "-1", "-1", "-1", "-1");
    }

    public void upload468WithSecond(String action, String value1, String value2) {
        upload468Full(action, value1, value2, "-1", "-1", "-1", "-1", "-1");
    }

    public void upload468Basic(String action, String value1, String value2, String value3) {
        upload468Full(action, value1, value2, value3, "-1", "-1", "-1", "-1");
    }

    public void upload468Full(String action, String value1, String value2, String value3, String value4,
                              String value5, String value6, String value7) {
        uploadRecord(468, action, value1, value2, value3, value4, value5, value6, value7);
    }

    public void reportEvent(String action, String value1, String value2, String value3) {
        upload468Basic(action, value1, value2, value3);
    }

    public void reportAction(String action) {
        upload468Simple(action);
    }

    public void uploadOperation(String action, String value1, String value2, String value3) {
        upload468Basic(action, value1, value2, value3);
    }

    // 469: search events.
    public void upload469Basic(String action, String value1, String value2, String value3) {
        uploadRecord(469, action, value1, value2, value3);
    }

    // 518: events with the object (news id), entrance, tab, source, target and duration fields.
    public void upload518Basic(String action, String objectId, String entrance, String tab, String source,
                               String target, String duration) {
        uploadRecord(518, action, objectId, entrance, tab, source, target, duration);
    }

    public void uploadEvent(String action, String objectId, String entrance, String tab, String source,
                            String target, String duration) {
        upload518Basic(action, objectId, entrance, tab, source, target, duration);
    }

    public void uploadOperation(String action, String objectId, String entrance, String tab, String source,
                                String target, String duration) {
        upload518Basic(action, objectId, entrance, tab, source, target, duration);
    }

    public void logEvent(String action, String objectId, String entrance, String tab, String source,
                         String target, String duration) {
        upload518Basic(action, objectId, entrance, tab, source, target, duration);
    }

    public void uploadImmediate518(String action, String value1, String value2, String value3, String value4,
                                   String value5, String value6, String value7) {
        uploadRecord(518, action, value1, value2, value3, value4, value5, value6, value7);
    }

    // 27: a push message shown, clicked or cleared.
    public void uploadImmediate27(String action, String messageId) {
        uploadRecord(27, action, messageId);
    }

    /**
     * A click on a Firebase push message goes to the push SDK, as its show and clear do.
     */
    public void logFirebaseEvent(String messageId) {
        FirebaseManager.onMessageClick(mContext, messageId);
    }

    // A news the user chose to open, as a 518 event on that news.
    public void uploadUserLike(String newsId) {
        upload518Basic("user_like", newsId, "-1", "-1", "-1", "-1", "-1");
    }

    // 104: one use of the app, at the current time.
    public void upload104Times() {
        uploadRecord(104, com.g3.news.entity.AppUtils.getCurrentTime());
    }

    // 19: the user's ids, channels, version, locale and days since install.
    public void upload19Statistics() {
        uploadRecord(19, AppUtils.getUid(mContext), GoStatisticsSdk.getGoId(mContext),
                GoStatisticsSdk.getChannel(mContext), BuyChannelHelper.getChannel(),
                AppUtils.getAppVersionName(mContext), AppUtils.getLocale(),
                String.valueOf(UserInstallManager.getInstance().getInstallDays()));
    }

    // 102: the user's font size and widget settings.
    private void upload102Statistics() {
        uploadRecord(102, com.g3.news.entity.AppUtils.getFontSizeLabel(), com.g3.news.entity.AppUtils.getWidgetState());
    }

    // 482: one record per installed app: package, system app flag, version name and code, home app flag.
    public void upload482Statistics() {
        for (NewsItemInfo app : com.g3.news.entity.AppUtils.getInstalledApps(mContext)) {
            uploadRecord(482, app.getLabel(), String.valueOf(app.getCount()), app.getUrl(),
                    String.valueOf(app.getPosition()), String.valueOf(app.getLength()));
        }
    }

    public void scheduleStatistics19() {
        schedule(ACTION_UPLOAD_19, 19, AlarmManager.INTERVAL_HALF_DAY);
    }

    public void scheduleStatistics102() {
        schedule(ACTION_UPLOAD_102, 102, AlarmManager.INTERVAL_DAY);
    }

    /**
     * The alarm fires at once and then every interval; each broadcast of the action uploads again.
     */
    private void schedule(final String action, int requestCode, long interval) {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_UPLOAD_19.equals(action)) {
                    upload19Statistics();
                } else {
                    upload102Statistics();
                }
            }
        }, new IntentFilter(action));
        AlarmScheduler.scheduleRepeatingAlarm(mContext, requestCode, interval, action);
    }

    // Ad module shows and clicks, as 518 events typed with the module's ad type.
    public static void uploadAdShow(AdEvent adEvent) {
        getInstance().createBuilder("f000_ad").setType(String.valueOf(adEvent.getAdType())).upload();
    }

    public static void uploadAdClick(AdEvent adEvent) {
        getInstance().createBuilder("c000_ad").setType(String.valueOf(adEvent.getAdType())).upload();
    }

    public static void reportAdClick(AdEvent adEvent) {
        uploadAdClick(adEvent);
    }

    public EventBuilder createBuilder(String action) {
        return new EventBuilder(action);
    }

    public EventBuilder event(String action) {
        return new EventBuilder(action);
    }

    public EventBuilder newEvent(String action) {
        return new EventBuilder(action);
    }

    public EventBuilder logEvent(String action) {
        return new EventBuilder(action);
    }

    private void uploadRecord(int protocolId, String... fields) {
        StringBuilder record = new StringBuilder(String.valueOf(protocolId));
        for (String field : fields) {
            record.append("||");
            // A null field is left empty.
            if (field != null) {
                record.append(field);
            }
        }
        GoStatisticsSdk.uploadStatisticData(record.toString());
    }

    /**
     * One event with the 518 fields, sent by send, upload or upload103. The setters that share a
     * field are the names different callers use for it.
     */
    public class EventBuilder {
        private String mAction;
        private String mObjectId = "-1";
        private String mEntrance = "-1";
        private String mTab = "-1";
        private String mSource = "-1";
        private String mTarget = "-1";
        private String mDuration = "-1";

        EventBuilder(String action) {
            mAction = action;
        }

        public EventBuilder setNewsId(String newsId) {
            mObjectId = newsId;
            return this;
        }

        public EventBuilder setEntrance(String entrance) {
            mEntrance = entrance;
            return this;
        }

        public EventBuilder param1(String value) {
            return setEntrance(value);
        }

        public EventBuilder withValue1(String value) {
            return setEntrance(value);
        }

        /**
         * The rating dialogs' name for setEntrance; they end the chain with isInitialized.
         */
        public EventBuilder createBuilder(String value) {
            return setEntrance(value);
        }

        public EventBuilder setTab(String tab) {
            mTab = tab;
            return this;
        }

        public EventBuilder setType(String type) {
            return setTab(type);
        }

        public EventBuilder param2(String value) {
            return setTab(value);
        }

        public EventBuilder setSource(String source) {
            mSource = source;
            return this;
        }

        public EventBuilder setChannel(String channel) {
            return setSource(channel);
        }

        public EventBuilder setTarget(String target) {
            mTarget = target;
            return this;
        }

        public EventBuilder setContent(String content) {
            return setTarget(content);
        }

        public EventBuilder setDuration(String duration) {
            mDuration = duration;
            return this;
        }

        public void send() {
            uploadRecord(518, mAction, mObjectId, mEntrance, mTab, mSource, mTarget, mDuration);
        }

        public void upload() {
            send();
        }

        /**
         * The rating dialogs' name for upload.
         */
        public void isInitialized() {
            send();
        }

        public void upload103() {
            uploadRecord(103, mAction, mObjectId, mEntrance, mTab, mSource, mTarget, mDuration);
        }
    }

    private static class StatisticsManagerHolder {
        private static final StatisticsManager instance = new StatisticsManager();
    }
}
