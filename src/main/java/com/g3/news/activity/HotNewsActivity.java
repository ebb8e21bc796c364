/*
 * Shows a paged list of hot news that comes either from the network or from the local "HotNews"
 * cache. On create, if the last recorded refresh is older than a configurable interval, the cache
 * is cleared and the first page is fetched through DataManager; otherwise the cached items are
 * read from NewsRepository. Scrolling to the end calls loadNextPage with the stored offset once
 * something has loaded, or reads the cache again if not. An offset of -1 disables load-more. The
 * offset is saved to preferences on destroy and read back on the next create, so a cached list can
 * keep paging from where the last session stopped.
 */
package com.g3.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.adapter.NewsListAdapter2;
import com.g3.news.data.NewsRepository;
import com.news.engine.DataManager;
import com.g3.news.engine.api.NewsApi.NewsListResponse;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.ui.XRecyclerView;
import com.g3.news.util.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 热点新闻页
 */
public class HotNewsActivity extends AppCompatActivity {

    private View loadingView;
    private XRecyclerView recyclerView;
    private ItemAdapter<NewsBean> adapter;
    private View errorView;
    /**
     * Paging cursor returned by the server and passed back with the next request; -1 means no
     * further pages and turns load-more off.
     */
    private int offset;
    /**
     * Chooses the load-more source: true sends scrolling to the network pager, false means cached
     * news has not arrived yet, so the cache is read again.
     */
    private boolean loaded;
    /**
     * Captured once in initViews and sent unchanged with every page request of this screen
     * instance.
     */
    private long startTime;
    private XRecyclerView.OnLoadMoreListener loadMoreListener = new XRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // On the network path, loaded is set true before the first page is even requested, so
            // load-more always pages from the network.
            if (loaded) {
                loadNextPage();
            } else {
                loadCachedNews(true);
            }
        }
    };
    private ItemAdapter.OnItemClickListener<NewsBean> itemClickListener = new ItemAdapter.OnItemClickListener<NewsBean>() {
        @Override
        public void onItemClick(int pos, NewsBean news, List<NewsBean> list) {
            // Marks the item read and redraws the whole list so the change is visible before the
            // detail screen opens.
            DataManager.getInstance().markAsRead(news);
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(HotNewsActivity.this, NewsDetailActivity.class);
            intent.putExtra("NEWS", news);
            intent.putExtra("CHANNEL", news.getChannel());
            // Request code 3; the news object and its channel travel as extras.
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    HotNewsActivity.this.finish();
                    // The exit transition has to be set right after finish() to replace the
                    // default animation.
                    overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_news);

        initViews();
        loadData();
    }

    private void initViews() {
        startTime = System.currentTimeMillis();

        findViewById(R.id.back).setOnClickListener(clickListener);
        loadingView = findViewById(R.id.loading);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsListAdapter2(this, new ArrayList<NewsBean>(), 0);
        // add footer
        errorView = getLayoutInflater().inflate(R.layout.network_error_layout, null);
        // Footer that fills the list area; tapping it shows the spinner again and re-requests page
        // 0, appending whatever arrives to the current items.
        errorView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(true);
                loadFirstPage();
            }
        });
        adapter.setFooterView(errorView);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        adapter.setListener(itemClickListener);

        // Restores the offset saved in onDestroy; a stored -1 means the previous session reached
        // the last page.
        offset = AppPreferences.getInstance().getIntValue("hotnews_offset");
        if (offset == -1) {
            recyclerView.setLoadMoreEnabled(false);
        }
    }

    private void loadData() {
        showLoading(true);

        // Interval is in minutes (default 60), so the check below compares against 60 * 60 * 1000
        // = 3,600,000 ms.
        int intervalTime = AppPreferences.getInstance().getInt("HOT_NEWS_QUERY_INTERVAL_TIME", 60);
        long lastRefreshTime = AppPreferences.getInstance().getLongValue("hotnews_refresh_time");
        if (System.currentTimeMillis() - lastRefreshTime > intervalTime * 60 * 1000) {
            // Clearing runs on its own thread, so it is not ordered against the network request
            // started right after it.
            clearCache();
            loaded = true;
            loadFirstPage();
        } else {
            // Within the interval the cached list is shown without any network request, and the
            // refresh time is left as it was.
            loadCachedNews(false);
        }
    }

    private void loadFirstPage() {
        DataManager.getInstance()
                .getHotNews(startTime, 0)
                .compose(RxSchedulers.getTransformer())
                .subscribe(new Subscriber<NewsListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showLoading(false);
                    }

                    @Override
                    public void onNext(NewsListResponse response) {
                        handleResponse(response);
                    }

                    // The refresh time is written here, so the cache-versus-network decision in
                    // loadData only resets after a page has actually arrived.
                    public void handleResponse(NewsListResponse resp) {
                        showLoading(false);
                        // The refresh time is recorded once the first page has arrived.
                        AppPreferences.getInstance().saveLong("hotnews_refresh_time", System.currentTimeMillis());
                        // Load-more is switched explicitly both ways, because initViews may have
                        // disabled it from a stored -1.
                        offset = resp.getOffset();
                        if (resp.getOffset() == -1) {
                            recyclerView.setLoadMoreEnabled(false);
                        } else {
                            recyclerView.setLoadMoreEnabled(true);
                        }
                        adapter.appendItems(resp.getHotItems());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * loadMore is true when called from the load-more listener; only then are the footer and the
     * load-more state closed after the items are appended.
     */
    private void loadCachedNews(final boolean loadMore) {
        NewsRepository.getInstance()
                .observeNewsByChannel("HotNews")
                .subscribe(new Subscriber<List<NewsBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showLoading(false);
                    }

                    @Override
                    public void onNext(List<NewsBean> newses) {
                        handleCachedNews(newses);
                    }

                    public void handleCachedNews(List<NewsBean> newses) {
                        showLoading(false);
                        // Set even when the cache is empty, so the next scroll goes to the network
                        // using the restored offset.
                        loaded = true;
                        // An empty list leaves the adapter unchanged.
                        if (newses.size() == 0) {
                            return;
                        }

                        adapter.appendItems(newses);
                        adapter.notifyDataSetChanged();
                        if (loadMore) {
                            adapter.hideFooter();
                            recyclerView.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Requests the page at the current offset with the same startTime as the first page.
     */
    private void loadNextPage() {
        DataManager.getInstance()
                .getHotNews(startTime, offset)
                .compose(RxSchedulers.getTransformer())
                .subscribe(new Subscriber<NewsListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    // On failure the footer is hidden and the load-more state is ended, with the
                    // offset unchanged, so a later scroll requests the same page again.
                    @Override
                    public void onError(Throwable throwable) {
                        adapter.hideFooter();
                        recyclerView.finishLoadMore();
                    }

                    @Override
                    public void onNext(NewsListResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(NewsListResponse resp) {
                        offset = resp.getOffset();
                        // The pager only ever turns load-more off here; a page that arrives
                        // implies it was already on.
                        if (resp.getOffset() == -1) {
                            recyclerView.setLoadMoreEnabled(false);
                        }
                        adapter.appendItems(resp.getHotItems());
                        adapter.notifyDataSetChanged();
                        adapter.hideFooter();
                        recyclerView.finishLoadMore();
                    }
                });
    }

    /**
     * Deletes the cached hot news off the main thread and does not wait for completion.
     */
    private void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NewsRepository.getInstance().deleteNewsByChannel("HotNews");
            }
        }).start();
    }

    /**
     * Spinner and list are shown mutually exclusively.
     */
    private void showLoading(boolean b) {
        loadingView.setVisibility(b ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * Persists the paging cursor for the next instance, whose cached path continues from it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppPreferences.getInstance().saveInt("hotnews_offset", offset);
    }

}
