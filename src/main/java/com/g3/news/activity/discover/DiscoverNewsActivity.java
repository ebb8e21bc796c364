/*
 * Shows one news channel's page: a collapsing header with the channel image, name, subscribe
 * button and notification toggle, above a NewsListFragment for that channel. start() passes the
 * channel and a source code through the Intent, and onCreate binds the views before loadChannel
 * wires them to the channel and to a ChannelSubscriptionController. Subscription results return
 * through subscriptionListener, which updates the header, saves or removes the channel in
 * ChannelManager and posts a ChannelStateEvent on the EventBus. resumeTime and visibleDuration
 * track foreground time, which onDestroy reports in seconds together with the source code.
 */
package com.g3.news.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.activity.BaseActivity;
import com.g3.news.activity.detail.ChannelSubscriptionController;
import com.g3.news.activity.main.NewsListFragment;
import com.g3.news.data.ChannelManager;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.event.channel.ChannelEventFactory;
import com.g3.news.entity.event.channel.ChannelStateEvent;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.util.DensityUtil;
import com.g3.news.util.ToastUtils;
import com.g3.news.ui.BubblesView;

import org.greenrobot.eventbus.EventBus;

public class DiscoverNewsActivity extends BaseActivity {

    /**
     * Returns without starting anything for a null channel or one whose id is 0, because
     * loadChannel looks the channel up by that id.
     */
    public static void start(Context context, NewsChannel channel, int from) {
        if (channel == null || channel.getChannelId() == 0) {
            return;
        }
        Intent intent = new Intent(context, DiscoverNewsActivity.class);
        intent.putExtra("discover_from", from);
        intent.putExtra("discover_news_channel", channel);
        context.startActivity(intent);
    }

    private ImageView backButton;
    private ImageView channelImage;
    private TextView channelName;
    private ImageView subscribeButton;
    private ViewGroup nameLayout;
    private ImageView notificationIcon;
    private BubblesView bubblesView;

    private NewsChannel channel;
    /**
     * Read from the "discover_from" extra (default 0) and sent as the source of the duration
     * statistic.
     */
    private int fromSource;
    /**
     * Start of the current visible interval in milliseconds; 0 means no interval is being counted.
     */
    private long resumeTime;
    /**
     * Total visible time in milliseconds, summed over every resume/pause pair.
     */
    private long visibleDuration = 0;

    private ChannelSubscriptionController subscriptionController;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.subscribe_btn:
                    // The button stays disabled until onSubscriptionChanged re-enables it, so a
                    // second tap cannot start another toggle before the first result arrives.
                    subscribeButton.setEnabled(false);
                    subscriptionController.toggleSubscription(6);
                    break;
                case R.id.notification_icon:
                    // enable holds the old state, so the toast, the icon, the saved channel and
                    // the statistic event name all describe the new, flipped state.
                    boolean enable = channel.isNotificationEnable();
                    ToastUtils.show(enable ? getString(R.string.push_notification_off)
                            : getString(R.string.push_notification_on));
                    channel.setNotificationEnable(!enable);
                    notificationIcon.setSelected(!enable);

                    ChannelManager.getInstance().saveChannel(channel);

                    StatisticsManager.getInstance().newEvent(enable ? "c000_notifi_topic_off" : "c000_notifi_topic_on")
                            .setSource("2").setContent(channel.getName()).send();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_news);

        initViews();

        loadChannel();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);

        channelImage = (ImageView) findViewById(R.id.channel_img);
        channelName = (TextView) findViewById(R.id.channel_name);
        subscribeButton = (ImageView) findViewById(R.id.subscribe_btn);
        nameLayout = (ViewGroup) findViewById(R.id.name_layout);
        notificationIcon = (ImageView) findViewById(R.id.notification_icon);

        bubblesView = (BubblesView) findViewById(R.id.bubbles_view);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        // Moves and shrinks the header views while the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Pixel distances are converted from dp once, when the listener is created, rather
            // than on every offset change.
            final int nameOffsetY = DensityUtil.dpToPx(DiscoverNewsActivity.this, 8.0F);
            final int avatarOffsetY = DensityUtil.dpToPx(DiscoverNewsActivity.this, 28.0F);
            final int avatarOffsetX = DensityUtil.dpToPx(DiscoverNewsActivity.this, 76.0F);
            final int nameOffsetX = DensityUtil.dpToPx(DiscoverNewsActivity.this, 112.0F);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float offsetLimit = appBarLayout.getTotalScrollRange();
                // verticalOffset runs from 0 (expanded) to minus the total scroll range, so
                // offsetPercent runs from 0 to 1 (fully collapsed).
                float offsetPercent = Math.abs(verticalOffset) * 1.0f / offsetLimit;

                // At full collapse the image shifts by avatarOffsetX minus half the bar width;
                // with a 1080 px bar and 76 dp = 228 px that is -312 px, and -156 px halfway.
                channelImage.setTranslationX((avatarOffsetX - appBarLayout.getWidth() / 2) * offsetPercent);
                channelImage.setTranslationY((appBarLayout.getHeight() / 2 - avatarOffsetY) * offsetPercent);
                // Scale falls linearly from 1 at rest to 5/7, about 0.71, at full collapse.
                channelImage.setScaleX(1 - 2 * offsetPercent / 7);
                channelImage.setScaleY(1 - 2 * offsetPercent / 7);

                nameLayout.setTranslationX((nameOffsetX + (nameLayout.getWidth() - appBarLayout.getWidth()) / 2) * offsetPercent);
                nameLayout.setTranslationY(nameOffsetY * offsetPercent);

                // The icon fades and shrinks twice as fast as the collapse, reaching 0 when
                // offsetPercent is 0.5.
                notificationIcon.setAlpha(1 - offsetPercent * 2);
                notificationIcon.setScaleX(1 - offsetPercent * 2);
                notificationIcon.setScaleY(1 - offsetPercent * 2);
            }
        });
    }

    /**
     * Shows the bubble guide at most once: only while the preference says it was not shown and the
     * notification icon is visible and fully opaque, meaning the header is expanded; the flag is
     * set only after the bubble appears 500 ms later.
     */
    private void showBubblesIfNeeded() {
        if (!AppPreferences.getInstance().isBubbleGuideShown()) {
            if (notificationIcon.getVisibility() == View.VISIBLE && notificationIcon.getAlpha() == 1) {
                bubblesView.setDependentView(notificationIcon);
                bubblesView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bubblesView.showDefault();
                        AppPreferences.getInstance().setBubbleGuideShown();
                    }
                }, 500);
            }
        }
    }

    private void loadChannel() {
        NewsChannel paramChannel = getIntent().getParcelableExtra("discover_news_channel");
        // The stored copy from ChannelManager is preferred, so its subscription and notification
        // state win over the Intent parcel, which is used only when no stored copy exists.
        channel = ChannelManager.getInstance().findChannel(paramChannel.getChannelId());
        if (channel == null) {
            channel = paramChannel;
        }

        fromSource = getIntent().getIntExtra("discover_from", 0);

        if (channel == null) {
            finish();
        }

        backButton.setOnClickListener(clickListener);
        channelName.setText(channel.getName());

        subscribeButton.setSelected(channel.isSubscribed());
        subscribeButton.setOnClickListener(clickListener);

        notificationIcon.setVisibility(channel.isSubscribed() ? View.VISIBLE : View.GONE);
        notificationIcon.setSelected(channel.isNotificationEnable());
        notificationIcon.setOnClickListener(clickListener);

        // The listener added here is removed again in onDestroy.
        subscriptionController = new ChannelSubscriptionController(channel);

        subscriptionController.addListener(subscriptionListener);
        subscriptionController.loadChannelImage(this, channelImage);
        subscriptionController.setToastMessages(
                getString(R.string.buzz_add),
                getString(R.string.buzz_delete));

        // Uses replace rather than add, so after recreation the restored fragment is swapped out
        // instead of stacked under a new one.
        NewsListFragment channelFragment = NewsListFragment.newInstance(channel);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, channelFragment).commit();
        channelFragment.setUserVisibleHint(true);

        // Starts the first visible interval; onResume restarts it on each return to the
        // foreground.
        resumeTime = System.currentTimeMillis();
    }

    private ChannelSubscriptionController.SubscriptionListener subscriptionListener = new ChannelSubscriptionController.SubscriptionListener() {
        @Override
        public void onSubscriptionChanged(boolean successful) {
            if (channel == null) {
                return;
            }

            // successful is treated as the resulting subscribed state: true subscribes and saves
            // the channel, false unsubscribes it, turns its notifications off and removes it.
            notificationIcon.setVisibility(successful ? View.VISIBLE : View.GONE);
            notificationIcon.setSelected(channel.isNotificationEnable());
            subscribeButton.setSelected(successful);

            int eventType;
            if (successful) {
                channel.setNew(true);

                eventType = 0;
                channel.setSubscribed(true);
                // Type 3 is also the type passed to removeChannel in the unsubscribe branch.
                channel.setChannelType(3);

                ChannelManager.getInstance().saveChannel(channel);

                showBubblesIfNeeded();
            } else {
                eventType = 1;
                channel.setSubscribed(false);
                channel.setNotificationEnable(false);

                ChannelManager.getInstance().removeChannel(channel.getChannelId(), 3);
            }

            // Event type 0 announces a subscription and 1 an unsubscription.
            ChannelStateEvent event = ChannelEventFactory.create(eventType, channel, "1", "0", "2", "3", "4");
            EventBus.getDefault().post(event);

            subscribeButton.setEnabled(true);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        accumulateVisibleTime();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeTime = System.currentTimeMillis();

        showBubblesIfNeeded();
    }

    /**
     * Adds the time since the last resume and zeroes resumeTime, so onPause followed by onDestroy
     * counts once: resumed at 10,000 and paused at 25,000 adds 15,000, and onDestroy then adds
     * nothing.
     */
    private void accumulateVisibleTime() {
        if (resumeTime > 0) {
            visibleDuration += System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscriptionController != null) {
            subscriptionController.removeListener(subscriptionListener);
        }

        accumulateVisibleTime();

        // Duration is sent in whole seconds by integer division, so 15,999 ms reports 15.
        StatisticsManager.getInstance().newEvent("f000_topic_content")
                .setSource(String.valueOf(fromSource))
                .setDuration(String.valueOf(visibleDuration / 1000))
                .send();
    }
}
