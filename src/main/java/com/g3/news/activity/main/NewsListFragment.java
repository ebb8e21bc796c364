/*
 * Shows one news channel as a recycler list with pull-to-refresh, load-more, a sliding prompt and
 * a no-network view, implementing NewsListView for the MainPresenter created in onCreate. When the
 * page becomes visible with an empty list it asks the presenter for local news after a short
 * delay. showNews prepends them and, if no scroll state was saved, starts a network refresh
 * through startInitialLoad, which calls the same listener a pull gesture uses. Refresh results
 * return through showRefreshedNews, showUpdatedNews or showNetworkError, and load-more results
 * through showMoreNews. GIF players are paused, resumed and released with the fragment lifecycle.
 */
package com.g3.news.activity.main;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import animator.ListItemAnimator;

import com.g3.news.R;
import com.g3.news.activity.BrowserActivity;
import com.g3.news.activity.HotNewsActivity;
import com.g3.news.activity.TopicActivity;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.adapter.NewsListAdapter2;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.engine.video.ijkplayer.GifPlayerManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.ui.XRecyclerView;
import com.g3.news.ui.refreshlayout.RefreshAnimDrawable;
import com.g3.news.ui.refreshlayout.RefreshLayout;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DensityUtil;
import com.g3.news.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class NewsListFragment extends Fragment implements NewsListContract.NewsListView {
    // newInstance constructor for creating fragment with arguments
    public static NewsListFragment newInstance(NewsChannel channel) {
        // The channel travels in the arguments bundle so onCreate can read it back, including
        // after the system recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CHANNEL_ITEM, channel);
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String ARG_CHANNEL_ITEM = "ARG_CHANNEL_ITEM";
    private static final String TAG = NewsListFragment.class.getName();
    private static final String LIST_STATE_KEY = "list_state";

    private NewsChannel channel;
    protected XRecyclerView recyclerView;
    protected NewsListAdapter2 adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RefreshLayout refreshLayout;
    private LinearLayout noNetworkLayout;
    private LinearLayout preLoadingLayout;
    private TextView refreshPrompt;
    private MainPresenter presenter;
    private String channelName;
    /**
     * Scroll position restored once news are shown; it comes from the saved bundle in onCreate or
     * from onSaveInstanceState.
     */
    private Parcelable listState;

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Set when a network refresh starts and cleared by the refresh, update and error callbacks;
     * onLoadMore checks it so a load-more does not start during a refresh.
     */
    private boolean isLoadingNews = false;
    /**
     * Copy of the last visibility hint. onStart and onStop use it so page-duration tracking runs
     * only for the page the user sees.
     */
    private boolean isVisibleToUser = false;
    /**
     * Set by startInitialLoad so that showNews starts the automatic refresh only once.
     */
    private boolean initialLoadStarted = false;
    /**
     * True only while backToTopListener runs startInitialLoad, so refreshListener skips its own
     * refresh statistic.
     */
    private boolean backToTopRefresh = false;

    public String getChannelName() {
        return channelName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments or without the channel key, channel and channelName stay null and the
        // presenter receives a null channel.
        if (args != null) {
            if (args.containsKey(ARG_CHANNEL_ITEM)) {
                channel = args.getParcelable(ARG_CHANNEL_ITEM);
                channelName = channel.getName();
            }
        }
        // The presenter exists from here on; visibility hints that arrive before onCreate skip it
        // because of the null check in setUserVisibleHint.
        presenter = new MainPresenter(this);
        presenter.setChannel(channel);

        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        long t = SystemClock.elapsedRealtime();

        refreshLayout = (RefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        noNetworkLayout = (LinearLayout) v.findViewById(R.id.no_network_layout);
        refreshPrompt = (TextView) v.findViewById(R.id.refresh_prompt);

        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry tap is ignored while the list reports loading. Otherwise it refreshes
                // with the pre-loading placeholder shown in place of the list.
                if (!recyclerView.isLoading()) {
                    startInitialLoad(false);
                    presenter.loadChannels();
                }
            }
        });
        preLoadingLayout = (LinearLayout) v.findViewById(R.id.pre_loading_layout);

        recyclerView = (XRecyclerView) v.findViewById(R.id.scroll);
        layoutManager = new LinearLayoutManager(getContext()){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException thrown during layout is logged and swallowed
                // instead of propagating.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Logger.logError(TAG, e.getMessage());
                }
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        ListItemAnimator itemAnimator = new ListItemAnimator();
        itemAnimator.setDuration(500L);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // During a refresh the load-more request is closed at once and its footer hidden.
                if (isLoadingNews) {
                    recyclerView.finishLoadMore();
                    adapter.hideFooter();
                } else {
                    loadMore();
                }
            }
        });

        refreshLayout.setRefreshDrawable(new RefreshAnimDrawable(refreshLayout));
        refreshLayout.setOnRefreshListener(refreshListener);
        // Pull-to-refresh stays off until updateRefreshView(true) turns it on.
        refreshLayout.setCanRefresh(false);

        // The adapter belongs to the fragment, not the view, so after the view is recreated the
        // existing adapter and its items are attached to the new list. The list style preference
        // is a string parsed as an integer, default 0.
        if (adapter == null) {
            adapter = new NewsListAdapter2(getActivity(), new ArrayList<>(), Integer.parseInt(AppPreferences.getInstance().getDefaultString(getString(R.string.key_list_style), "0")));
            adapter.setListener(itemClickListener);
            adapter.setRefreshListener(backToTopListener);
            adapter.setMoreListener(hotNewsListener);
            adapter.setLikeListener(itemActionListener);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }

        Logger.logInfo("performance", "onviewcreatetime:" + (SystemClock.elapsedRealtime() - t));
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter != null) {
            // Becoming visible starts the page timer and loads local news if the list is empty;
            // becoming hidden reports the time spent. Before onCreate there is no presenter, and
            // only the flag is stored.
            if (isVisibleToUser) {
                presenter.markPageStart();
                loadDelayedIfEmpty();
            } else {
                presenter.reportPageDuration();
            }
        }
        this.isVisibleToUser = isVisibleToUser;
    }

    private void loadDelayedIfEmpty() {
        // Waits 200 ms on the main thread, then loads local news unless the list is already
        // loading; a list that already has rows is not reloaded.
        if (adapter.getItemCount() <= 0) {
            Observable.timer(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Object>() {
                        @Override
                        public Object call(Long aLong) {
                            if (!recyclerView.isLoading()) {
                                presenter.loadLocalNews();
                            }
                            return null;
                        }
                    }).subscribe();
        }
    }

    private void startInitialLoad(boolean ready) {
        // Marks the initial load as started, shows the spinner and runs refreshListener directly,
        // so it behaves like a pull. With ready, the list stays visible and pullable; without it,
        // the pre-loading placeholder replaces the list until news arrive.
        initialLoadStarted = true;
        noNetworkLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
        if (ready) {
            updateRefreshView(true);
            preLoadingLayout.setVisibility(View.GONE);
        } else {
            preLoadingLayout.setVisibility(View.VISIBLE);
            updateRefreshView(false);
        }
    }

    private void updateRefreshView(boolean ready) {
        refreshLayout.setVisibility(ready?View.VISIBLE:View.GONE);
        refreshLayout.setCanRefresh(ready);
    }



    @Override
    public void showRefreshedNews(List<NewsBean> news) {
        // Every loading state ends first, even when the list is empty. New items go to the top,
        // the hot-news header position is recomputed, and the list jumps to the first row.
        adapter.hideFooter();
        updateRefreshView(true);
        preLoadingLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        isLoadingNews = false;
        if (news.size() > 0) {
            adapter.prependItems(news);
            adapter.findHotNewsHeader();
            adapter.notifyItemRangeInserted(0, news.size());
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showNews(List<NewsBean> newsBeen) {
        adapter.hideFooter();
        updateRefreshView(true);
        preLoadingLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        isLoadingNews = false;
        if (newsBeen.size() > 0) {
            adapter.prependItems(newsBeen);
            adapter.findHotNewsHeader();
            adapter.notifyItemRangeInserted(0, newsBeen.size());
            recyclerView.scrollToPosition(0);

            // A saved scroll position takes precedence over the automatic refresh. Without one,
            // the first non-empty local load starts a refresh and keeps the list visible.
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState);
            } else {
                // no saved state, start initial refresh;
                if (!initialLoadStarted) {
                    startInitialLoad(true);
                }
            }
        } else {
            // With no local news, the refresh runs with the pre-loading placeholder shown instead
            // of an empty list.
            startInitialLoad(false);
        }
    }

    @Override
    public void showUpdatedNews(List<NewsBean> news) {
        // Only reports the outcome; the adapter is not changed here.
        refreshLayout.setRefreshing(false);
        isLoadingNews = false;
        // An empty result means the list is already the latest when rows exist, and shows the
        // no-network view when the list is empty.
        if (news.size() == 0) {
            if (adapter.getItemCount() > 0) {
                if (isAdded()) {
                    showPrompt(getString(R.string.already_the_latest));
                }
            } else {
                showNoNetworkView();
            }
        } else {
            // Only items with a news id are counted. Example: 5 items of which 2 lack an id give
            // "3 News updated".
            int updatedCount = 0;
            for (NewsBean bean : news) {
                if (bean.getNewsId() != null) {
                    updatedCount ++;
                }
            }
            showPrompt(updatedCount + " News updated");
        }
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);
        isLoadingNews = false;
        // With rows on screen the error is shown as a prompt; with none, the full no-network view
        // replaces the list.
        if (adapter.getItemCount() > 0) {
            if (isAdded()) {
                showPrompt(getString(R.string.network_error_please_check_first));
            }
        } else {
            showNoNetworkView();
        }
    }

    /**
     * 滚动列表至头部
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void showNoNetworkView() {
        noNetworkLayout.setVisibility(View.VISIBLE);
        updateRefreshView(false);
        preLoadingLayout.setVisibility(View.GONE);
    }

    private void showPrompt(String msg) {
        refreshPrompt.setText(msg);
        // Both animators are built once and reused. The show animation moves the prompt's top
        // margin from -40 to 0 dp in 300 ms. When it reaches 0, the hide animation waits 1000 ms
        // and moves the margin back to -40 dp in 300 ms, so a prompt stays about 1.6 s. A new
        // prompt restarts the show animation with the new text.
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofInt(-40, 0);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    setPromptOffset(value);
                    if (value == 0) {
                        if (hideAnimator == null) {
                            hideAnimator = ValueAnimator.ofInt(0, -40);
                            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    int value = (int) animator.getAnimatedValue();
                                    setPromptOffset(value);
                                }
                            });
                            hideAnimator.setStartDelay(1000);
                            hideAnimator.setDuration(300);
                        }
                        hideAnimator.start();
                    }
                }
            });
            showAnimator.setDuration(300);
        }
        showAnimator.start();
    }

    private void setPromptOffset(int offset) {
        // The animation can outlive the fragment's attachment; without an activity the dp
        // conversion has no context, so the update is skipped.
        if (getActivity() != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshPrompt.getLayoutParams();
            lp.setMargins(0, DensityUtil.dip2px(getActivity(), offset), 0, 0);
            refreshPrompt.setLayoutParams(lp);
        }
    }

    private RefreshLayout.OnRefreshListener refreshListener = new RefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // While the list is loading more items, the refresh is cancelled and its spinner
            // stopped.
            if (recyclerView.isLoading()) {
                refreshLayout.setRefreshing(false);
                isLoadingNews = false;
            } else {
                // The flag is set before asking the presenter for channels and fresh news; a
                // result or error callback clears it.
                isLoadingNews = true;
                presenter.loadChannels();

                if (!backToTopRefresh) {
                    // Pull refreshes send "1" in this slot and back-to-top refreshes send "2", so
                    // the two sources are counted separately.
                    StatisticsManager.getInstance().upload468Full("t000_detail_refresh", "-1", "-1", "-1", "-1", "1", "-1", "-1");
                }

                presenter.refreshNews();
            }
        }
    };

    private ItemAdapter.OnItemClickListener<NewsBean> itemClickListener = new ItemAdapter.OnItemClickListener<NewsBean>() {
        @Override
        public void onItemClick(int position, NewsBean item, List<NewsBean> items) {
            // Fast repeated taps are ignored. An item opens the first thing it carries in this
            // order: topic, promotion link, news article. An item with none of these does nothing.
            if (!AppUtils.isFastClick()) {
                if (item.getTopItem() != null) {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    intent.putExtra("id", item.getTopItem().getTopic().getId());
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);

                    StatisticsManager.getInstance().upload468Simple("c000_topnews");
                } else if (item.getPromotion() != null) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("URL", item.getPromotion().getUrl());
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);

                    StatisticsManager.getInstance().upload468WithSecond("c000_banner_promote", item.getPromotion().getCampaign(), "-1");
                } else if (item.getNewsId() != null) {
                    if (item.isTop()) {
                        StatisticsManager.getInstance().upload468Simple("c000_topnews");
                    }

                    // The row is marked read and redrawn before the detail screen opens.
                    presenter.markAsRead(item);
                    adapter.notifyItemChanged(position);

                    Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                    intent.putExtra("NEWS", item);
                    intent.putExtra("CHANNEL", channelName);
                    // Started from the activity with request code 3, so the result is delivered to
                    // the activity, not to this fragment.
                    getActivity().startActivityForResult(intent, 3);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);

                    Logger.logMessage("新闻ID:" + item.getNewsId());
                }
            }
        }
    };


    private NewsListAdapter2.RefreshListener backToTopListener = new NewsListAdapter2.RefreshListener() {
        @Override
        public void onRefresh() {
            recyclerView.smoothScrollToPosition(0);
            // The flag stays set only for the synchronous startInitialLoad call, and finally
            // clears it even if that call throws, so a later pull refresh still records its
            // statistic.
            backToTopRefresh = true;
            try {
                startInitialLoad(true);
            } finally {
                backToTopRefresh = false;
            }
            StatisticsManager.getInstance().upload468Full("t000_detail_refresh", "-1", "-1", "-1", "-1", "2", "-1", "-1");
        }
    };

    private NewsListAdapter2.MoreListener hotNewsListener = new NewsListAdapter2.MoreListener() {
        @Override
        public void onMoreClick() {
            Intent intent = new Intent(getActivity(), HotNewsActivity.class);
            getActivity().startActivity(intent);
        }
    };


    private NewsListAdapter2.LikeListener itemActionListener = new NewsListAdapter2.LikeListener() {
        @Override
        public void onLike(int index) {
            // The index is a position in the adapter's items; that item is passed to the presenter
            // to be collected or dismissed.
            presenter.collectNews(adapter.getItem(index));
        }

        @Override
        public void onDislike(int index) {
            presenter.dismissNews(adapter.getItem(index));
        }
    };

    private void loadMore() {
        presenter.loadMore();
    }

    @Override
    public void showMoreNews(boolean success, List<NewsBean> news, boolean hasMoreData) {
        // Success appends the items and redraws the whole list; failure only hides the footer.
        // Either way the list's load-more state is ended.
        if (success) {
            adapter.appendItems(news);
            adapter.findHotNewsHeader();
            adapter.notifyDataSetChanged();
        } else {
            adapter.hideFooter();
        }
        recyclerView.finishLoadMore();
    }

    @Override
    public void finishLoadMore() {
        recyclerView.finishLoadMore();
        adapter.hideFooter();
    }

    @Override
    public void finishRefresh() {
        recyclerView.finishLoadMore();
        adapter.hideFooter();
    }

    @Override
    public void refreshAdItems() {
        adapter.removeHotNewsHeader();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recomputed on every start, so a Wi-Fi change since the last start is picked up.
        // Auto-load is on only when the no-picture setting is enabled and Wi-Fi is not connected.
        adapter.setAutoLoad(AppPreferences.getInstance().getDefaultBooleanOnly(getString(R.string.key_no_pic)) &&
                !AppUtils.isWifiConnected(getActivity()));

        // Pairs with onStop: a visible page restarts its timer here and reports on stop, as
        // setUserVisibleHint does when pages switch.
        if (isVisibleToUser) {
            presenter.markPageStart();
            loadDelayedIfEmpty();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isVisibleToUser) {
            presenter.reportPageDuration();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current, primary and secondary GIF players are each paused if present, and onResume
        // resumes them the same way.
        if (GifPlayerManager.getCurrentPlayer() != null) {
            GifPlayerManager.getCurrentPlayer().pauseIfPlaying();
        }

        if (GifPlayerManager.getPrimaryPlayer() != null) {
            GifPlayerManager.getPrimaryPlayer().onPause();
        }

        if (GifPlayerManager.getSecondaryPlayer() != null) {
            GifPlayerManager.getSecondaryPlayer().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GifPlayerManager.getCurrentPlayer() != null) {
            GifPlayerManager.getCurrentPlayer().resumeIfPaused();
        }

        if (GifPlayerManager.getPrimaryPlayer() != null) {
            GifPlayerManager.getPrimaryPlayer().onResume();
        }

        if (GifPlayerManager.getSecondaryPlayer() != null) {
            GifPlayerManager.getSecondaryPlayer().onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends presenter work once the fragment is destroyed.
        presenter.unsubscribe();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is also kept in the field so that showNews can restore it if this instance
        // shows news again without a new bundle.
        listState = layoutManager.onSaveInstanceState();
        outState.putParcelable(LIST_STATE_KEY, listState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // GIF players are released together with the view; onResume only resumes players that
        // still exist.
        GifPlayerManager.release();
    }
}
