/*
 * First-run screen where the user picks channels from a recommended list shown as chips in a
 * FlowLayout. onCreate binds views, starts the asynchronous load and then creates the
 * ChannelSubscribeManager and the two change lists that clicks use. Each tap toggles a chip and
 * records the change against the loaded state: selectedChannels holds new subscriptions and
 * deselectedChannels holds removals, while selecting a chip can insert its sub-channels right
 * after it. Confirm submits both lists, and finish is overridden so leaving the screen always
 * opens MainActivity.
 */
package com.g3.news.activity.discover;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.util.ToastUtils;
import com.g3.news.ui.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FirstSubFlowActivity extends AppCompatActivity {
    private FlowLayout flowLayout;
    private TextView skipButton;
    private TextView confirmButton;
    private TextView guideText;

    private View preLoadingLayout;
    private View noNetworkLayout;

    private ChannelSubscribeManager subscribeManager;

    private List<NewsChannel> channels;
    private List<NewsChannel> selectedChannels;
    private List<NewsChannel> deselectedChannels;
    /**
     * Number of channels already subscribed when the list was loaded; updateConfirmState adds
     * selections to it and subtracts deselections.
     */
    private int subscribedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_subscribe);

        initViews();

        loadChannels();

        initSubscribeManager();
    }

    private void initViews() {
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        skipButton = (TextView) findViewById(R.id.skip_btn);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        guideText = (TextView) findViewById(R.id.tv_guide);
        preLoadingLayout = findViewById(R.id.pre_loading_layout);
        noNetworkLayout = findViewById(R.id.no_network_layout);

        String guideStr = "<font color='#999999'>Follow</font><font color='#f94f4f'> 3 </font><font color='#999999'>or more buzz</font>";
        guideText.setText(Html.fromHtml(guideStr));

        skipButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        noNetworkLayout.setOnClickListener(clickListener);
    }


    private void loadChannels() {
        showLoading();
        // onNext replaces channels with the server list and builds one chip per channel in the
        // same order, which onChannelClicked relies on to map a chip index to a channel.
        ApiClient.getInstance().getRecommendedChannels().subscribe(new Subscriber<List<NewsChannel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                FirstSubFlowActivity.this.showError();
            }

            @Override
            public void onNext(List<NewsChannel> newsChannels) {
                FirstSubFlowActivity.this.showContent();

                FirstSubFlowActivity.this.channels = newsChannels;
                populateFlow();
            }
        });
    }

    private void populateFlow() {
        for (NewsChannel channel : channels) {
            if (channel.isSubscribed()) {
                subscribedCount++;
            }
            flowLayout.addView(createChannelView(channel));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no_network_layout:
                    loadChannels();
                    break;

                case R.id.skip_btn:
                    onSkipClicked();
                    break;

                case R.id.confirm_btn:
                    onConfirmClicked();
                    break;

                case R.id.ll_check:
                    onChannelClicked(v);
                    break;
            }
        }
    };

    private void onChannelClicked(View v) {
        // The chip's index in the flow equals its channel's index in channels, because chips and
        // sub-channels are inserted at matching positions in both.
        int index = flowLayout.indexOfChild(v);
        NewsChannel channel = channels.get(index);

        boolean selected = !v.isSelected();
        v.setSelected(selected);

        if (selected) {
            // Re-selecting a chip that was deselected only cancels that removal; otherwise the
            // channel is marked new and added once to selectedChannels.
            if (deselectedChannels.contains(channel)) {
                deselectedChannels.remove(channel);
            } else {
                channel.setNew(true);
                if (!selectedChannels.contains(channel)) {
                    selectedChannels.add(channel);
                }
            }
            // Selecting a channel reveals its sub-channels right after it
            if (channel.getChannels() != null && channel.getChannels().size() > 0) {
                for (int i = 0; i < channel.getChannels().size(); i++) {
                    flowLayout.addViewAnimated(createChannelView(channel.getChannels().get(i)), index + 1 + i);
                }
                channels.addAll(index + 1, channel.getChannels());
                channel.getChannels().clear();
            }
        } else {
            // Mirrors the select branch: deselecting a new pick cancels it, and deselecting a
            // loaded subscription records it once in deselectedChannels.
            if (selectedChannels.contains(channel)) {
                selectedChannels.remove(channel);
            } else {
                if (!deselectedChannels.contains(channel)) {
                    deselectedChannels.add(channel);
                }
            }
        }

        setItemBackground(channel.getStyle(), v);
        setCheckVisible(selected, v);
        updateConfirmState();
    }

    private void updateConfirmState() {
        // Counts effective subscriptions as loaded plus added minus removed, and highlights
        // confirm from 3 up, as the guide text asks: 1 loaded, 3 added and 1 removed gives 3.
        boolean selected = selectedChannels.size() + subscribedCount - deselectedChannels.size() > 2;
        confirmButton.setSelected(selected);
    }

    private void setItemBackground(int style, View v) {
        // Style 1 gets the first background; any other style value gets the second.
        if (style == 1) {
            v.setBackgroundResource(R.drawable.first_sub_item_bg_1);
        } else {
            v.setBackgroundResource(R.drawable.first_sub_item_bg_2);
        }
    }

    private void setCheckVisible(boolean visible, View v) {
        View ivCheck = v.findViewById(R.id.iv_check);
        ivCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onSkipClicked() {
        // With no pending changes, skip exits at once; otherwise a dialog asks first, because the
        // picks would be lost.
        if (selectedChannels.size() <= 0 && deselectedChannels.size() <= 0) {
            skipAndExit();
        } else {
            showSkipDialog();
        }
    }

    private void showSkipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lost_subscription));
        builder.setMessage(getString(R.string.skip_anyway));
        // The positive button only dismisses the dialog; the negative one skips.
        builder.setPositiveButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(getString(R.string.skip2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                skipAndExit();
            }
        });
        builder.create().show();
    }

    private void skipAndExit() {
        StatisticsManager.getInstance().newEvent("c000_subscription_skip").send();
        this.finish();
    }

    private void onConfirmClicked() {
        // With no changes, confirm closes the screen only when something was already subscribed
        // and otherwise does nothing.
        if (selectedChannels.size() <= 0 && deselectedChannels.size() <= 0) {
            if (subscribedCount > 0) {
                finish();
            }
        } else {
            // The result returns through subscribeCallback: failure shows a toast and stays on the
            // screen, success finishes.
            subscribeManager.submit(selectedChannels, deselectedChannels);
        }
    }


    private void initSubscribeManager() {
        subscribeManager = new ChannelSubscribeManager();
        subscribeManager.setCallback(subscribeCallback);
        selectedChannels = new ArrayList<>();
        deselectedChannels = new ArrayList<>();
    }

    private ChannelSubscribeManager.SubscribeCallback subscribeCallback = new ChannelSubscribeManager.SubscribeCallback() {
        @Override
        public void onFailure() {
            ToastUtils.showFailure(FirstSubFlowActivity.this.getString(R.string.subscribe_fail));
        }

        @Override
        public void onSuccess() {
            ToastUtils.showSuccess(FirstSubFlowActivity.this.getString(R.string.subscribe_succeed));

            finish();
        }
    };


    private View createChannelView(NewsChannel channel) {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.first_sub_flow_btn, flowLayout, false);
        TextView tvCheck = (TextView) ll.findViewById(R.id.tv_check);
        tvCheck.setText(channel.getName());
        ll.setOnClickListener(clickListener);
        setItemBackground(channel.getStyle(), ll);
        // Initial chip selection and check mark follow the channel's loaded subscription state.
        ll.setSelected(channel.isSubscribed());
        setCheckVisible(channel.isSubscribed(), ll);
        return ll;
    }

    private void showLoading() {
        preLoadingLayout.setVisibility(View.VISIBLE);
        flowLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    private void showError() {
        preLoadingLayout.setVisibility(View.GONE);
        flowLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        preLoadingLayout.setVisibility(View.GONE);
        flowLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The statistic is sent after the default back handling.
        StatisticsManager.getInstance().newEvent("c000_app_return").send();
    }

    /**
     * Every call to finish, from skip, confirm or a successful submit, first opens MainActivity
     * with a slide transition.
     */
    @Override
    public void finish() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        super.finish();
    }
}
