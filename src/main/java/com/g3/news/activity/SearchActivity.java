/*
 * Runs a news search screen. A keyword can come from the search box, a tapped hot word or the
 * launching intent's "keyword" extra, and each goes through search(), which switches the screen to
 * its loading state and asks the presenter for results. The presenter answers through the callback
 * methods: showResults replaces the shared results list that the adapter renders, appendResults
 * adds later pages, and showNetworkError shows the retry layout. The keyword field holds the last
 * query so that retry and paging can reuse it. In locker mode the screen keeps the system bars
 * hidden and adds locker extras when it opens a result.
 */
package com.g3.news.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.adapter.SearchResultAdapter;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.source.SearchDataSource;
import com.g3.news.engine.search.SearchPresenter;
import com.g3.news.entity.bean.TitleHolder;
import com.g3.news.entity.model.HotWord;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.ui.HotSearchLayout;
import com.g3.news.ui.LoadMoreFooter;
import com.g3.news.ui.LoadingView;
import com.g3.news.ui.SearchView;
import com.g3.news.ui.XRecyclerView;
import com.g3.news.util.DateUtils;
import com.g3.news.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchDataSource.Callback, SearchView.SearchListener {

    private XRecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private SearchView searchView;
    private LinearLayout noNetworkLayout;

    /**
     * The adapter is given this same list instance in initAdapter, so it must be changed in place
     * (clear/addAll) and followed by a notify call, never reassigned.
     */
    private ArrayList<NewsBean> results = new ArrayList<>();
    private RelativeLayout emptyView;
    private LinearLayout hotSearchLayout;
    private LoadingView loadingView;
    private ImageButton backButton;
    private HotSearchLayout hotSearchView;
    private LoadMoreFooter loadMoreView;
    /**
     * Starts empty, so the load-more listener does nothing until the first search. It is set
     * before every search() call, because startSearch reads it for the adapter and retry and
     * paging reuse it.
     */
    private String keyword = "";
    private TextView webSearchButton;
    /**
     * Read from the launching intent's "from" extra in initAdapter. It is passed to the presenter,
     * added to detail intents as "CHANNEL", and compared with incoming TitleHolder titles.
     */
    private String fromSource;
    private SearchPresenter presenter;
    private TextView webSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLockerFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initViews must run first: initAdapter attaches the adapter to recyclerView and may call
        // search(), which changes the views found here.
        initViews();
        initAdapter();
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.main_lv_search_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchView = (SearchView) findViewById(R.id.main_search_layout);

        backButton = (ImageButton) findViewById(R.id.mImageViewBack);

        emptyView = (RelativeLayout) findViewById(R.id.emptyView);

        hotSearchLayout = (LinearLayout) findViewById(R.id.hotSearchLayout);

        hotSearchView = (HotSearchLayout) findViewById(R.id.hotSearchView);

        loadingView = (LoadingView) findViewById(R.id.loading);

        loadMoreView = new LoadMoreFooter(this);

        webSearchButton = (TextView) findViewById(R.id.webSearch);
        webSearchButton.setOnClickListener(this);
        loadMoreView.setOnClickListener(this);

        webSearchView = (TextView) findViewById(R.id.webSearch);

        noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);
        noNetworkLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);
        searchView.setSearchViewListener(this);
        webSearchView.setOnClickListener(this);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the result list hides the autocomplete dropdown. Returning false
                // lets the list still handle the touch for scrolling and item clicks.
                searchView.setAutoCompleteVisibity(View.GONE);
                return false;
            }
        });

        recyclerView.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignores the paging trigger while no keyword has been searched yet.
                if (!DateUtils.isBlank(keyword)) {
                    loadMore();
                }
            }
        });

        hotSearchView.setOnHotWordClickListener(new HotSearchLayout.OnHotWordClickListener() {
            @Override
            public void onHotWordClick(String hotword) {
                // Records the hot word, shows it in the search box and stores it as the keyword
                // before search(), because startSearch passes the keyword field to the adapter.
                presenter.trackKeyword(hotword);
                searchView.setSearchText(hotword);
                keyword = hotword;
                search(hotword);
            }
        });

        if (showInLocker) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    Logger.logInfo("GONews", "search visibility:" + visibility);
                    // When the system reports the bars visible again (flag value 0), the
                    // immersive-sticky fullscreen flags are set again so the bars hide once more.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        Logger.logInfo("GONews", "visibility force change");
                    }
                }
            });
            // Hides the soft keyboard 500 ms after setup, using the decor view's window token.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }, 500);
        }

    }

    private void initAdapter() {

        // The adapter starts with an empty keyword; startSearch sets the real one before each
        // query.
        adapter = new SearchResultAdapter(this, results, "");
        adapter.setListener(new ItemAdapter.OnItemClickListener<NewsBean>() {
            @Override
            public void onItemClick(int position, NewsBean data, List<NewsBean> list) {
                // Opens the tapped result in the detail screen with the bean and the source
                // channel. Locker mode adds "FROM" = 5 and the locker flag.
                Intent intent = new Intent(SearchActivity.this, NewsDetailActivity.class);
                intent.putExtra("NEWS", data);
                intent.putExtra("CHANNEL", fromSource);
                if (showInLocker) {
                    intent.putExtra("FROM", 5);
                    intent.putExtra("intent_extra_key_is_show_in_locker", true);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
            }
        });
        recyclerView.setAdapter(adapter);

        // fromSource must be read before the presenter is built, because the constructor receives
        // it.
        fromSource = getIntent().getStringExtra("from");
        presenter = new SearchPresenter(this, fromSource);

        //初始化热词
        showHotWords(NewsRepository.getInstance().getHotWords());

        // With no "keyword" extra the screen stays on the hot-word list; otherwise the search
        // starts at once.
        String keyword = getIntent().getStringExtra("keyword");
        if (keyword != null) {
            searchView.setSearchText(keyword);
            this.keyword = keyword;
            search(keyword);
        }

    }

    @Override
    public void onTextChanged2(String text) {

    }

    /**
     * Stores the keyword before search() because startSearch reads the field, not the parameter.
     */
    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        search(keyword);
    }

    @Override
    public void onClear() {
        recyclerView.setVisibility(View.GONE);
        hotSearchLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        webSearchButton.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    private void search(String keyword) {
        // Sets the loading state before the request, so a callback from the presenter always lands
        // on a screen that is already prepared.
        startSearch();
        presenter.search(keyword);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mImageViewBack:
                finish();
                overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
                break;
            case R.id.no_network_layout:
                // Retries the last stored keyword after a network error.
                search(keyword);
                break;
            case R.id.webSearch:
                openWebSearch();
                break;
        }
    }

    private void openWebSearch() {
        presenter.trackWebSearch();
        Intent intent = new Intent(this, BrowserActivity.class);
        // Uses the search box's current text rather than the keyword field, so edits that were not
        // submitted are included. Uri.encode escapes spaces and reserved characters.
        intent.putExtra("URL", "https://www.google.com/search?q=" + Uri.encode(searchView.getSearchText()));
        startActivity(intent);
    }

    private void startSearch() {
        adapter.setKeyword(keyword);
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        hotSearchLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        presenter.trackSearchPage();
    }

    @Subscribe
    public void getNextPage(TitleHolder titleHolder) {
        // Only events whose title equals fromSource trigger paging. If fromSource is null, equals
        // returns false and the event is ignored.
        if (titleHolder.getTitle().equals(fromSource)) {
            loadMore();
        }
    }

    private void loadMore() {
        // Sets the footer to state 1 before the presenter starts fetching the next page.
        loadMoreView.setState(1);
        presenter.loadMore();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's subscriptions before the activity is torn down.
        presenter.unsubscribe();
        super.onDestroy();
    }

    public void showHotWords(List<HotWord> hotWords) {
        hotSearchView.setHotWords(hotWords);
    }

    @Override
    public void showResults(List<NewsBean> contents) {
        // Clears first, so null or empty contents leave an empty list. The result views are shown
        // only if the search box is still non-blank, and an empty answer also shows emptyView. The
        // list scrolls to the top and the loading view is hidden in every case.
        results.clear();
        if (contents != null && contents.size() > 0) {
            results.addAll(contents);
        }

        if (!DateUtils.isBlank(searchView.getSearchText())) {
            recyclerView.setVisibility(View.VISIBLE);
            webSearchButton.setVisibility(View.VISIBLE);
            if (contents == null || contents.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        noNetworkLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void appendResults(List<NewsBean> contents) {
        // A non-empty page is appended and redrawn. An empty page hides the footer because there
        // is nothing more to load. finishLoadMore runs on both paths.
        if (contents != null && contents.size() > 0) {
            results.addAll(contents);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.finishLoadMore();
            adapter.hideFooter();
        }
        recyclerView.finishLoadMore();
    }

    @Override
    public void stopLoadMore() {
        recyclerView.finishLoadMore();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }

    @Override
    protected int getEnterType() {
        // Returns 4 in locker mode, otherwise the base class value.
        return showInLocker ? 4 : super.getEnterType();
    }

    @Override
    protected int getFinalPageType() {
        // Returns 5 in locker mode, otherwise 2.
        return showInLocker ? 5 : 2;
    }
}
