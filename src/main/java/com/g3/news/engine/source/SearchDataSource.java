package com.g3.news.engine.source;

import com.g3.news.entity.model.NewsBean;

import java.util.List;

/**
 * Search results as SearchPresenter hands them to its view.
 */
public interface SearchDataSource {

    interface Callback {
        /**
         * Results of a new keyword, page 0.
         */
        void showResults(List<NewsBean> contents);

        /**
         * A further page of the same keyword.
         */
        void appendResults(List<NewsBean> contents);

        void showNetworkError();

        /**
         * A further page failed; the same page is asked for next time.
         */
        void stopLoadMore();
    }
}
