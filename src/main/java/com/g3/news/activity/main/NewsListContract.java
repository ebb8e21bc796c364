/*
 * Declares the callbacks a news-list screen implements so its presenter can deliver local,
 * refreshed, updated or appended news, report network failure and end loading states.
 */
package com.g3.news.activity.main;

import com.g3.news.entity.model.NewsBean;

import java.util.List;

public interface NewsListContract {
    interface NewsListView {
        void showNews(List<NewsBean> news);

        void showNetworkError();

        void showMoreNews(boolean append, List<NewsBean> news, boolean hasMoreData);

        void finishLoadMore();

        void showUpdatedNews(List<NewsBean> news);

        void finishRefresh();

        void showRefreshedNews(List<NewsBean> news);

        void refreshAdItems();
    }
}
