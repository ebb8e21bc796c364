package com.g3.news.activity.detail;

import android.app.Activity;
import android.widget.ImageView;

import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Follows or unfollows one channel on the server and tells its listeners the channel's state
 * afterwards. The listeners update the channel and the screen; on a failure they are told the
 * state the channel still has.
 */
public class ChannelSubscriptionController {

    public interface SubscriptionListener {
        void onSubscriptionChanged(boolean subscribed);
    }

    private final NewsChannel mChannel;
    private final List<SubscriptionListener> mListeners = new ArrayList<>();
    private String mSubscribedMessage;
    private String mUnsubscribedMessage;

    public ChannelSubscriptionController(NewsChannel channel) {
        mChannel = channel;
    }

    public void addListener(SubscriptionListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(SubscriptionListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The toasts shown once the channel is followed or unfollowed.
     */
    public void setToastMessages(String subscribedMessage, String unsubscribedMessage) {
        mSubscribedMessage = subscribedMessage;
        mUnsubscribedMessage = unsubscribedMessage;
    }

    public void loadChannelImage(Activity activity, ImageView imageView) {
        if (mChannel.getImage() != null) {
            ImageLoader.with(activity).load(mChannel.getImage()).into(imageView);
        }
    }

    /**
     * Follows the channel if it is not followed, else unfollows it; source tells the statistics
     * which screen asked.
     */
    public void toggleSubscription(final int source) {
        final boolean subscribe = !mChannel.isSubscribed();
        String channelId = String.valueOf(mChannel.getChannelId());
        ApiClient.getInstance().subscribeChannels(subscribe ? channelId : null, subscribe ? null : channelId)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyListeners(mChannel.isSubscribed());
                    }

                    @Override
                    public void onNext(Void result) {
                        String message = subscribe ? mSubscribedMessage : mUnsubscribedMessage;
                        if (message != null) {
                            ToastUtils.show(message);
                        }
                        StatisticsManager.getInstance().newEvent(subscribe ? "c000_subscription" : "c000_unsubscribe")
                                .setTarget(mChannel.getName()).setSource(String.valueOf(source)).send();
                        notifyListeners(subscribe);
                    }
                });
    }

    private void notifyListeners(boolean subscribed) {
        for (SubscriptionListener listener : new ArrayList<>(mListeners)) {
            listener.onSubscriptionChanged(subscribed);
        }
    }
}
