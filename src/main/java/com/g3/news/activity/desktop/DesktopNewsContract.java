package com.g3.news.activity.desktop;

import com.g3.news.entity.model.NewsBean;

import java.util.List;

/**
 * View callbacks driven by DesktopNewsPresenter; isPullDown true prepends a page, false appends
 * it.
 */
interface DesktopNewsContract {
    interface NewsView {
        void showNews(List<NewsBean> newsList);
        void showNewsPage(List<NewsBean> newsList, boolean isPullDown);

        /**
         * Ends a refresh or load-more that brought no page.
         */
        void finishLoading(boolean isPullDown);

        /**
         * @param replaceAd true when the loaded ad is the desktop headline ad
         */
        void onAdLoaded(boolean replaceAd);

        void openAdScreen();
    }
}
