package com.g3.news.activity.detail;

import com.g3.news.entity.model.ArticleDetail;
import com.g3.news.entity.model.Gif;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsComment;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.entity.model.Video;
import com.evrotia.commerce.ad.bean.AdEvent;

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

        void showAd(AdEvent ad);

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

    /**
     * What NewsDetailPresenter drives on the detail page; NewsDetailFragment implements it.
     */
    interface View {
        /**
         * Binds the page's views. Nothing else may be called before it, except showError and
         * finishView.
         */
        void initContent();

        /**
         * Shows the reading (clear mode) view; hideLoading shows the web page instead.
         */
        void showLoading();

        void hideLoading();

        void showLoadingContent();

        /**
         * The content is ready: the placeholder goes and the first comments page is loaded.
         */
        void hideProgress();

        void showNoNetwork();

        void showError(int message);

        void finishView();

        void showHeader(String title, String source, String creationTime);

        void loadUrl(String url);

        void showArticle(ArticleDetail article);

        void showVideo(Video video);

        void showGif(Gif gif);

        void showNews(NewsBean news);

        void openAnotherPhotoView(NewsBean news);

        void openPhotoView(String currentUrl, List<NewsImage> images);

        void showComments(List<NewsComment> comments);

        void updateCommentFooter();

        void addLocalComment(String commentId, String comment);

        void onCommentPostFailed();

        void setCommentCount(int count);

        void showRelatedNews(List<NewsBean> relatedNews, boolean hasMore);

        void appendRelatedNews(List<NewsBean> relatedNews, boolean hasMore);

        void setLikeCount(int likeNum);

        void setDislikeCount(int dislikeNum);

        void setLikeIcon(int resId);

        void setDislikeIcon(int resId);

        void showSaved();

        void showAd(AdEvent ad);

        /**
         * True once the ad has been counted as shown.
         */
        boolean isAdShowing();

        /**
         * True when the page is shown with the read-more button (from the locker); no ad is shown
         * then.
         */
        boolean isEmpty();

        boolean isReadToEnd();

        void shareUrl(String text);

        void shareWithImages(String text, List<NewsImage> images);

        void showMessage(String message);

        void addSubscription(Subscription subscription);
    }
}
