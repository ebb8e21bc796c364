/*
 * Fetches remote settings and stores them through the AppPreferences and NewsRepository
 * singletons, reached via one shared ConfigManager instance. refreshChannels syncs the channel
 * list at most once a day unless forced, and requestAbTest copies A/B test groups into ad, locker
 * and user-type preferences. requestConfig either saves a downloaded file into the external cache
 * or parses a JSON object of feature switches, and requestHotNewsInterval stores one interval.
 * Results arrive in subscriber or listener callbacks, and listeners learn of new data through
 * EventBus posts of SearchState and ConfigEntity. Each requestConfig call sends
 * encodeStartConfig's Base64 client description with the download.
 */
package com.news.engine;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.sytadex.net.http.request.HttpRequest;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.abtest.ABTest;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.ConfigEntity;
import com.g3.news.entity.bean.SearchState;
import com.g3.news.entity.model.ABTestResponse;
import com.g3.news.entity.model.FileCache;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.entity.model.StartConfigClient;
import com.g3.news.util.AppUtils;
import com.g3.news.util.FileUtils;
import com.g3.news.util.Logger;
import com.tortetix.abtest.AbTestRequest;
import com.tortetix.abtest.exception.AbTestException;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Holds no fields; every value it produces is written to preferences, the repository or cache
 * files, so the instance carries nothing between calls.
 */
public class ConfigManager {

    /**
     * Private so that InstanceHolder is the only place an instance is created.
     */
    private ConfigManager() {

    }

    /**
     * The first call loads InstanceHolder, and the JVM's class-initialization locking builds
     * INSTANCE exactly once even if several threads call this at the same moment.
     */
    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void refreshChannels(boolean update) {
        // Time of the last completed channel sync, written only in onCompleted below.
        long lastFetchTime = AppPreferences.getInstance().getLongValue("get_channel_time_new");
        long now = System.currentTimeMillis();
        // The window is 24 h = 86,400,000 ms; for example a sync 10 hours ago gives canGet false,
        // so the method returns unless update forces the fetch.
        boolean canGet = now - lastFetchTime >= 24L * 60L * 60L * 1000L;
        if (!canGet && !update) return;
        ApiClient.getInstance().fetchChannels().subscribe(new Subscriber<List<NewsChannel>>() {
            @Override
            public void onNext(List<NewsChannel> channels) {
                handleChannels(channels);
            }

            @Override
            public void onCompleted() {
                // The stamp is written only on completion, so a fetch that ends in onError keeps
                // the old time and the next call tries again.
                AppPreferences.getInstance().saveLong("get_channel_time_new", System.currentTimeMillis());
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged; the repository is left as it was.
                Logger.logInfo("getchannels", "error:" + e.getLocalizedMessage());
            }

            // Either seeds an empty store or reconciles the stored channels with the fetched ones,
            // posting SearchState when anything changed.
            public void handleChannels(List<NewsChannel> channels) {
                List<NewsChannel> localChannels = NewsRepository.getInstance().getChannels();
                // An empty local store means nothing has been saved yet, so every fetched channel
                // is stored in server order.
                if (localChannels.size() == 0) {
                    for (int i = 0; i < channels.size(); i++) {
                        NewsChannel channel = channels.get(i);
                        // Only the first nine channels (indexes 0 to 8) get a position; for 12
                        // fetched channels, three are saved with -1.
                        channel.setOrderNumber(i > 8 ? -1 : i);
                        NewsRepository.getInstance().saveChannel(channel);
                    }
                    EventBus.getDefault().post(new SearchState());
                } else {
                    // Matched channels are removed from both lists, so afterwards localChannels
                    // holds only channels the server no longer sends and channels holds only new
                    // ones.
                    Iterator<NewsChannel> iLocal = localChannels.iterator();
                    while (iLocal.hasNext()) {
                        NewsChannel localChannel = iLocal.next();
                        // search all fetched channels for each local channel
                        Iterator<NewsChannel> iFetch = channels.iterator();
                        boolean isFind = false;
                        while (iFetch.hasNext()) {
                            NewsChannel fetchChannel = iFetch.next();
                            // Channels are matched by id; the break stops at the first match so
                            // each local channel consumes at most one fetched entry.
                            if (fetchChannel.getChannelId() == localChannel.getChannelId()) {
                                isFind = true;
                                iFetch.remove();
                                iLocal.remove();
                                break;
                            }
                        }
                        if (!isFind) {
                            // A stored channel absent from the fetched list is deleted from the
                            // repository.
                            NewsRepository.getInstance().deleteChannel(localChannel);
                        }
                    }
                    // Read after the deletions, so its size counts only channels that survived.
                    List<NewsChannel> alllocalChannels = NewsRepository.getInstance().getChannelsOrdered(true);
                    for (int i = 0; i < channels.size(); i++) {
                        // New channels are appended after that count; with 5 channels returned and
                        // 2 new ones they get orders 5 and 6. Matched channels are not saved
                        // again, so their stored order is kept.
                        channels.get(i).setOrderNumber(alllocalChannels.size() + i);
                        NewsRepository.getInstance().saveChannel(channels.get(i));
                    }
                    // Both lists now hold only changes, so the event fires only when a channel was
                    // deleted or added; an identical list posts nothing.
                    if (localChannels.size() != 0 || channels.size() != 0) {
                        EventBus.getDefault().post(new SearchState());
                    }
                }
            }
        });
    }

    public void requestAbTest() {
        // The config ids, product id and app channel are fixed; user type is 1 when ABTest reports
        // test user "w", otherwise 2.
        AbTestRequest request = new AbTestRequest.Builder().setConfigIds(new int[]{46, 49, 58})
                .setProductId(36)
                .setAppChannel(107)
                .setVersionCode(AppUtils.getBuildCode(NewsApplication.getAppContext()))
                .setCountry(Locale.getDefault().getCountry())
                .setPackageType(AbTestRequest.Builder.PackageType.MAIN_PACKAGE)
                .setInstallDays(UserInstallManager.getInstance().getInstallDays())
                .setUserType(ABTest.getInstance().isTestUser("w") ? 1 : 2)
                .setAndroidId(Settings.System.getString(NewsApplication.getAppContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID))
                .setBuyChannel(BuyChannelHelper.getChannel())
                .setBuyChannelId(BuyChannelHelper.getChannelId())
                .build(NewsApplication.getAppContext());
        // Only AbTestException from starting the request is caught here; request failures arrive
        // through the listener instead.
        try {
            request.startRequest(new AbTestRequest.ResultListener() {

                @Override
                public void onFailure(HttpRequest httpRequest, String s, int code) {
                    // Failure and error callbacks only log; no stored preference changes.
                    Log.e("Abtest", "response : " + s + " code :" + code);
                }

                @Override
                public void onError(HttpRequest httpRequest, int code) {
                    Log.e("Abtest", "code : " + code);
                }

                @Override
                public void onSuccess(String result) {
                    Logger.logInfo("Abtest", result);
                    // The whole reply is mapped with Gson, and the three config groups are read
                    // from its datas object.
                    ABTestResponse response = new Gson().fromJson(result, ABTestResponse.class);

                    for (ABTestResponse.Datas.Infos46.Cfgs configs :
                            response.getDatas().getInfos46().getCfgs()) {
                        // Server positions are 1-based and the preference slots 0-based; an ad
                        // position of "5" is stored at slot 4.
                        int pos = Integer.parseInt(configs.getAdPosition()) - 1;
                        // Only the exact string "1" turns the ad on; any other value turns it off.
                        boolean os = configs.getAdSwitch().equals("1");
                        int rate = configs.getAdRate();
                        AppPreferences.getInstance().setAdOn(pos, os);
                        AppPreferences.getInstance().setAdRate(pos, rate);
                        int startTime1 = configs.getAdTimeStart1();
                        int endTime1 = configs.getAdTimeEnd1();
                        int startTime2 = configs.getAdTimeStart2();
                        int endTime2 = configs.getAdTimeEnd2();
                        // Each position keeps two time windows, stored in slot 0 and slot 1.
                        AppPreferences.getInstance().setAdStartTime(pos, 0, startTime1);
                        AppPreferences.getInstance().setAdEndTime(pos, 0, endTime1);
                        AppPreferences.getInstance().setAdStartTime(pos, 1, startTime2);
                        AppPreferences.getInstance().setAdEndTime(pos, 1, endTime2);
                        // Positions 4 and 6 also set the network-check default from the same
                        // switch.
                        switch (pos) {
                            case 4:
                                // Position 4 is skipped when RECONFIG_BY_USER_RECOMMEND is set and
                                // position 6 when netcheck_setting_byuser is set; if both apply,
                                // the later entry in the list wins.
                                if (!AppPreferences.getInstance().getBoolean("RECONFIG_BY_USER_RECOMMEND", false)) {
                                    AppPreferences.getInstance().putDefaultBoolean(NewsApplication.getAppContext().getString(R.string.key_netcheck), os);
                                }
                                break;
                            case 6:
                                if (!AppPreferences.getInstance().getBoolean("netcheck_setting_byuser", false)) {
                                    AppPreferences.getInstance().putDefaultBoolean(NewsApplication.getAppContext().getString(R.string.key_netcheck), os);
                                }
                                break;
                        }
                    }
                    // This group reuses the Infos46 entry type, and only its first entry is read.
                    List<ABTestResponse.Datas.Infos46.Cfgs> listLockConf = response.getDatas().getInfos49().getCfgs();
                    if (listLockConf.size() > 0) {
                        ABTestResponse.Datas.Infos46.Cfgs tmpConf = listLockConf.get(0);
                        int schem = Integer.parseInt(tmpConf.getScheme());
                        // The user type is reassigned only for a current "n" user or when force is
                        // "1"; scheme 1 gives "a", any other scheme gives "b".
                        if (ABTest.getInstance().isTestUser("n") || tmpConf.getForce().equals("1")) {
                            if (schem == 1) {
                                ABTest.getInstance().setUserType("a");
                            } else {
                                ABTest.getInstance().setUserType("b");
                            }
                        }
                    }

                    //锁屏abtest定义
                    List<ABTestResponse.Datas.Infos58.Cfgs> listLockSetting = response.getDatas().getInfos58().getCfgs();
                    // Every entry writes the same keys, so with several entries the last one's
                    // values remain.
                    for (ABTestResponse.Datas.Infos58.Cfgs lockSetting : listLockSetting) {
                        // The locker default follows the server only until the user has
                        // reconfigured the locker.
                        if (!AppPreferences.getInstance().getBooleanValue("RECONFIG_BY_USER_LOCKER")) {
                            AppPreferences.getInstance().
                                    putDefaultBoolean(NewsApplication.getAppContext().getString(R.string.key_locker),
                                            "1".equals(lockSetting.getNewsLockScreenSwitch()));
                        }

                        // Both the single and the list locker ad switches are driven by the same
                        // adSwitch value.
                        AppPreferences.getInstance().setLockerSingleAdOn("1".equals(lockSetting.getAdSwitch()));
                        AppPreferences.getInstance().setLockerAdSplit(lockSetting.getAdTimeSplit());
                        // The open type arrives as a string and is parsed to an integer here.
                        AppPreferences.getInstance().setLockerAdOpenType(Integer.valueOf(lockSetting.getAdOpenType()));
                        AppPreferences.getInstance().saveInt("locker_news_split_minutes", lockSetting.getNewsTimeSplit());
                        AppPreferences.getInstance().setLockerSingleAdVirtualId(lockSetting.getAdId());
                        AppPreferences.getInstance().setLockerListAdOn("1".equals(lockSetting.getAdSwitch()));
                        AppPreferences.getInstance().saveInt("locker_list_ad_position", lockSetting.getAdPosition());
                        AppPreferences.getInstance().setLockerListAdVirtualId(lockSetting.getListAdId());
                        AppPreferences.getInstance().setLockerAvoidPasswordLock("1".equals(lockSetting.getIsAvoidLock()));
                    }
                }
            });
        } catch (AbTestException e) {
            // Logged only; nothing is stored when the request cannot start.
            Log.e("Abtest", e.getErrorMessage());
        }
    }

    /**
     * Holder class for the lazily created singleton returned by getInstance.
     */
    private static final class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    /**
     * 请求配置信息
     */
    public void requestConfig(final Context context, String type, String lang, final String key) {
        //请求配置数据
        final String encodeStr = encodeStartConfig(context);
        // The key decides whether the body is treated as a file to cache or as a JSON settings
        // object.
        ApiClient.getInstance().downloadResource(type, lang, key, encodeStr).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                handleResponse(body);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.logInfo("ConfigManager", "配置数据请求失败  " + key + "(data): " + e.getLocalizedMessage());
                // File keys fail silently; every other key still posts ConfigEntity so listeners
                // go on with the values already stored.
                switch (key) {
                    case "homepage_title":
                    case "homepage_icon":
                    case "homepage_wallpaper":
                    case "newsrecommend_busi":
                    case "newsrecommend_entertain":
                    case "notifi_dailyre_banner":
                        break;
                    default:
                        EventBus.getDefault().post(new ConfigEntity());
                }
            }

            public void handleResponse(ResponseBody body) {
                switch (key) {
                    case "homepage_title":
                    case "homepage_icon":
                    case "homepage_wallpaper":
                    case "newsrecommend_busi":
                    case "newsrecommend_entertain":
                    case "notifi_dailyre_banner":
                        Logger.logInfo("configManager", "配置数据请求成功  " + key + "(data): " + body.contentLength());
                        // A FileCache record is matched by the body's content length and marked
                        // cached before the file itself is written.
                        FileCache fileCache = NewsRepository.getInstance().getFileCacheBySize(body.contentLength());
                        if (fileCache != null) {
                            fileCache.setCached();
                            NewsRepository.getInstance().saveFileCache(fileCache);
                        }
                        saveConfigFile(context, key, body);
                        break;
                    default:
                        try {
                            // Reads the whole body at once; an IOException here is caught below
                            // and still posts ConfigEntity.
                            String response = body.string();
                            Logger.logInfo("configManager", "配置数据请求成功  (data): " + response);
                            JSONObject jsonObject = new JSONObject(response);

                            //抓新闻和显示广告的比例(x看到y)
                            String widgetNewsStr = jsonObject.optString("widget_news");
                            // optString returns "" for an absent key, which falls back to 3; a
                            // value of "5" stores 5.
                            AppPreferences.getInstance().saveInt("widget_news", widgetNewsStr.equals("") ? 3 : Integer.valueOf(widgetNewsStr));

                            String widgetShowAdStr = jsonObject.optString("widget_showads");
                            // Defaults to 1 when the key is missing.
                            AppPreferences.getInstance().saveInt("widget_showads", widgetShowAdStr.equals("") ? 1 : Integer.valueOf(widgetShowAdStr));

                            //抓广告的数量(x抓取y)
                            String widgetAdsGetAdsStr = jsonObject.optString("widget_getads");
                            // Defaults to 3 when the key is missing.
                            AppPreferences.getInstance().saveInt("widget_getads", widgetAdsGetAdsStr.equals("") ? 3 : Integer.valueOf(widgetAdsGetAdsStr));

                            //滑动提示备注
                            String promptStr = jsonObject.optString("remark");
                            // Flags in this reply use "100" for on; any other value, or no key,
                            // stores false.
                            AppPreferences.getInstance().saveBoolean("remark", "100".equals(promptStr));

                            //启动页广告超时时间
                            String adsTimeStr = jsonObject.optString("startpage_adstime");
                            // Defaults to 3 when the key is missing.
                            AppPreferences.getInstance().saveInt("startpage_adstime", adsTimeStr.equals("") ? 3 : Integer.valueOf(adsTimeStr));

                            //获取定时通知特殊app
                            String specialAppConfigStr = jsonObject.optString("notification_get");
                            AppPreferences.getInstance().saveBoolean("notification_get", "100".equals(specialAppConfigStr));

                            //获取定时通知特殊app的配置间隔时间
                            String notificationGetTime = jsonObject.optString("notification_get_time");
                            // Stored as the raw string; an absent key gives "".
                            AppPreferences.getInstance().putDefaultString("notification_get_time", notificationGetTime);

                            //获取每日推荐通知
                            String specialDailyRecConfigStr = jsonObject.optString("notificaiton_dailyrecommend");
                            AppPreferences.getInstance().saveBoolean("notificaiton_dailyrecommend", "100".equals(specialDailyRecConfigStr));

                            //获取每日推荐通知的时间
                            String notifiRecomndTimeStr = jsonObject.optString("notificaiton_dailyre_time31");
                            // Stored as the raw string; an absent key gives "".
                            AppPreferences.getInstance().saveString("notificaiton_dailyre_time31", notifiRecomndTimeStr);

                            //推广通知开关
                            String promoteSwitchStr = jsonObject.optString("promote_fullscreen");
                            AppPreferences.getInstance().saveBoolean("promote_fullscreen", "100".equals(promoteSwitchStr));

                            //图文介绍类型
                            int detailStyle = jsonObject.optInt("details_way");
                            // optInt gives 0 when the key is absent, and that 0 is stored.
                            AppPreferences.getInstance().saveInt("details_way", detailStyle);

                            //图文积分常驻分享开关
                            int detailShare = jsonObject.optInt("details_share");
                            // Also 0 when absent.
                            AppPreferences.getInstance().saveInt("details_share", detailShare);

                            // 新闻悬浮窗开关
                            int mXuanfuSwitch = jsonObject.optInt("launcher");
                            // The suspension default is guarded by the same
                            // RECONFIG_BY_USER_LOCKER flag as the locker switch.
                            if (!AppPreferences.getInstance().getBooleanValue("RECONFIG_BY_USER_LOCKER")) {
                                AppPreferences.getInstance().putDefaultBoolean(context.getString(R.string.key_news_suspension), mXuanfuSwitch == 1 ? true : false);
                            }

                            //新版评论引导频控
                            String reviewControlStr = jsonObject.optString("review_control");
                            // Takes two ';'-separated integers; "7;3" stores 7 days and a count of
                            // 3. An absent key leaves both values untouched.
                            if (!reviewControlStr.equals("")) {
                                String[] split = reviewControlStr.split(";");
                                AppPreferences.getInstance().saveInt("guide_read_days", Integer.valueOf(split[0]));
                                AppPreferences.getInstance().saveInt("guide_read_count", Integer.valueOf(split[1]));
                            }

                            //Widget 获取频控
                            String widgetControlStr = jsonObject.optString("widget_control");

                            // Expects four ';'-separated integers in order count, interval, stop
                            // time, start time; "10;30;23;7" stores 10, 30, 23 and 7.
                            String[] widgetControls = widgetControlStr.split(";");

                            //Widget 获取新闻的数目
                            AppPreferences.getInstance().saveInt("widget_get_news_count", Integer.valueOf(widgetControls[0]));

                            //两次获取新闻之间的时间
                            AppPreferences.getInstance().saveInt("widget_fetch_news_interval", Integer.valueOf(widgetControls[1]));

                            //什么时间段停止获取widget新闻
                            AppPreferences.getInstance().saveInt("widget_stop_fetch_news_time", Integer.valueOf(widgetControls[2]));

                            //什么时间段开始获取widget新闻
                            AppPreferences.getInstance().saveInt("widget_start_fetch_news_time", Integer.valueOf(widgetControls[3]));

                            String newsPageControl = jsonObject.optString("newspage_control");
                            // Expects five fields; "100;60;3;2;7" turns the pull area on with 60 s
                            // spacing, 3 article and 2 video recommendations, valid for 7 days.
                            String[] newsPageControlStr = newsPageControl.split(";");

                            //详情页上拉区域开关
                            AppPreferences.getInstance().saveBoolean("detail_pull_area_switch", newsPageControlStr[0].equals("100"));

                            //详情页上拉区域展示间隔时间 秒为单位
                            AppPreferences.getInstance().saveInt("detail_pull_area_show_time", Integer.valueOf(newsPageControlStr[1]));

                            //详情页文章展示推荐数
                            AppPreferences.getInstance().saveInt("ARTICLE_RECOMMEND_COUNT", Integer.valueOf(newsPageControlStr[2]));

                            //详情页视频展示推荐数
                            AppPreferences.getInstance().saveInt("VIDEO_RECOMMEND_COUNT", Integer.valueOf(newsPageControlStr[3]));

                            //详情页上拉区域生效时间 天为单位
                            AppPreferences.getInstance().saveInt("detail_pull_area_enable_valid_days", Integer.valueOf(newsPageControlStr[4]));

                            String notficationDailyAm = jsonObject.optString("notification_daily_am");
                            // The three daily notification times are kept as raw strings, "" when
                            // absent.
                            AppPreferences.getInstance().saveString("notification_daily_am", notficationDailyAm);
                            String notficationDailyPm = jsonObject.optString("notification_daily_pm");
                            AppPreferences.getInstance().saveString("notification_daily_pm", notficationDailyPm);
                            String notficationDailyEve = jsonObject.optString("notification_daily_eve");
                            AppPreferences.getInstance().saveString("notification_daily_eve", notficationDailyEve);

                            // On success the event is raised after every field is saved. A caught
                            // JSON or read exception below also raises it.
                            EventBus.getDefault().post(new ConfigEntity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply still posts the event so listeners are not left
                            // waiting.
                            EventBus.getDefault().post(new ConfigEntity());
                        } catch (IOException e) {
                            e.printStackTrace();
                            EventBus.getDefault().post(new ConfigEntity());
                        }
                }

            }
        });
    }

    /**
     * 获取热点新闻两次获取新闻的间隔时间
     */
    public void requestHotNewsInterval(String hotNewsIntervalType) {
        // Fetches a JSON reply for the given type and stores one interval from it.
        ApiClient.getInstance().fetchNotice(hotNewsIntervalType).subscribe(new Subscriber<ResponseBody>() {

            @Override
            public void onNext(ResponseBody body) {
                handleResponse(body);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            public void handleResponse(ResponseBody body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.string());

                    // A missing key yields 0 from optInt, which overwrites any earlier interval.
                    int hotNewsInterval = jsonObject.optInt("HOT_NEWS_QUERY_INTERVAL_TIME");
                    AppPreferences.getInstance().saveInt("HOT_NEWS_QUERY_INTERVAL_TIME", hotNewsInterval);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the client description sent with config downloads: language, country, a fixed channel
     * and the app's version name and build code.
     */
    public String encodeStartConfig(Context context) {
        StartConfigClient client = new StartConfigClient();
        client.setLang(Locale.getDefault().getLanguage());
        client.setCountry(Locale.getDefault().getCountry());
        client.setChannel(String.valueOf(200));
        client.setCversionName(AppUtils.getAppVersionName(context));
        client.setCversionNumber(AppUtils.getBuildCode(context));
        // Gson serializes the StartConfigClient fields to a JSON string.
        String jsoinStr = new Gson().toJson(client);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] bytes = jsoinStr.getBytes();
        // Base64.DEFAULT inserts line breaks into long output and ends with a newline.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    /**
     * Writes a downloaded resource into the external cache directory unless a file of the same
     * size already exists.
     */
    private void saveConfigFile(Context context, String key, ResponseBody body) {
        InputStream is = body.byteStream();
        String path = context.getExternalCacheDir().getAbsolutePath();
        // homepage_title is stored as a .txt file; every other file key becomes a .png.
        if (key.equals("homepage_title")) {
            File title_file = new File(path, key + ".txt");
            // A file counts as current only when its length equals the body's content length; a
            // 20480-byte file against a 20480-byte body skips the download, and an unknown length
            // (-1) never matches.
            boolean exist = title_file.exists() && title_file.length() == body.contentLength();
            if (!exist) {
                // The stream is written to a temp name first, so the final name is only replaced
                // after a complete write.
                boolean success = FileUtils.writeStreamToFile(is, path, key + "_temp.txt");
                if (success) {
                    Logger.logInfo("ConfigManager", key + " 文件已下载完成");
                    // Renames the temp file to the final name; whether the rename worked is only
                    // logged.
                    boolean renameSuccess = FileUtils.renameFile(path, key + ".txt", key + "_temp.txt");
                    Logger.logInfo("ConfigManager", key + " 文件重命名是否成功：" + renameSuccess);
                }
            } else {
                Logger.logInfo("ConfigManager", key + " 文件已存在，不需要下载");
            }
        } else {
            File icon_file = new File(path, key + ".png");
            // Same size check as the text branch, applied to the .png name.
            boolean exist = icon_file.exists() && icon_file.length() == body.contentLength();
            if (!exist) {
                boolean success = FileUtils.writeStreamToFile(is, path, key + "_temp.png");
                if (success) {
                    Logger.logInfo("ConfigManager", key + " 文件已下载完成");
                    // Same temp-then-rename step for images; a failed write leaves any earlier
                    // .png in place.
                    boolean renameSuccess = FileUtils.renameFile(path, key + ".png", key + "_temp.png");
                    Logger.logInfo("ConfigManager", key + " 文件重命名是否成功：" + renameSuccess);
                }
            } else {
                Logger.logInfo("ConfigManager", key + " 文件已存在，不需要下载");
            }
        }

    }

}
