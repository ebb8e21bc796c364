/*
 * Handles background news fetches on an IntentService worker, with the work chosen by the intent
 * action. "notification_recommendation" fetches related news, replaces the
 * "RecommendedNotificationBar" channel and sends its first item as notification 2. Other actions
 * fetch type-1 news, where "window_news" stores two items in "DailyRecommendation" and
 * "notification_news" sends one item as notification 1. Both notification paths build a
 * NotificationMessage and pass it to broadcastNotification, which sends it as the
 * "com.g3.news.statistics.notification" broadcast.
 */
package com.g3.news.engine.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.g3.news.data.NewsRepository;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.entity.model.NotificationMessage;
import com.g3.news.util.AppUtils;
import com.g3.news.util.Logger;
import com.g3.news.util.RxSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.functions.Func1;

public class FetchNewsService extends IntentService {

    public FetchNewsService() {
        super("FetchNewsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        // A null action throws NullPointerException here. The refresh time is saved before the
        // request, so it records the attempt even when the fetch fails, and onError ignores
        // failures.
        if(intent.getAction().equals("notification_recommendation")){
            AppPreferences.getInstance().saveLong("notification_recommend_refresh_time", System.currentTimeMillis());
            // The request passes the current time and 0, and unlike the other branch it is not
            // composed with RxSchedulers.
            ApiClient.getInstance().fetchRelatedNews(System.currentTimeMillis(),0).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    handleRecommendResponse((NewsApi.NewsListResponse) o);
                }

                public void handleRecommendResponse(NewsApi.NewsListResponse response){
                    // The offset is stored before the empty check, so it is kept even when no
                    // items arrive.
                    AppPreferences.getInstance().saveInt("notification_recommend_offset", response.getOffset());
                    List<NewsBean> recommendNewsBeans = response.getHotItems();
                    if (recommendNewsBeans.isEmpty()) {
                        return;
                    }
                    NewsRepository.getInstance().deleteNewsByChannel("RecommendedNotificationBar");
                    // Items are saved from last to first, each tagged with the notification
                    // channel, so the first hot item is written last.
                    for(int i = recommendNewsBeans.size() - 1; i >= 0; i--) {
                        NewsBean newsBean = recommendNewsBeans.get(i);
                        newsBean.setChannel("RecommendedNotificationBar");
                        NewsRepository.getInstance().saveNews(newsBean);
                    }
                    // The first hot item becomes the notification. An empty list returns above,
                    // before the channel is cleared.
                    notifyNewsBean(recommendNewsBeans.get(0));
                }
            });

        }else {
            // Only the item list is passed on. "window_news" needs more than two items before it
            // stores anything, and any other action falls to the default and does nothing.
            ApiClient.getInstance().fetchNewsByType(1, null)
                    .compose(RxSchedulers.getTransformer())
                    .map(new Func1<Object, Object>() {
                        @Override
                        public Object call(Object response) {
                            return extractItems((NewsApi.NewsListResponse) response);
                        }

                        public List<NewsBean> extractItems(NewsApi.NewsListResponse response) {
                            return response.getItems();
                        }
                    })
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.logInfo("FetchNewsService", "GET DATA FROM NET ERROR!" + e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            handleNewsList((List<NewsBean>) o);
                        }

                        public void handleNewsList(List<NewsBean> newsBeans) {
                            Logger.logInfo("FetchNewsService", action + " GET DATA FROM NET SUCCESS! LINKS LENGTH:" + newsBeans.size());
                            switch (action) {
                                case "window_news":
                                    if (newsBeans.size() > 2) {
                                        List<NewsBean> list = selectImageNews(newsBeans);
                                        for (NewsBean newsBean : list) {
                                            newsBean.setChannel("DailyRecommendation");
                                            NewsRepository.getInstance().saveNews(newsBean);
                                        }
                                    }
                                    break;
                                case "notification_news":
                                    sendNewsNotification(newsBeans);
                                    break;
                                default:
                                    //unknown action
                                    break;
                            }

                        }
                    });
        }

    }

    /**
     * Uses the first image as icon when there is one, picks the title by time of day and sends the
     * message as notification 2; no text is set here.
     */
    private void notifyNewsBean(NewsBean news) {
        final NotificationMessage msg = new NotificationMessage();
        msg.setNewsBean(news);
        if (news.hasImage()) {
            msg.setIconUrl(((NewsImage) news.getImages().get(0)).getUrl());
        }
        setNotificationTitle(msg);
        broadcastNotification(msg, 2);
    }

    private void setNotificationTitle(NotificationMessage msg) {
        int dayPeriod = AppUtils.getDayPeriod();
        String titleAm = AppPreferences.getInstance().getStringValue("notification_daily_am");
        String titlePm = AppPreferences.getInstance().getStringValue("notification_daily_pm");
        String titleEve = AppPreferences.getInstance().getStringValue("notification_daily_eve");
        String title;
        // Period 0 uses the am title, 1 the pm title, and any other value the evening title.
        switch (dayPeriod) {
            case 0:
                title = titleAm;
                break;
            case 1:
                title = titlePm;
                break;
            default:
                title = titleEve;
                break;
        }
        msg.setTitle(title);
    }


    /**
     * Uses the first item that has an image, with its first image URL as icon. If no item has an
     * image, the first item is used without an icon, and an empty list throws
     * IndexOutOfBoundsException.
     */
    private void sendNewsNotification(List<NewsBean> beans) {
        final NotificationMessage msg = new NotificationMessage();
        NewsBean newsBean = null;
        for (NewsBean newsBeanTemp : beans) {
            if (newsBeanTemp.hasImage()) {
                Logger.logInfo("FetchNewsService","大图通知");
                String iconUrl = ((NewsImage) newsBeanTemp.getImages().get(0)).getUrl();
                msg.setIconUrl(iconUrl);
                newsBean = newsBeanTemp;
                break;
            }
        }
        if (newsBean == null) {
            newsBean = beans.get(0);
            Logger.logInfo("FetchNewsService","无图通知");
        }
        msg.setNewsBean(newsBean);
        msg.setText(newsBean.getTitle());
        broadcastNotification(msg, 1);
    }

    /**
     * Every notification vibrates without ringing and shows the indicator. The same id goes into
     * both notification_id and notification_from, so 1 marks the news path and 2 the
     * recommendation path.
     */
    private void broadcastNotification(NotificationMessage msg, int notificationId) {
        msg.setIndicator(true);
        msg.setRing(false);
        msg.setVibrate(true);

        Intent localIntent = new Intent("com.g3.news.statistics.notification");
        Bundle bundle = new Bundle();
        bundle.putParcelable("notification_news_key", msg);
        localIntent.putExtras(bundle);
        localIntent.putExtra("notification_id", notificationId);
        localIntent.putExtra("notification_from", notificationId);
        sendBroadcast(localIntent);
    }

    /*
    * Picks two news items, preferring ones with images; the rest are filled
    * from the head of the list.
    */
    private List<NewsBean> selectImageNews(List<NewsBean> list) {
        // Works on a copy because the fill loop removes from its head, leaving the caller's list
        // unchanged.
        List<NewsBean> newsLinks4Query = new ArrayList<NewsBean>();
        newsLinks4Query.addAll(list);

        List<NewsBean> mImageNewsList = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (NewsBean newsBean : newsLinks4Query) {
            // select image news first
            if (!newsBean.hasImage() || ids.contains(newsBean.getNewsId())) {
                continue;
            }
            Logger.logInfo("FetchNewsService","带图新闻");
            mImageNewsList.add(newsBean);
            ids.add(newsBean.getNewsId());
            if (mImageNewsList.size() == 2) // 取其中的两条图片新闻
                return mImageNewsList;
        }

        // Example: for [A, B with image, C], the image pass picks only B; the fill loop then
        // removes A, whose id was not chosen, and returns [B, A].
        while (mImageNewsList.size() < 2) {
            NewsBean newsBean = newsLinks4Query.remove(0);
            if (!ids.contains(newsBean.getNewsId())) {
                Logger.logInfo("FetchNewsService","默认新闻");
                mImageNewsList.add(newsBean);
            }
        }

        return mImageNewsList;
    }
}
