/*
 * Drives a news feed shown in batches: it decides whether to fetch a new batch of news or replay
 * the cached one, inserts list ads into that batch, and shows a single-page ad once the batch has
 * been read through. The view calls resume, pause, loadNews and setCurrentIndex, while ad results
 * arrive as EventBus events, so registerEventBus must run before any ad can appear. The batch, its
 * read mark and the last list ad live in static fields, so they outlive this presenter and a later
 * instance can replay them. The last fetch time is kept in AppPreferences to pace fetches.
 */
package com.g3.news.activity.locker;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.data.NewsRepository;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.AdItemWrapper;
import com.g3.news.entity.bean.BaseEntity;
import com.g3.news.entity.bean.CityInfoHolder;
import com.g3.news.entity.bean.CountItem;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.entity.bean.WeatherHolder;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.util.Logger;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.mopub.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.functions.Func1;

public class LockerPresenter {
    private LockerContract.View2 view;
    private Context context;

    /** 缓存发过来的广告 */
    private SparseArray<AdEvent> adCache = new SparseArray<>();

    /**
     * Set when loadNews(true) finds the cached batch fully read before the refetch interval is up.
     * It then blocks further fetches and, together with singleAdLoaded, makes resume request the
     * single ad again; pause resets it.
     */
    private boolean batchExhausted = false;
    /**
     * Set by onAdLoadFail when the single-page ad type fails; pause resets it.
     */
    private boolean singleAdLoaded = false;
    /**
     * Static, like currentAdId, so the list ad last inserted survives into a later presenter and
     * loadNews(true) can register it in adCache again when replaying the batch.
     */
    private static AdEvent currentAdInfo;
    private static int currentAdId;

    private boolean fetching = false;
    /**
     * The single-page ad last shown. Clicks of type 4110 report it, and unregisterEventBus drops
     * it.
     */
    private AdEvent singleAd;

    /** 当前新闻批次的偏移量，即已加载过的新闻的条目个数 */
    private int batchOffset = 0;
    /** 当前新闻批次的条目 */
    private static List<NewsBean> batchNews;
    /** 当前新闻批次展示到的最后一条的索引 */
    private static int lastNewsIndexInBatch = 0;

    /** 当前新闻的索引号 */
    private int currentIndex = 0;

    /**
     * Rows the view holds in this session: news from every batch plus inserted list ads, minus
     * clicked ones. fetchNews uses it as the start offset of the next batch.
     */
    private int batchItemCount = 0;
    /**
     * Counts ad requests since the last start; its value forms the last two digits of each request
     * id.
     */
    private int requestSeq = 0;
    /**
     * Batches shown since the last start; onAdLoadFinish compares it with an ad's request number
     * to drop stale ads.
     */
    private int displayedBatches = 0;

    LockerPresenter(LockerContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void resume(Context context) {
        // Outside the show hours the feed is reloaded from the start here; inside them the reload
        // happens in pause instead. If the batch was exhausted and the single ad failed, the
        // single ad is requested again.
        if (!isInShowHours()) {
            loadNews(true);
        }
        if (batchExhausted && singleAdLoaded) {
            AdManager.getInstance().preloadLockerSingleAd(this.context);
        }
    }

    public void pause(Context context) {
        // Clearing both flags lets the next loadNews(true) fetch again once the interval has
        // passed.
        batchExhausted = false;
        singleAdLoaded = false;

        if (isInShowHours()) {
            loadNews(true);
        }
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        Logger.logInfo("GoNewsLockerPresenter", "index:" + index);

        // Turns the view's overall position into one within the current batch and keeps only the
        // highest value reached, so scrolling back never lowers the read mark. Example:
        // batchOffset 10 and index 14 give 4.
        int indexedPosition = currentIndex - batchOffset;
        if (indexedPosition > lastNewsIndexInBatch) {
            lastNewsIndexInBatch = indexedPosition;
            Logger.logInfo("GoNewsLockerPresenter", "sLastNewsIndexInBatch:" + lastNewsIndexInBatch + " " + batchOffset + " " + batchItemCount);
        }
    }

    /**
     * 当前时间是否在8：00至23：59之间
     */
    private boolean isInShowHours() {
        // Both bounds take today's date from getInstance with only hour and minute overwritten.
        // Example: 12:00 falls inside, 07:30 outside.
        Calendar rightNow = Calendar.getInstance();
        Calendar showBeginHour = Calendar.getInstance();
        Calendar showEndHour = Calendar.getInstance();

        showBeginHour.set(Calendar.HOUR_OF_DAY, 8);
        showBeginHour.set(Calendar.MINUTE, 00);

        showEndHour.set(Calendar.HOUR_OF_DAY, 23);
        showEndHour.set(Calendar.MINUTE, 59);

        return rightNow.after(showBeginHour) && rightNow.before(showEndHour);
    }

    public void loadNews(boolean start) {
        if (start) {
            view.showLoading();
            // A start resets the session counters and the ad cache before choosing between a fetch
            // and a replay.
            batchItemCount = 0;
            displayedBatches = 0;
            requestSeq = 0;
            adCache.clear();
            long lastFetchTime = AppPreferences.getInstance().getLongValue("LAST_FETCH_LOCKER_NEWS_TIME");
            // Fetches only when the stored fetch time is older than locker_news_split_minutes
            // (default 120, i.e. 7,200,000 ms) and the batch is not marked exhausted.
            if (System.currentTimeMillis() - lastFetchTime > AppPreferences.getInstance().getInt("locker_news_split_minutes", 120) * 60 * 1000
                    && !batchExhausted) {
                fetchNews(start);
            } else {
                // The cached batch counts as read through once the read mark reaches its last
                // index. It is then dropped along with the last list ad, and the single-page ad is
                // requested instead of news.
                if (batchNews != null && lastNewsIndexInBatch >= batchNews.size() - 1) {
                    Logger.logInfo("GoNewsLockerPresenter", "当前批次新闻已全部展示完毕且未到达下一次请求新闻的时间");
                    currentAdInfo = null;
                    batchNews = null;
                    lastNewsIndexInBatch = 0;
                    AdManager.getInstance().preloadLockerSingleAd(context);
                    batchExhausted = true;
                } else if (batchNews != null){
                    // Replays the cached batch one item past the read mark. Because that batch,
                    // including any inserted ad row, becomes the whole list again, offset and
                    // counts restart from it.
                    view.showNews(batchNews, lastNewsIndexInBatch + 1);
                    batchOffset = 0;

                    batchItemCount = batchNews.size();
                    displayedBatches = 1;
                    if (currentAdInfo != null) {
                        // Registers the remembered list ad again under its old id so that a click
                        // on it can still be found and reported.
                        adCache.append(currentAdId, currentAdInfo);
                        StatisticsManager.uploadAdShow(currentAdInfo);
                    }
                }
            }
        } else {
            // Prevents overlapping append fetches; the flag is cleared when a non-empty response
            // arrives or the request fails.
            if (!fetching) {
                fetching = true;
                fetchNews(start);
            }
        }
    }

    private void fetchNews(boolean start) {
        // Subscribes to the home-news request and then requests a list ad right away; the ad
        // request does not wait for the news response.
        ApiClient.getInstance().fetchHomeNews().map(new Func1<NewsApi.NewsListResponse, List<NewsBean>>() {
            @Override
            public List<NewsBean> call(NewsApi.NewsListResponse response) {
                return response.getItems();
            }
        }).subscribe(new Subscriber<List<NewsBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                fetching = false;
                view.hideLoading();
            }

            @Override
            public void onNext(List<NewsBean> newsBeen) {
                if (newsBeen.size() > 0) {
                    if (start) {
                        long now = System.currentTimeMillis();
                        // Only a start fetch restarts the refetch interval; appends leave the
                        // stored time unchanged.
                        AppPreferences.getInstance().saveLong("LAST_FETCH_LOCKER_NEWS_TIME", now);
                    }
                    // Replaces the stored Locker-channel news with this response, saved in reverse
                    // order of arrival.
                    NewsRepository.getInstance().deleteNewsByChannel("Locker");
                    fetching = false;
                    List<NewsBean> insertItems = new ArrayList<>();
                    for (int i = newsBeen.size() - 1; i >= 0; i--) {
                        insertItems.add(newsBeen.get(i));
                    }

                    for (NewsBean bean : insertItems) {
                        bean.setChannel("Locker");
                        NewsRepository.getInstance().saveNews(bean);
                    }
                    // The new batch becomes the cached one with its read mark reset, and its rows
                    // start after everything already shown. Example: with 10 rows shown, 8
                    // arriving give offset 10 and count 18.
                    batchNews = newsBeen;
                    lastNewsIndexInBatch = 0;
                    batchOffset = batchItemCount;
                    batchItemCount += newsBeen.size();
                    displayedBatches ++;
                    view.showNews(newsBeen, batchOffset);
                }
            }
        });
        requestSeq ++;
        // Example: elapsedRealtime 123456 and requestSeq 2 give 3456 * 100 + 2 = 345602.
        // onAdLoadFinish takes id % 100 to get 2 back, which holds while requestSeq stays below
        // 100.
        int id = (int) (SystemClock.elapsedRealtime() % 10000 * 100 + requestSeq);
        AdManager.getInstance().preloadLockerListAd(context, id);
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
        singleAd = null;
    }

    @Subscribe
    public void onAdLoadFail(CountItem item) {
        // Only a failed single-page ad is recorded; failed list ads are ignored.
        if (item.getType() == 4110) {
            singleAdLoaded = true;
        }
    }

    /** 4109为列表广告，4110为单页广告 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdItemWrapper item) {
        int type = item.getType();
        if (type == 4109) {
            int id = item.getPosition();
            int modId = id % 100;
            Logger.logInfo("GoNewsLockerPresenter", "list ad finish:" + id);
            // Keeps an ad only while a batch is cached and the ad's request is at most one batch
            // behind the display. Example: modId 2 with 3 batches shown gives 4 > 3, so it is
            // shown; modId 1 gives 3 > 3, so it is dropped.
            if (modId + 2 > displayedBatches && batchNews != null) {
                Logger.logInfo("GoNewsLockerPresenter", "show list ad");
                currentAdInfo = item.getAdItem();
                currentAdId = id;
                adCache.append(id, currentAdInfo);

                // The slot is the preferred position within the batch, pushed just past the item
                // now on screen and capped at the batch end. Example: preference 3, offset 10,
                // currentIndex 14 and batch size 8 turn 13 into 15, which min(15, 18) keeps, so
                // the ad row goes in at batch index 5.
                int newBasePosition = AppPreferences.getInstance().getIntValue("locker_list_ad_position") + batchOffset;
                if (currentIndex >= newBasePosition) {
                    newBasePosition = currentIndex + 1;
                }
                newBasePosition = Math.min(newBasePosition, batchOffset + batchNews.size());

                NewsBean adNewsBean = new NewsBean();
                adNewsBean.setAdModuleInfoBean(currentAdInfo);
                // Adding the ad to the cached batch lets a replay in loadNews show it again and
                // keeps later offsets counting it.
                batchNews.add(newBasePosition - batchOffset, adNewsBean);

                bindNativeAd(currentAdInfo, type, id);

                view.showAdAt(currentAdInfo, newBasePosition);
                batchItemCount++;
                StatisticsManager.uploadAdShow(item.getAdItem());
            } else {
                Logger.logInfo("GoNewsLockerPresenter", "list ad out");
            }
        } else if (type == 4110) {
            Logger.logInfo("GoNewsLockerPresenter", "single ad finish");
            /**展示单页广告*/
            singleAd = item.getAdItem();
            bindNativeAd(singleAd, type, item.getPosition());
            view.showAd(singleAd);
            AppPreferences.getInstance().saveLockerAdShowTime();
            StatisticsManager.uploadAdShow(singleAd);
        }
    }

    /**
     * A listener is attached only for this ad type and show type, when the first provider's ad
     * object is a MoPub NativeAd. Its click then enters onAdClickedAt with the type and id
     * captured here, the same path a PayloadItem click event takes.
     */
    private void bindNativeAd(AdEvent ad, final int type, final int position) {
        /**MoPub原生广告需自行注册点击监听*/
        if (ad.getAdType() == 2 && ad.getModuleConfig().getShowType() == 3) {
            List<SdkAdSourceAdWrapper> providers = ad.getSdkAdSourceAdInfo().getAdViewList();
            if (providers != null && providers.size() > 0) {
                Object o = providers.get(0).getAdObject();
                Logger.logInfo("locker_ad", "mopub native");
                if (o instanceof NativeAd) {

                    ((NativeAd) o).setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                            Logger.logInfo("Ad_SDK", "MoPubNativeAd onImpression");
                        }

                        @Override
                        public void onClick(View view) {
                            Logger.logInfo("Ad_SDK", "MoPubNativeAd onClick");
                            onAdClickedAt(type, position);
                        }
                    });
                }
            }
        }
    }

    private void onAdClickedAt(int type, int position) {
        if (type == 4109) {
            // List ads are looked up by request id, and an unknown id is ignored. A match is
            // reported, removed from the view and uncounted, so the next batch offset matches the
            // rows that remain.
            AdEvent ad = adCache.get(position);
            if (ad != null) {
                StatisticsManager.uploadAdClick(ad);
                view.hideAd(ad);
                batchItemCount --;
            }
        } else if (type == 4110) {
            StatisticsManager.uploadAdClick(singleAd);
        }
    }

    /**
     * EventBus's default mode delivers this on the posting thread, unlike onAdLoadFinish, which
     * runs on the main thread.
     */
    @Subscribe
    public void onAdClick(PayloadItem item) {
        Logger.logInfo("GoNewsLockerPresenter", "ad click");
        /**广告点击后隐藏该广告*/
        onAdClickedAt(item.getType(), item.getPosition());
    }

    @Subscribe
    public void onFinishActivity(BaseEntity activity) {
        view.hideLoading();
    }

    @Subscribe
    public void onCityChanged(CityInfoHolder info) {
        view.showMessage(info.getCityInfo().getEnglishName());
    }

    @Subscribe
    public void onWeatherChanged(WeatherHolder holder) {
        view.showWeather(holder.getWeatherCondition());
    }
}
