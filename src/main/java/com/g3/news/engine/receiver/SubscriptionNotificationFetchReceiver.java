/*
 * Handles the repeating subscription notification broadcast. It reads a semicolon-separated config
 * from app preferences, picks up to a configured number of subscribed channels at random without
 * repeats, and requests a page of news for each through the API client. Each request reports to
 * statistics on failure, either when it errors or when it returns no items. Nothing happens unless
 * the action matches and the config is present.
 */
package com.g3.news.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.net.GoNewsHttpService;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.data.ChannelManager;
import com.g3.news.util.Logger;

import java.util.List;
import java.util.Random;

import rx.Subscriber;

/**
 * 处理refetch个性化订阅推送
 */
public class SubscriptionNotificationFetchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("SubscriptionNotificationFetchReceiver", "onReceive " + intent.getAction());
        // Only this action is handled; any other action leaves the receiver doing nothing.
        if (intent.getAction().equals("com.g3.news.repeat.request.notification.subscription")) {
            // 查看订阅渠道列表
            List<NewsChannel> channelData = ChannelManager.getInstance().getSubscribedChannels();
            // 获取随机要推送的个性化订阅数目
            String config = AppPreferences.getInstance().getStringValue("notification_topcis_time");
            // Without the stored config, no channel is picked and no request is made.
            if (config != null) {
                // The config is split on semicolons and fields 2 and 3 are parsed as ints. For
                // example, "a;b;2;5" gives two channels of five items each. Fewer than four fields
                // or a non-number throws here.
                int topicNum = Integer.parseInt(config.split(";")[2]);
                int pageSize = Integer.parseInt(config.split(";")[3]);

                // The loop ends after topicNum picks or once the list is empty. Removing each pick
                // means no channel is requested twice, so topicNum 3 with two subscribed channels
                // makes two requests. The removal acts on the list the channel manager returned.
                for (int i = 0; i < topicNum && channelData.size() != 0; i++) {
                    // 从所有订阅列表中随机选出一个渠道
                    NewsChannel channel = channelData.remove(new Random().nextInt(channelData.size())); // 随机移除一个对象，返回被移除的对象
                    // Requests are subscribed one after another without waiting, and their results
                    // arrive independently.
                    ApiClient.getInstance().getChannelNews(channel.getChannelId(), pageSize)
                            .subscribe(new Subscriber() {
                                // Completion needs no action; all reporting happens in onError and
                                // onNext.
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed request uploads the notification failure event with
                                    // entrance 1 and tab 3.
                                    StatisticsManager.getInstance().newEvent("t000_notifi_failed")
                                            .setEntrance("1")
                                            .setTab("3")
                                            .upload();
                                }

                                @Override
                                public void onNext(Object o) {
                                    // The raw Subscriber hands over an Object, so the result is
                                    // cast to the news list response.
                                    checkServiceRemoved(((GoNewsHttpService.NewsListResponse) o));
                                }

                                public void checkServiceRemoved(GoNewsHttpService.NewsListResponse resp) {
                                    // An empty item list uploads the same event as onError but
                                    // with entrance 2, so the two failure causes can be told
                                    // apart. A non-empty list only logs.
                                    if (resp.getItems().size() > 0) {
                                        Logger.logInfo("SubscriptionNotificationFetchReceiver", "推送服务已经被移除");
                                    } else {
                                        StatisticsManager.getInstance().newEvent("t000_notifi_failed")
                                                .setEntrance("2")
                                                .setTab("3")
                                                .upload();
                                    }
                                }
                            });
                }
            }
        }
    }
}
