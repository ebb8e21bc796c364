/*
 * Lists discover channels, either all modules grouped under header rows or the channels of the
 * single module named by the "moduleId" extra. loadData shows the loading state and picks one of
 * two ApiClient requests; each request fills the shared channels list behind ChannelAdapter and
 * switches to content or to the retry layout. The rx Subscription is kept so onDestroy can
 * unsubscribe it. Tapping a row opens DiscoverNewsActivity with the same source code, and an
 * EventBus subscriber swaps in changed channels and logs subscribe or unsubscribe statistics.
 */
package com.g3.news.activity.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.adapter.ChannelAdapter;
import com.g3.news.activity.BaseActivity;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.event.channel.ChannelListEvent;
import com.g3.news.entity.model.DiscoverModule;
import com.g3.news.entity.model.NewsChannel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class FindMoreActivity extends BaseActivity {

    /**
     * Only "from" is set here, so an activity started this way has no moduleId and loads all
     * modules.
     */
    public static void start(Activity activity, int from) {
        Intent intent = new Intent(activity, FindMoreActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    private List<NewsChannel> channels;
    private ChannelAdapter adapter;
    private TextView titleView;
    private RecyclerView recyclerView;
    private View preLoadingLayout;
    private ViewGroup noNetworkLayout;

    /**
     * Read from the "from" extra, default 1; passed to the adapter, to DiscoverNewsActivity and to
     * the statistics events.
     */
    private int fromSource;

    /**
     * Holds only the most recent request; each loadData call overwrites it.
     */
    private Subscription subscription;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                // The no-network layout doubles as a retry button.
                case R.id.no_network_layout:
                    loadData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_more);

        readIntent();

        initViews();

        loadData();

        // Registration is undone in onDestroy before super.onDestroy().
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (subscription != null) {
            subscription.unsubscribe();
        }

        super.onDestroy();
    }

    private void readIntent() {
        fromSource = getIntent().getIntExtra("from", 1);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(clickListener);

        noNetworkLayout = (ViewGroup) findViewById(R.id.no_network_layout);
        noNetworkLayout.setOnClickListener(clickListener);
        preLoadingLayout = findViewById(R.id.pre_loading_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        channels = new ArrayList<>();
        adapter = new ChannelAdapter(this, channels);
        adapter.setFrom(fromSource);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setListener(new ItemAdapter.OnItemClickListener<NewsChannel>() {
            @Override
            public void onItemClick(int position, NewsChannel item, List<NewsChannel> previousChannels) {
                // The previous-channels list passed to the click listener is not used.
                DiscoverNewsActivity.start(FindMoreActivity.this, item, fromSource);
            }
        });
    }

    private void loadData() {
        // A missing or 0 moduleId means every module; otherwise the module's channels load and
        // moduleName becomes the title.
        int moduleId = getIntent().getIntExtra("moduleId", 0);
        String moduleName = getIntent().getStringExtra("moduleName");

        showLoading();
        if (moduleId == 0) {
            loadAllModules();
        } else {
            loadModuleChannels(moduleId);

            titleView.setText(moduleName);
        }
    }

    private void loadAllModules() {
        // Appends into the shared channels list and returns it. For modules A with two channels, B
        // with none and C with one, the list becomes A header, a1, a2, C header, c1, and B is
        // skipped.
        subscription = ApiClient.getInstance().getDiscoverModules().map(new Func1<List<DiscoverModule>, List<NewsChannel>>() {
            @Override
            public List<NewsChannel> call(List<DiscoverModule> modules) {
                for (DiscoverModule module : modules) {
                    if (module.getChannels() != null && !module.getChannels().isEmpty()) {
                        // Header row for the module, followed by its channels
                        NewsChannel moduleSeparator = new NewsChannel(module.getModuleId(), module.getTitle(), -1);
                        channels.add(moduleSeparator);
                        channels.addAll(module.getChannels());
                    }
                }
                return channels;
            }
        }).subscribe(new Action1<List<NewsChannel>>() {
            @Override
            public void call(List<NewsChannel> channelList) {
                showContent();
                // Refreshes the range covering the whole returned list.
                adapter.notifyItemRangeChanged(0, channelList.size());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                showNoNetwork();
            }
        });
    }

    private void loadModuleChannels(int moduleId) {
        subscription = ApiClient.getInstance().getModuleChannels(moduleId).subscribe(new Action1<List<NewsChannel>>() {
            @Override
            public void call(List<NewsChannel> newsChannels) {
                showContent();
                // Channels are appended to the shared list that the adapter already holds, and the
                // range starting at 0 is refreshed.
                channels.addAll(newsChannels);
                adapter.notifyItemRangeChanged(0, newsChannels.size());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                showNoNetwork();
            }
        });
    }

    /**
     * Each of the three show methods makes one of the loading, list and no-network views visible
     * and hides the other two.
     */
    public void showLoading() {
        preLoadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        preLoadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    public void showNoNetwork() {
        noNetworkLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        preLoadingLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribedChanged(ChannelListEvent channelListEvent) {
        // Reacts only to events whose targets include "4", and only once the list holds rows; only
        // the first channel in the event is checked.
        if (channelListEvent.getTargets().contains("4") && !channels.isEmpty()) {
            NewsChannel channel = channelListEvent.getChannels().get(0);
            if (channel != null) {
                for (int i = 0; i < channels.size(); i++) {
                    NewsChannel c = channels.get(i);
                    // Matching relies on NewsChannel.equals; the row is replaced by the event's
                    // copy so it shows the new state, and the loop stops at the first match.
                    if (channel.equals(c)) {
                        channels.set(i, channel);
                        adapter.notifyItemChanged(i);
                        if (channel.isSubscribed()) {
                            StatisticsManager.getInstance().newEvent("c000_subscription")
                                    .setTarget(channel.getName()).setSource(String.valueOf(fromSource)).send();
                        } else {
                            StatisticsManager.getInstance().newEvent("c000_unsubscribe")
                                    .setTarget(channel.getName()).setSource(String.valueOf(fromSource)).send();
                        }
                        break;
                    }
                }

            }
        }
    }
}
