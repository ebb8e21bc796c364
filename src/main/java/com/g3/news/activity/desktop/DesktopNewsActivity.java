/*
 * Shows a short desktop news list with pull-to-refresh and load-more, driven by
 * DesktopNewsPresenter. onCreate wires both gestures to presenter.loadNews, then asks the
 * presenter for the first list and the ads and registers it on the event bus. The presenter
 * answers through the NewsView callbacks: showNews builds the first list, showNewsPage adds later
 * pages, finishLoading stops a spinner when no page came, and onAdLoaded and openAdScreen react to
 * ad events. onDestroy unregisters and detaches the presenter before the base teardown runs, and
 * the two overrides at the end supply the entry and final-page types for the base statistics.
 */
package com.g3.news.activity.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.baoyz.widget.PullRefreshLayout;
import com.g3.news.R;
import com.g3.news.activity.BaseActivity;
import com.g3.news.activity.SettingsActivity;
import com.g3.news.activity.StartAdActivity;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.adapter.NewsListAdapter;
import com.news.engine.DataManager;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.ui.XRecyclerView;
import com.g3.news.util.DensityUtil;

import java.util.List;

/**
 * Desktop news screen.
 */
public class DesktopNewsActivity extends BaseActivity implements View.OnClickListener, DesktopNewsContract.NewsView {
    private PullRefreshLayout refreshLayout;
    private PopupWindow morePopup;
    private NewsListAdapter newsAdapter;
    private XRecyclerView newsList;

    /** -1 before the first page load, 0 if it was a refresh, 1 if it was a load-more */
    private int loadState = -1;
    private DesktopNewsPresenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        //设置从上滑入动画
        overridePendingTransition(R.anim.slide_in_top, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_news);

        newsList = (XRecyclerView) findViewById(R.id.rv);
        newsList.setPreloadOffset(0);
        // Reaching the end of the list asks for an older page (false).
        newsList.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener() {
            @Override public void onLoadMore() {
                presenter.loadNews(false);
            }
        });

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshStyle(0);
        int primaryColor = getResources().getColor(R.color.google_red);
        refreshLayout.setColorSchemeColors(primaryColor);
        // A pull-down passes true, which the presenter hands back as isPullDown.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                presenter.loadNews(true);
            }
        });

        findViewById(R.id.btn_more).setOnClickListener(this);

        // The presenter must exist before either listener can fire, since both call it directly.
        presenter = new DesktopNewsPresenter(this);
        presenter.loadInitialNews();
        presenter.loadAds();

        // Registered after the loads start; ad results reach the presenter as bus events and come
        // back through onAdLoaded or openAdScreen.
        presenter.registerBus();
    }

    /**
     * Builds a new adapter each call, replacing any earlier one, and tags the first item 0. A
     * click marks the item as read, then opens the detail screen with request code 3; items whose
     * news id is null ignore clicks.
     */
    @Override public void showNews(List<NewsBean> newsList) {
        newsList.get(0).setDesktopTag(0);

        newsAdapter = new NewsListAdapter(this, newsList);
        newsAdapter.setListener(new ItemAdapter.OnItemClickListener<NewsBean>() {
            @Override public void onItemClick(int position, NewsBean news, List<NewsBean> allNews) {
                if (news.getNewsId() != null) {
                    DataManager.getInstance().markAsRead(news);

                    // 传递要展示的新闻
                    Intent intent = new Intent(DesktopNewsActivity.this, NewsDetailActivity.class);
                    intent.putExtra("NEWS", news);
                    intent.putExtra("CHANNEL", "Top");
                    startActivityForResult(intent, 3);
                    overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
                }
            }
        });

        newsAdapter.showFooter();

        this.newsList.setLayoutManager(new LinearLayoutManager(this));
        this.newsList.setAdapter(newsAdapter);
    }

    /**
     * When no list is shown yet, the page becomes the initial list. Otherwise loadState decides
     * tagging: if the first later page is a refresh (state 0), each refresh clears the old tags
     * and tags its own first item 1, so only the newest refresh boundary is marked; if the first
     * later page is a load-more (state 1), only that page's first item is tagged and later pages
     * add no tags.
     */
    @Override public void showNewsPage(List<NewsBean> newsList, boolean isPullDown) {
        if (newsAdapter == null) {
            // No list is shown yet, so this page becomes the initial list.
            showNews(newsList);
            if (isPullDown) {
                refreshLayout.setRefreshing(false);
            } else {
                this.newsList.finishLoadMore();
            }
            return;
        }
        if (isPullDown) {
            if (loadState < 0) {
                loadState = 0;
                newsList.get(0).setDesktopTag(1);
            } else if (loadState == 0) {
                newsAdapter.resetDesktopTag();
                newsList.get(0).setDesktopTag(1);
            }

            // The inserted-range notice must match the prepend: size items starting at position 0.
            newsAdapter.prependItems(newsList);
            newsAdapter.notifyItemRangeInserted(0, newsList.size());

            // Scrolls to the top so the newly prepended items are visible.
            this.newsList.scrollToPosition(0);
            refreshLayout.setRefreshing(false);
        } else {
            this.newsList.finishLoadMore();

            if (loadState < 0) {
                loadState = 1;
                newsList.get(0).setDesktopTag(1);
            }

            newsAdapter.appendItems(newsList);
            // Appended items are announced with a full data-set change rather than a range.
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops only the indicator that belongs to the direction that was requested.
     */
    @Override public void finishLoading(boolean isPullDown) {
        if (isPullDown) {
            refreshLayout.setRefreshing(false);
        } else {
            this.newsList.finishLoadMore();
        }
    }

    /**
     * When the ad belongs to the headline placeholder, the adapter first removes the
     * after-headline ad, then the whole list is redrawn.
     */
    @Override public void onAdLoaded(boolean replaceAd) {
        if (replaceAd) {
            newsAdapter.removeAfterHeadlineAd();
        }
        newsAdapter.notifyDataSetChanged();
    }

    @Override public void openAdScreen() {
        startActivity(new Intent(this, StartAdActivity.class));
    }

    @Override protected void onDestroy() {
        // The bus is unregistered before detach clears the view, so no ad event reaches the
        // presenter once it has no view.
        presenter.unregisterBus();
        presenter.detach();
        super.onDestroy();
    }

    /**
     * One listener serves both the more button and the popup entry it inflates. Each press of the
     * more button builds a new focusable 180 by 60 dp popup at the top right, offset down by
     * pop_window_margin; the popup entry dismisses it and opens settings.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_more:
            View contentView = LayoutInflater.from(this).inflate(R.layout.desktop_popup_window, null);
            contentView.findViewById(R.id.tv_switch).setOnClickListener(this);
            morePopup = new PopupWindow(contentView,
                    DensityUtil.dpToPx(this, 180), DensityUtil.dpToPx(this, 60), true);
            morePopup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.dialog_holo_light_frame));
            morePopup.setAnimationStyle(R.style.popup_window);

            morePopup.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0,
                    getResources().getDimensionPixelSize(R.dimen.pop_window_margin));

            break;
        case R.id.tv_switch:
            morePopup.dismiss();
            startActivity(new Intent(this, SettingsActivity.class));
            break;
        }
    }

    @Override protected int getEnterType() {
        return 2;
    }

    @Override protected int getFinalPageType() {
        return 9;
    }
}
