package com.g3.news.activity.detail;

import com.g3.news.entity.model.ArticleDetail;
import com.g3.news.entity.model.Gif;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsComment;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.entity.model.Video;
import com.evrotia.commerce.ad.c.b;

import java.util.List;

import rx.Subscription;

/**
 * Groups the interfaces used by the news detail screen.
 */
public interface NewsDetailContract {

    /**
     * Calls the detail page's view must handle. The three boolean methods report view state, and
     * the rest are one-way updates.
     */
    interface View2 {
        void showLoading();

        void showError(int code);

        void showGif(Gif displayObj);

        void showNews(NewsBean newsBean);

        void showVideo(Video two);

        void showArticle(ArticleDetail result);

        void showAd(b ad);

        void showMessage(String message);

        void showSource(String from, String content);

        void showHeader(String title, String source, String time);

        void showImages(String title, List<NewsImage> images);

        void showComments(List<NewsComment> comments);

        /**
         * noMemCache and newCache are passed through as given. The view decides how to treat them.
         */
        void showRelatedNews(List<NewsBean> listData, boolean noMemCache);

        /**
         * Takes an rx subscription from the caller. What becomes of it afterwards is left to the
         * implementation.
         */
        void addSubscription(Subscription subscription);

        void hideLoading();

        void updateProgress(int progress);

        void updateNews(NewsBean newsBean);

        void showToast(String text);

        void showRecommendNews(List<NewsBean> newsList, boolean newCache);

        void showEmpty();

        void showCommentCount(int count);

        void showHtml(String htmlContent);

        void showNetworkError();

        void scrollToPosition(int position);

        void showCommentError();

        void removeComment(int position);

        void showNoMoreComments();

        void notifyCommentChanged(int position);

        void finishLoadMore();

        boolean isActive();

        boolean isPageLoaded();

        boolean isCommentLoaded();

        void showCommentSuccess();

        void showCommentFailed();

        void release();
    }
}
