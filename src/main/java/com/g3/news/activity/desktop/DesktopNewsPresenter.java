/*
 * Loads desktop news for a NewsView, keeps the time-based paging cursor, inserts ad placeholder
 * items and fills them when ad events arrive on the event bus. loadInitialNews takes either a
 * fresh network list or the cached "Suspension" channel, and loadNews fetches further pages from
 * oldestBehotTime. Every item fetched from the network is stored under channel "Suspension". All
 * Rx work goes into one CompositeSubscription that detach clears; registerBus and unregisterBus
 * must be paired around the view's lifetime.
 */
package com.g3.news.activity.desktop;

import com.facebook.ads.NativeAd;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.AdItemWrapper;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.util.Logger;
import com.g3.news.util.RxSchedulers;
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
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class DesktopNewsPresenter {
    private DesktopNewsContract.NewsView view;
    /**
     * Behot time of the last item of the latest initial list or older page; the start time for
     * loadNews.
     */
    private long oldestBehotTime;
    /**
     * Set from the first item of each pull-down page.
     */
    private long newestBehotTime;
    private CompositeSubscription subscriptions;
    /**
     * The most recently created ad placeholder; each createAdBean call overwrites it, so an ad
     * event fills only the newest one.
     */
    private NewsBean headlineAd;
    /**
     * Maps an SDK ad object to its AdEvent so that onAdClick can find the event from the clicked
     * payload.
     */
    private Map<Object, AdEvent> adInfoByObject;

    public DesktopNewsPresenter(DesktopNewsContract.NewsView view) {
        this.newestBehotTime = 0;
        this.oldestBehotTime = 0;
        this.adInfoByObject = new HashMap<>();

        this.view = view;
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Unsubscribes every pending request so no callback reaches the view after it is cleared.
     */
    public void detach() {
        subscriptions.clear();
        this.view = null;
    }

    private void addSubscription(Subscription s) {
        this.subscriptions.add(s);
    }

    /**
     * The network is used only when the last successful show is more than 5 minutes old (saved at
     * T: T+4 min reads the cache, T+6 min fetches). The cached channel is deleted first, so after
     * the fetch it holds only items saved by filterNews from the new response.
     */
    public void loadInitialNews() {
        long lastShowedMillis = AppPreferences.getInstance().getLongValue("DESKTOP_NEWS_SHOW_TIME");
        if (lastShowedMillis + 5 * 60 * 1000 < System.currentTimeMillis()) {
            NewsRepository.getInstance().deleteNewsByChannel("Suspension");
            addSubscription(ApiClient.getInstance().fetchNewsByType(1, null)
                    .compose(RxSchedulers.<NewsApi.NewsListResponse>getTransformer())
                    .subscribe(new Subscriber<NewsApi.NewsListResponse>() {
                        @Override
                        public void onNext(NewsApi.NewsListResponse response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onCompleted() {
                            // Saved only on completion, so a failed fetch leaves the old time and
                            // the next open tries the network again.
                            AppPreferences.getInstance().saveLong("DESKTOP_NEWS_SHOW_TIME", System.currentTimeMillis());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.logInfo("desktop", "err:" + e.getLocalizedMessage());
                        }

                        public void handleResponse(NewsApi.NewsListResponse response) {
                            List<NewsBean> newsList = response.getItems();
                            Logger.logInfo("desktop", "success:" + newsList.size());
                            if (newsList.size() > 0) {
                                List<NewsBean> showData = filterNews(newsList);
                                if (showData.size() > 0) {
                                    // Taken from the last item of the whole response, not of the
                                    // filtered list, so paging continues after everything
                                    // received.
                                    oldestBehotTime = newsList.get(newsList.size() - 1).getBehotTime();
                                    // 头条广告
                                    int adPosition = Math.min(showData.size(), 3);
                                    NewsBean adBean = createAdBean();
                                    // This flag later makes onAdLoaded receive true, so the
                                    // activity removes the after-headline ad.
                                    adBean.setDesktopHeadlineAd(true);
                                    showData.add(adPosition, adBean);

                                    view.showNews(showData);
                                }
                            }
                        }
                    }));
        } else {
            // The cache path inserts no ad placeholder.
            addSubscription(NewsRepository.getInstance().observeNewsByChannel("Suspension")
                    .compose(RxSchedulers.<List<NewsBean>>getTransformer())
                    .subscribe(new Subscriber<List<NewsBean>>() {
                        @Override public void onNext(List<NewsBean> newsList) {
                            handleNews(newsList);
                        }

                        @Override public void onCompleted() {}

                        @Override public void onError(Throwable e) {}

                        public void handleNews(List<NewsBean> newsList) {
                            List<NewsBean> showData = filterNews(newsList);
                            if (showData.size() > 0) {
                                oldestBehotTime = newsList.get(newsList.size() - 1).getBehotTime();
                                view.showNews(showData);
                            }
                        }
                    }));
        }
    }

    /**
     * Marks and saves each visited item, takes the first item with an image as the headline at
     * index 0, and keeps up to three other items in order; the loop stops once both are filled.
     * Example: A, B(image), C, D, E gives B, A, C, D, and the loop breaks at D, so E is never
     * saved. With no image item the result is at most three items.
     */
    List<NewsBean> filterNews(List<NewsBean> newsList) {
        List<NewsBean> headlineData = new ArrayList<>();
        List<NewsBean> normalData = new ArrayList<>();
        for (NewsBean data : newsList) {
            data.setChannel("Suspension");
            NewsRepository.getInstance().saveNews(data);

            if (data.hasImage() && headlineData.size() == 0) {
                headlineData.add(0, data);
            } else {
                if (normalData.size() < 3) {
                    normalData.add(data);
                }
            }
            if (normalData.size() == 3 && headlineData.size() == 1) {
                break;
            }
        }
        headlineData.addAll(normalData);
        return headlineData;
    }

    /**
     * Both directions request the page that starts at oldestBehotTime.
     */
    public void loadNews(final boolean loadNewerNews) {
        long startTime = loadNewerNews ? oldestBehotTime : oldestBehotTime;
        addSubscription(ApiClient.getInstance().fetchNewsPage(1, null, startTime)
                .compose(RxSchedulers.<NewsApi.NewsListResponse>getTransformer())
                .subscribe(new Subscriber<NewsApi.NewsListResponse>() {
                    @Override
                    public void onNext(NewsApi.NewsListResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logInfo("desktop", "err:" + e.getLocalizedMessage());
                        e.printStackTrace();
                        // Stops the spinner for the direction that failed.
                        view.finishLoading(loadNewerNews);
                    }

                    public void handleResponse(NewsApi.NewsListResponse response) {
                        List<NewsBean> newsList = response.getItems();
                        Logger.logInfo("desktop", "success:" + newsList.size());
                        if (newsList.size() > 0) {
                            // A pull-down page moves newestBehotTime; a load-more page moves the
                            // older cursor.
                            if (loadNewerNews) {
                                newestBehotTime = newsList.get(0).getBehotTime();
                            } else {
                                oldestBehotTime = newsList.get(newsList.size() - 1).getBehotTime();
                            }

                            for (NewsBean data : newsList) {
                                data.setChannel("Suspension");
                                NewsRepository.getInstance().saveNews(data);
                            }

                            int cacheSize = AppPreferences.getInstance().getCacheSize();
                            // The ad goes at cacheSize - 1, capped at the page size: cacheSize 5
                            // with ten items gives index 4, with three items index 3, the end.
                            int adPosition = cacheSize - 1;
                            if (adPosition > newsList.size()) {
                                adPosition = newsList.size();
                            }
                            // 广告
                            newsList.add(adPosition, createAdBean());

                            // The page passed on includes the ad placeholder.
                            view.showNewsPage(newsList, loadNewerNews);
                        } else {
                            view.finishLoading(loadNewerNews);
                        }
                    }
                }));
    }

    public void loadAds() {
        AdManager.getInstance().loadDesktopEnterAd();
    }

    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates an ad placeholder of article type 7, remembers it as the one to fill, and starts a
     * banner preload.
     */
    private NewsBean createAdBean() {
        NewsBean newsBean = new NewsBean();
        newsBean.setArticleType(7);
        this.headlineAd = newsBean;
        AdManager.getInstance().preloadBannerAd();
        return newsBean;
    }

    /**
     * Delivered on the main thread because it calls the view. Type 4107 fills the placeholder: for
     * ad type 2 with show type 3 the first SDK ad object sets article type 7, 10 or 11 by its
     * class (other classes keep the current type); ad type 0 sets type 9. Type 4105 opens the ad
     * screen, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdItemWrapper adItemWrapper) {
        if (adItemWrapper.getType() == 4107) {
            AdEvent ad = adItemWrapper.getAdItem();
            NewsBean windowAdBean = headlineAd;

            if (ad != null) {
                if (ad.getAdType() == 2) {
                    if (ad.getModuleConfig().getShowType() == 3) {
                        List<SdkAdSourceAdWrapper> sdkAdSourceAdWrapperList = ad.getSdkAdSourceAdInfo().getAdViewList();
                        if (sdkAdSourceAdWrapperList != null && sdkAdSourceAdWrapperList.size() > 0) {
                            SdkAdSourceAdWrapper sdkAdSourceAdWrapper = sdkAdSourceAdWrapperList.get(0);
                            Object nativeAd = sdkAdSourceAdWrapper.getAdObject();

                            if (nativeAd instanceof NativeAd) {
                                Logger.logMessage("Facebook广告");
                                windowAdBean.setArticleType(7);
                            } else if (nativeAd instanceof NativeContentAd) {
                                Logger.logMessage("AdMob广告 NativeContentAd");
                                windowAdBean.setArticleType(10);
                            } else if (nativeAd instanceof NativeAppInstallAd) {
                                Logger.logMessage("AdMob广告 NativeAppInstallAd");
                                windowAdBean.setArticleType(11);
                            }

                            // Recorded so a later click on this ad object can be traced back to
                            // its event.
                            adInfoByObject.put(nativeAd, ad);
                            windowAdBean.setAdModuleInfoBean(ad);

                            view.onAdLoaded(windowAdBean.isDesktopHeadlineAd());
                        }
                    }
                } else if (ad.getAdType() == 0) {
                    Logger.logMessage("离线广告");
                    windowAdBean.setAdModuleInfoBean(ad);
                    windowAdBean.setArticleType(9);

                    view.onAdLoaded(windowAdBean.isDesktopHeadlineAd());
                }
            }
        } else if (adItemWrapper.getType() == 4105) {
            Logger.logInfo("desktop enter ad", adItemWrapper.getAdItem().toString());
            view.openAdScreen();
        }
    }

    /**
     * Delivered on the posting thread; the clicked payload is looked up in adInfoByObject, and
     * payloads never recorded there upload nothing.
     */
    @Subscribe
    public void onAdClick(PayloadItem adClick) {
        if (adClick.getType() == 4107) {
            AdEvent adEvent = adInfoByObject.get(adClick.getPayload());

            if (adEvent != null) {
                Logger.logMessage("onAdClick:" + adEvent);
                StatisticsManager.uploadAdClick(adEvent);
            }
        }
    }
}
