/*
 * Posts a batch of follow and unfollow choices to the server in one call. Once the call yields a
 * result, it applies them to the local channel store and tells the callback. The ids go out as
 * comma-joined strings. The callback field is read only when the reply arrives, so it can be set
 * or replaced after submit.
 */
package com.g3.news.activity.discover;

import com.g3.news.data.ChannelManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.model.NewsChannel;

import java.util.List;

import rx.Subscriber;

/**
 * Sends the channels chosen and unchosen on the first-follow screen to the server and, once it
 * takes them, stores them as followed or drops them here.
 */
public class ChannelSubscribeManager {

    /**
     * Tells the caller how submit ended: onSuccess after the local store is updated, or onFailure
     * on an error, with nothing stored.
     */
    public interface SubscribeCallback {
        void onSuccess();

        void onFailure();
    }

    private SubscribeCallback mCallback;

    public void setCallback(SubscribeCallback callback) {
        mCallback = callback;
    }

    /**
     * Either list may be empty, which sends null for that side. onNext walks these same list
     * instances when the reply arrives, so any changes made to them meanwhile are what gets
     * stored.
     */
    public void submit(final List<NewsChannel> subscribed, final List<NewsChannel> unsubscribed) {
        ApiClient.getInstance().subscribeChannels(joinIds(subscribed), joinIds(unsubscribed))
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mCallback != null) {
                            mCallback.onFailure();
                        }
                    }

                    // Local changes happen only if the call emits: followed channels are saved
                    // with type 3, dropped ones are removed under type 3, and only then is
                    // onSuccess called. A call that completes without emitting calls neither
                    // callback.
                    @Override
                    public void onNext(Void result) {
                        for (NewsChannel channel : subscribed) {
                            channel.setSubscribed(true);
                            channel.setChannelType(3);
                            ChannelManager.getInstance().saveChannel(channel);
                        }
                        for (NewsChannel channel : unsubscribed) {
                            channel.setSubscribed(false);
                            ChannelManager.getInstance().removeChannel(channel.getChannelId(), 3);
                        }
                        if (mCallback != null) {
                            mCallback.onSuccess();
                        }
                    }
                });
    }

    /**
     * The channel ids comma-separated, or null for none.
     */
    private static String joinIds(List<NewsChannel> channels) {
        StringBuilder ids = new StringBuilder();
        for (NewsChannel channel : channels) {
            // The comma goes before every id but the first, so ids 5 and 9 give "5,9" with no
            // trailing comma.
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(channel.getChannelId());
        }
        return ids.length() > 0 ? ids.toString() : null;
    }
}
