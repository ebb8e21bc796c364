/*
 * Runs keyword news searches for a search screen and pages through the results, pushing each page
 * to the view callback. search fetches page 0 and replaces the shown list, while loadMore fetches
 * the stored page and appends, relying on the keyword and page left by search. Every result item
 * gets the presenter's channel and is saved to NewsRepository before display. Requests are pooled
 * so unsubscribe can drop pending responses, and the track methods only upload statistics events.
 */
package com.g3.news.engine.search;

import com.g3.news.data.NewsRepository;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi;
import com.g3.news.engine.source.SearchDataSource;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.util.DateUtils;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.Subscription;

/**
 * 搜索页面
 */

public class SearchPresenter {
    private SearchDataSource.Callback view;
    private CompositeSubscription subscriptions;

    private String keyword;
    /**
     * Next page loadMore will request; search sets it to 1 once page 0 has arrived.
     */
    private int page = 0;
    private String channel;

    public SearchPresenter(SearchDataSource.Callback view, String channel) {
        this.channel = channel;
        this.view = view;
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * clear unsubscribes every pending request but, unlike unsubscribe on a CompositeSubscription,
     * leaves it usable, so search can still be called afterwards.
     */
    public void unsubscribe() {
        subscriptions.clear();
    }

    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // The statistics event is sent only for a non-blank keyword, but the request below goes
        // out either way.
        if (!DateUtils.isBlank(keyword)) {
            StatisticsManager.getInstance().upload518Basic(
                    "c000_search_available",
                    "-1",
                    "-1",
                    "-1",
                    "-1",
                    "-1",
                    "-1");
        }
        addSubscription(ApiClient.getInstance().fetchNewsByKeyPage(keyword, 0)
                .subscribe(new Subscriber<NewsApi.NewsListResponse>() {
                    @Override
                    public void onNext(NewsApi.NewsListResponse newsBeanList) {
                        onResult(newsBeanList);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed first search shows a network error, whereas a failed loadMore
                        // only calls stopLoadMore.
                        view.showNetworkError();
                    }

                    public void onResult(NewsApi.NewsListResponse newsBeanList) {
                        List<NewsBean> result = newsBeanList.getItems();
                        for (NewsBean newsBean : result) {
                            // Each item gets this presenter's channel before it is saved and
                            // displayed.
                            newsBean.setChannel(channel);
                            NewsRepository.getInstance().saveNews(newsBean);
                        }
                        // Set to 1 rather than incremented, because a new search always restarts
                        // paging from page 0.
                        page = 1;
                        view.showResults(result);
                    }
                }));
    }

    public void loadMore() {
        // Reuses the keyword from the last search; overlapping calls request the same page, since
        // page only changes on success.
        addSubscription(ApiClient.getInstance().fetchNewsByKeyPage(keyword, page)
                .subscribe(new Subscriber<NewsApi.NewsListResponse>() {
                    @Override
                    public void onNext(NewsApi.NewsListResponse newsBeanList) {
                        onResult(newsBeanList);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.stopLoadMore();
                    }

                    public void onResult(NewsApi.NewsListResponse newsBeanList) {
                        List<NewsBean> result = newsBeanList.getItems();
                        for (NewsBean newsBean : result) {
                            newsBean.setChannel(channel);
                            NewsRepository.getInstance().saveNews(newsBean);
                        }
                        // page advances only after a page is delivered, so after stopLoadMore
                        // the next call retries the same page.
                        page++;
                        view.appendResults(result);
                    }
                }));
    }

    /**
     * 搜索词点击事件
     *
     * @param keyword 关键词
     */
    public void trackKeyword(String keyword) {
        // Sends the clicked keyword itself as the event value, while the other track methods send
        // only fixed values.
        StatisticsManager.getInstance().upload469Basic(
                "s001",
                keyword,
                "0",
                "0");
    }

    /**
     * 上传网页搜索事件
     */
    public void trackWebSearch() {
        StatisticsManager.getInstance().upload469Basic(
                "web_c000",
                "-1",
                "-1",
                "-1");
    }

    /**
     * 搜索页
     */
    public void trackSearchPage() {
        StatisticsManager.getInstance().upload469Basic(
                "c000",
                "-1",
                "-1",
                "-1");
    }
}
