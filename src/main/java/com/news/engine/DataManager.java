/*
 * Builds the news lists shown by the feed and home-screen widgets from ApiClient responses,
 * storing articles through NewsRepository along the way. Channel responses pass through mergeAds,
 * which tags items with the channel, inserts one cached ad entry and puts the hot-news block (with
 * header and footer entries) at the top. Ad objects placed in the feed are remembered so that
 * EventBus click events can be matched back to their AdEvent for statistics. Widget news lives in
 * static lists with static cursors that getWidgetNews walks through, and refreshWidgetNews reloads
 * them from the network and replaces the stored "widget_news" rows.
 */
package com.news.engine;

import android.content.Intent;

import com.facebook.ads.NativeAd;
import com.g3.news.NewsApplication;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi.NewsListResponse;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.entity.model.HotLabel;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.entity.model.Promotion;
import com.g3.news.util.Logger;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;

/**
 * A single instance is created lazily through DataManagerHolder and stays subscribed to the
 * default EventBus for the life of the process.
 */
public class DataManager {
    private List<Promotion> promotions;

    /**
     * Keyed by the SDK ad object placed in the feed; onAdClick looks up the click payload here to
     * find which AdEvent to report.
     */
    private Map<Object, AdEvent> adModuleByAdObject = new HashMap<>();

    /**
     * Static, so every caller shares them; null means not yet loaded from the repository, and a
     * position of -1 means the cursor sits before the first item.
     */
    private static List<NewsBean> widget4x1News;
    private static List<NewsBean> widget4x3News;
    private static int widget4x1Position = -1;
    private static int widget4x3Position = -1;

    /**
     * Registration here is what lets onAdClick receive PayloadItem events; without it ad clicks
     * would never be counted.
     */
    private DataManager() {
        // 注册事件总线以接收广告点击事件
        EventBus.getDefault().register(this);
    }

    public static DataManager getInstance() {
        return DataManagerHolder.instance;
    }

    /**
     * Loads the first page of a channel, sending the stored "user_research_result" preference
     * along with the channel id, and maps the response into the final display list.
     */
    public Observable<List<NewsBean>> getChannelNews(final NewsChannel channel) {

        return ApiClient.getInstance().sendFeedback(channel.getChannelId(),
                AppPreferences.getInstance().getString("user_research_result", null))
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return buildChannelNews((NewsListResponse) o);
                    }

                    // A missing hot list is replaced by an empty one so the size checks and
                    // mergeAds can run without null checks.
                    public List<NewsBean> buildChannelNews(NewsListResponse newsListResponse) {
                        List<NewsBean> newsList = newsListResponse.getItems();
                        List<NewsBean> hotnewsList = newsListResponse.getHotItems();
                        if (hotnewsList == null) {
                            hotnewsList = new ArrayList<>();
                        }
                        //热点列表处理(遍历列表，将其中首条和尾条标记，同时加入热点头和热点尾)
                        if (hotnewsList != null && hotnewsList.size() > 0) {
                            // The first and last real hot items are flagged before the header and
                            // footer are added, so the flags land on news entries and not on the
                            // placeholders.
                            hotnewsList.get(0).getHotLabel().setFirstHotNews(true);
                            hotnewsList.get(hotnewsList.size() - 1).getHotLabel().setLastHotNews(true);
                            // The header gets article type 23 and its own HotLabel marked as
                            // header; the footer gets article type 24 and no HotLabel.
                            NewsBean header = new NewsBean();
                            header.setArticleType(23);
                            header.setHotLabel(new HotLabel());
                            header.getHotLabel().setHotNewsHeader(true);
                            hotnewsList.add(0, header);
                            NewsBean footer = new NewsBean();
                            footer.setArticleType(24);
                            hotnewsList.add(footer);
                        }
                        // When both lists are empty nothing is merged, so no ad is taken from the
                        // cache and no preload is triggered.
                        if (newsList.size() > 0 || hotnewsList.size() > 0) {
                            newsList = mergeAds(newsList, hotnewsList, channel, true);
                        }
                        return newsList;
                    }
                });
    }

    /**
     * Loads a later page of a channel from pointDate; it merges with isRecommend false, so these
     * items are tagged with the channel but not saved to the repository.
     */
    public Observable<List<NewsBean>> getMoreChannelNews(final NewsChannel channel, long pointDate) {

        return ApiClient.getInstance().fetchMoreChannelNews(channel.getChannelId(), AppPreferences.getInstance().getString("user_research_result", null), pointDate)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return buildMoreChannelNews((NewsListResponse) o);
                    }

                    public List<NewsBean> buildMoreChannelNews(NewsListResponse newsListResponse) {
                        List<NewsBean> newsList = newsListResponse.getItems();
                        List<NewsBean> hotnewsList = newsListResponse.getHotItems();
                        if (hotnewsList == null) {
                            hotnewsList = new ArrayList<>();
                        }
                        int newCount = newsList.size();
                        int hotCount = hotnewsList.size();
                        // Both lists empty returns the empty item list untouched, skipping ad
                        // insertion.
                        if (newCount <= 0 && hotCount <= 0) {
                            return newsList;
                        } else {
                            newsList = mergeAds(newsListResponse.getItems(), hotnewsList, channel, false);
                        }
                        return newsList;
                    }
                });
    }

    /**
     * Mutates and returns newsList: hot items end up first, then the regular items with one ad
     * entry inserted among them. Saving to the repository only happens when isRecommend is true,
     * which is the first-page path.
     */
    private List<NewsBean> mergeAds(List<NewsBean> newsList, List<NewsBean> hotnewsList, final NewsChannel channel, boolean isRecommend) {
        for (int i = newsList.size() - 1; i >= 0; i--) {
            NewsBean news = newsList.get(i);
            news.setChannel(channel.getName());
            if (isRecommend) {
                NewsRepository.getInstance().saveNews(news);

            }
        }
        // Hot entries with no news id are left without a channel and are not saved.
        for (int i = hotnewsList.size() - 1; i >= 0; i--) {
            NewsBean news = hotnewsList.get(i);
            if (news.getNewsId() != null) {
                news.setChannel(channel.getName());
                if (isRecommend) {
                    NewsRepository.getInstance().saveNews(news);

                }
            }
        }

        //[广告]
        AdEvent adModuleInfoBean = AdManager.getInstance().takeCachedAd();
        // The ad goes at index 3 of the regular list, or at its end when the list is shorter; with
        // 2 items adPos becomes 2 and the ad is appended.
        if (adModuleInfoBean != null) {
            int adPos = 3;
            if (3 > newsList.size()) {
                adPos = newsList.size();
            }
            // Article type 7 is the fallback; it is kept when the ad is neither a show-type-3 SDK
            // ad with a known native class nor an ad of type 0.
            int articleType = 7;
            if (adModuleInfoBean.getAdType() == 2) {
                if (adModuleInfoBean.getModuleConfig().getShowType() == 3) {
                    List<SdkAdSourceAdWrapper> list = adModuleInfoBean.getSdkAdSourceAdInfo().getAdViewList();
                    if (list != null && list.size() > 0) {
                        SdkAdSourceAdWrapper adSource = list.get(0);
                        if (adSource.getAdObject() instanceof NativeAd) {
                            Logger.logInfo("DataManager", "Facebook广告");
                            articleType = 8;
                            // A Facebook ad normally gets type 8, but falls back to 7 when the
                            // item just before it has article type 2 or 3; with adPos 3 that is
                            // the item at index 2.
                            if (adPos - 1 >= 0) {
                                NewsBean news = newsList.get(adPos - 1);
                                if (news.getArticleType() == 2 || news.getArticleType() == 3) {
                                    articleType = 7;
                                }
                            }
                        } else if (adSource.getAdObject() instanceof NativeContentAd) {
                            Logger.logInfo("DataManager", "AdMob广告 NativeContentAd");
                            articleType = 10;
                        } else if (adSource.getAdObject() instanceof NativeAppInstallAd) {
                            Logger.logInfo("DataManager", "AdMob广告 NativeAppInstallAd");
                            articleType = 11;
                        }
                        // Remembered here so a later click event whose payload is this same object
                        // can be reported by onAdClick.
                        adModuleByAdObject.put(adSource.getAdObject(), adModuleInfoBean);
                    }
                }
            } else if (adModuleInfoBean.getAdType() == 0) {
                Logger.logInfo("DataManager", "离线广告");
                articleType = 9;

            }
            NewsBean adNews = new NewsBean();
            adNews.setArticleType(articleType);
            adNews.setAdModuleInfoBean(adModuleInfoBean);
            newsList.add(adPos, adNews);
        }

        //[热点]
        newsList.addAll(0, hotnewsList);

        Logger.logInfo("DataManager", "请求广告");
        // Each merge uses up one cached ad and asks AdManager to load the next, so the following
        // page has one ready.
        AdManager.getInstance().preloadFeedAd();
        return newsList;
    }

    /**
     * Fetches the recommended hot news and stores its hot items before passing the unchanged
     * response downstream.
     */
    public Observable<NewsListResponse> getHotNews(long lastClickTime, int hotnewsCount) {
        return ApiClient.getInstance().fetchRecommended(lastClickTime, hotnewsCount)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return buildHotNews((NewsListResponse) o);
                    }

                    public NewsListResponse buildHotNews(NewsListResponse newsListResponse) {
                        return saveHotNews(newsListResponse);
                    }
                });
    }

    private NewsListResponse saveHotNews(NewsListResponse newsListResponse) {
        List<NewsBean> newsList = newsListResponse.getHotItems();
        if (newsList == null) {
            return newsListResponse;
        }
        // Walks backwards, so the first hot item is saved last; only items with a news id are
        // tagged "HotNews" and saved.
        for (int i = newsList.size() - 1; i >= 0; i--) {
            NewsBean newsBean = newsList.get(i);
            if (newsBean.getNewsId() != null) {
                newsBean.setChannel("HotNews");
                long id = NewsRepository.getInstance().saveNews(newsBean);

                // 记录热点列表首条新闻的数据库id + 1
                if (i == 0) {
                    // The id returned for the first hot item, plus one, is stored under
                    // "hotnews_lastest_db_id".
                    AppPreferences.getInstance().saveLong("hotnews_lastest_db_id", id + 1);

                }
            }
        }
        return newsListResponse;
    }

    /**
     * False both when no promotions are held (null) and when the list is empty.
     */
    public boolean hasPromotions() {
        return promotions != null && promotions.size() != 0;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public void clearPromotions() {
        promotions = null;
    }

    /**
     * Receives PayloadItem events from the EventBus; only items of type 4097 are treated as ad
     * clicks, and only payloads recorded by mergeAds are reported.
     */
    @Subscribe
    public void onAdClick(PayloadItem item) {
        if (item.getType() == 4097) {
            AdEvent adModuleInfoBean = adModuleByAdObject.get(item.getPayload());
            if (adModuleInfoBean != null) {
                Logger.logInfo("DataManager", "onAdClick:" + adModuleInfoBean);
                StatisticsManager.uploadAdClick(adModuleInfoBean);
            }
        }
    }

    /**
     * Repeated calls on an already read item do nothing, so the read count is incremented at most
     * once per item.
     */
    public void markAsRead(NewsBean newsBean) {
        if (!newsBean.isRead()) {
            newsBean.setRead();
            NewsRepository.getInstance().updateNews(newsBean);
            AppPreferences.getInstance().incrementReadCount();
        }
    }

    private static final class DataManagerHolder {
        private static final DataManager instance = new DataManager();
    }

    /**
     * Fetches fresh widget news asynchronously; type 1 refreshes the 4x1 widget list, type 3 the
     * 4x3 list, and other types only rewrite the stored rows.
     */
    public void refreshWidgetNews(final int type) {
        ApiClient.getInstance().fetchWidgetNews().subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                saveWidgetNews((NewsListResponse) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the widget keeps showing its current list.
                Logger.logInfo("widgetTest", "GET DATA FROM NET ERROR!" + e.getLocalizedMessage());
            }

            public void saveWidgetNews(NewsListResponse newsListResponse) {
                List<NewsBean> newsList = newsListResponse.getItems();
                // All stored "widget_news" rows are removed before the new items are saved, so the
                // repository holds only the latest batch, shared by both widget types.
                NewsRepository.getInstance().deleteNewsByChannel("widget_news");
                Logger.logInfo("widgetTest", "delete old news");
                for (int i = newsList.size() - 1; i >= 0; i--) {
                    NewsBean newsBean = newsList.get(i);
                    newsBean.setChannel("widget_news");
                    NewsRepository.getInstance().saveNews(newsBean);
                }
                if (type == 3) {
                    Logger.logInfo("widgetTest", "widget4x3新闻入库" + newsList.size() + "条");
                    // An existing list is refilled in place and its cursor reset to -1, so the
                    // next getWidgetNews step of 1 shows the first new item.
                    if (widget4x3News != null) {
                        widget4x3News.clear();
                        widget4x3News.addAll(newsList);
                        widget4x3Position = -1;
                    } else {
                        // When no list was loaded yet, the new list is adopted and the widget is
                        // told by broadcast to fetch and display news.
                        widget4x3News = newsList;
                        Intent intent = new Intent();
                        intent.setAction("com.g3.news.update.widget4x2.action");
                        intent.putExtra("widget_update_news_type", true);
                        NewsApplication.getAppContext().sendBroadcast(intent);
                    }
                } else if (type == 1) {
                    Logger.logInfo("widgetTest", "widget4x1新闻入库" + newsList.size() + "条");
                    if (widget4x1News != null) {
                        widget4x1News.clear();
                        widget4x1News.addAll(newsList);
                        widget4x1Position = -1;
                    } else {
                        widget4x1News = newsList;
                        Intent intent = new Intent();
                        intent.setAction("com.g3.news.update.widget4x1.action");
                        intent.putExtra("widget_update_news_type", true);
                        NewsApplication.getAppContext().sendBroadcast(intent);
                    }
                }
            }
        });
    }

    /**
     * Moves the chosen widget's cursor by moveStep and returns the item there, loading the list
     * from stored "widget_news" rows on first use; type 1 is the 4x1 widget and every other type
     * uses the 4x3 list.
     */
    public NewsBean getWidgetNews(int type, int moveStep) {
        if (type == 1) {
            if (widget4x1News == null) {
                widget4x1News = NewsRepository.getInstance().getNewsByChannel("widget_news");
            }
            if (widget4x1News.isEmpty()) {
                // Not kept, so the next saved widget news is adopted and announced.
                widget4x1News = null;
                return null;
            }
            // Stepping past the end wraps to 0 and stepping below 0 wraps to the last item, rather
            // than wrapping by modulo: with 5 items at position 3, a step of 3 gives 6, which
            // resets to 0; from the initial -1, a step of 0 lands on the last item.
            widget4x1Position = widget4x1Position + moveStep;
            if (widget4x1Position > widget4x1News.size() - 1) {
                widget4x1Position = 0;
            } else if (widget4x1Position < 0) {
                widget4x1Position = widget4x1News.size() - 1;
            } else if (widget4x1Position == widget4x1News.size() - 1) {
                // Reaching exactly the last item starts a background refresh, so a new batch is
                // usually in place when the cursor wraps.
                refreshWidgetNews(1);
            }
            Logger.logInfo("widgetTest", "widget4x1 news count : " + widget4x1News.size());
            Logger.logInfo("widgetTest", "widget4x1 get news by position : " + widget4x1Position);
            return widget4x1News.get(widget4x1Position);
        } else {
            if (widget4x3News == null) {
                widget4x3News = NewsRepository.getInstance().getNewsByChannel("widget_news");
            }
            if (widget4x3News.isEmpty()) {
                // Not kept, so the next saved widget news is adopted and announced.
                widget4x3News = null;
                return null;
            }
            widget4x3Position = widget4x3Position + moveStep;
            if (widget4x3Position > widget4x3News.size() - 1) {
                widget4x3Position = 0;
            } else if (widget4x3Position < 0) {
                widget4x3Position = widget4x3News.size() - 1;
            } else if (widget4x3Position == widget4x3News.size() - 1) {
                refreshWidgetNews(3);
            }
            Logger.logInfo("widgetTest", "widget4x3 news count : " + widget4x3News.size());
            Logger.logInfo("widgetTest", "widget4x3 get news by position : " + widget4x3Position);
            return widget4x3News.get(widget4x3Position);
        }
    }

    /**
     * Dropping the cached list and cursor makes the next getWidgetNews reload from the repository
     * and start again from the beginning.
     */
    public void resetWidgetNews(int type) {
        if (type == 1) {
            widget4x1News = null;
            widget4x1Position = -1;
        } else {
            widget4x3News = null;
            widget4x3Position = -1;
        }
    }
}
