/*
 * Drives a news detail screen. bindNews takes the item and its entry context, schedules open
 * statistics two seconds later, and then either hands off to another view or loads the page URL,
 * the live counters, the parsed article body and the recommendations into the view. Like and
 * dislike clicks run a three-state machine held in likeState (-1, 0, 1) that updates the view, the
 * in-memory NewsBean and the server, and saveLikeState writes the result back through
 * NewsRepository. resume and pause add up readTime in seconds, which reportUserNews and
 * uploadReadDuration send as statistics. register and unregister bracket the EventBus ad
 * callbacks.
 */
package com.g3.news.activity.detail;

import android.content.Context;
import android.os.SystemClock;

import com.g3.news.R;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi.CommentList;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.AdItemWrapper;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.entity.model.ArticleDetail;
import com.g3.news.entity.model.CommentDraft;
import com.g3.news.entity.model.Gif;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsDynamic;
import com.g3.news.entity.model.PostCommentResponse;
import com.g3.news.entity.model.Video;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DateUtils;
import com.g3.news.util.FileUtils;
import com.g3.news.util.Logger;
import com.g3.news.util.RxSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

public class NewsDetailPresenter {
    /**
     * Holds the Rx requests whose results reach the view: live counters, the stored like state and
     * comment pages. unsubscribe clears it, which unsubscribes each one, and the composite can
     * still take new requests afterwards.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    private NewsDetailContract.View view;
    private NewsBean news;
    private String referrer;
    private boolean fromPartner;
    /**
     * Set only when the article-detail request in loadDynamic succeeds. shareWithImages and
     * openImage read its images, so they depend on that request having finished.
     */
    private ArticleDetail articleDetail;
    /**
     * Makes loadUrl send the page URL to the view at most once. loadArticle also sets it, so a
     * later loadUrl call after loadArticle only hides the loading indicator.
     */
    private boolean urlLoaded = false;
    private boolean isFirstLoad = true;
    private boolean isActive = true;
    /**
     * Number of recommendations already delivered. loadRecommendations subtracts it from the
     * configured total to size the next page, and a value of 0 picks showRelatedNews over
     * appendRelatedNews.
     */
    private int recommendOffset = 0;
    /**
     * Stored by bindNews and read only by report. There, sourceType 1 combined with entrySource 1
     * to 3 picks an extra event, and sourceType 2 or 3 sends nothing.
     */
    private int sourceType;
    private int entrySource;
    /**
     * SystemClock.elapsedRealtime() in milliseconds at the last resume. A value of 0 means no
     * reading interval is open.
     */
    private long startTime;
    /**
     * Accumulated reading time in seconds. For example, resume at 10000 ms and pause at 25500 ms
     * adds 15.5.
     */
    private double readTime;
    /**
     * Last value passed to onPlayProgress. reportUserNews multiplies it by 0.001 before comparing
     * it with readTime, and a value of 0 means a gif is never counted as finished.
     */
    private int minReadDuration;
    /**
     * Set once share has handed text to the view. It adds one point to the reportUserNews score.
     */
    private boolean shared;
    /**
     * -1 for disliked, 0 for neutral, 1 for liked. bindNews seeds it from the bean, and the
     * live-counter response or the stored row then overwrites it.
     */
    private int likeState;

    /**
     * Paging cursor for getComments. It starts at 0 and moves only when a page comes back
     * non-empty.
     */
    private long commentCursor;
    /**
     * Ad last shown by onAdLoadFinish. onAdClick reports this one.
     */
    private com.evrotia.commerce.ad.bean.AdEvent adInfo;

    /**
     * 详情页下拉区域是否已被收起
     */
    private boolean pullAreaCollapsed;


    public NewsDetailPresenter(NewsDetailContract.View view) {
        this.view = view;
        subscriptions = new rx.subscriptions.CompositeSubscription();

    }

    /**
     * Only requests added to subscriptions are cancelled here. The article-detail request goes to
     * the view, and postComment, the 2-second report timer and the cache download are never added.
     */
    public void unsubscribe() {
        subscriptions.clear();
    }

    public void setLoading(boolean loading) {
        if (loading) {
            view.showLoading();
        } else {
            view.hideLoading();
        }
    }

    /**
     * isFastClick drops rapid repeat taps before any statistics are sent. The text is the title, a
     * newline and then the URL, or the URL alone when the title is blank: title "A" with URL "u"
     * gives "A\nu". A blank URL shows "share fail." and leaves shared false.
     */
    public void share() {

        if (!AppUtils.isFastClick()) {
            StatisticsManager.getInstance().upload468Basic("share_c000", news.getNewsId(), "-1", "-1");
            StatisticsManager.getInstance().upload518Basic("c000_news_share", "-1", "-1", "-1", "-1", "-1", "-1");
            AppPreferences.getInstance().getDetailsShare();
            String text = "";
            if (news != null && !DateUtils.isBlank(news.getArticleUrl())) {
                if (!DateUtils.isBlank(news.getTitle())) {
                    text += news.getTitle() + "\n";
                }
                text += news.getArticleUrl();

                view.shareUrl(text);
                shared = true;

            } else {
                view.showMessage("share fail.");
            }
        }
    }

    public void reload() {
        loadArticle();
    }

    /**
     * Steps run in order: validate the item, store the entry context, read the collapsed flag from
     * the stored copy, init the view, schedule statistics, record the rate-guide date, then pick
     * how to show the content.
     */
    public void bindNews(NewsBean newsBean, int sourceType, String referrer, int entrySource, String notifySourceDesc) {
        this.news = newsBean;
        this.sourceType = sourceType;
        this.entrySource = entrySource;
        // A null bean or an empty id shows an error and closes the screen. The return leaves every
        // other field unset.
        if (news == null || news.getNewsId().equals("")) {
            view.showError(R.string.data_error);

            view.finishView();
            return;
        }

        Logger.logInfo("MainFragment", "detail article Type:" + news.getArticleType() + " detail article obj:" + news.getArticle());

        // Partner id 103 selects three partner-only behaviours: the extra userId on the URL, a
        // separate click event in report, and a score of 0 in reportUserNews.
        fromPartner = news.getPartnerId() == 103;
        this.referrer = referrer;
        likeState = news.getLikeState();

        // The stored copy supplies only the pull-area collapsed flag. When no row exists,
        // pullAreaCollapsed stays false.
        NewsBean dbNews = NewsRepository.getInstance().getNewsById(news.getNewsId());
        if (dbNews != null) {
            pullAreaCollapsed = dbNews.isPullAreaCollased();
        }

        view.initContent();

        reportStatistics(notifySourceDesc);
        showRateGuide();

        // Neither this branch nor the large-image branch returns, so after finishView the
        // detailType step below still runs.
        if (this.news.getArticleType() == 4) {
            view.showNews(this.news);
            view.finishView();
        }

        if (this.news.getLargeImages() != null) {

            view.openAnotherPhotoView(this.news);
            view.finishView();
        }

        // Detail type 1 loads only the URL through loadUrl, which adds the partner suffix. Any
        // other type runs loadArticle, which already sends the URL and sets urlLoaded, and then
        // passes the unmodified URL to the view a second time.
        if (news.getDetailType() == 1) {
            loadUrl();
        } else {

            loadArticle();
            view.loadUrl(newsBean.getArticleUrl());
        }
    }

    /**
     * Runs only when the "remark" flag is set, no rating has been recorded and the guide has been
     * shown fewer than 2 times. It appends today's date in yyyy-MM-dd form to a comma-separated
     * list. Only the last entry is compared, so a second open on the same day adds nothing, while
     * the first open on a new day appends ",<today>".
     */
    private void showRateGuide() {
        String remarkGuide = "remark";
        if ((AppPreferences.getInstance().getBoolean(remarkGuide, false)
                && !AppPreferences.getInstance().hasRate()
                && AppPreferences.getInstance().getInt("guide_show_times", 0) < 2)) {
            String readDates = AppPreferences.getInstance().getStringValue("guide_read_dates");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            if (readDates != null) {
                if (!readDates.endsWith(today)) {
                    AppPreferences.getInstance().saveString("guide_read_dates", readDates + "," + today);
                }
            } else {
                AppPreferences.getInstance().saveString("guide_read_dates", today);
            }
            Logger.logInfo("rateguide", "记录阅读日期：" + today);
        }
    }

    /**
     * Fallback used when the live-counter request fails. It observes the stored row for this news
     * id and applies the like state, both counts and the saved flag from each emitted bean. Errors
     * are ignored.
     */
    private void loadLikeState() {
        subscriptions.add(NewsRepository.getInstance().observeNewsById(news.getNewsId())
                .compose(RxSchedulers.getTransformer())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        applyLikeState((NewsBean) o);
                    }

                    void applyLikeState(NewsBean bean) {
                        if (bean != null) {
                            // Only the "on" icons are set. State 0 leaves whatever icons are
                            // currently shown.
                            switch (bean.getLikeState()) {
                                case 1:
                                    view.setLikeIcon(R.drawable.details_like_on);
                                    break;
                                case -1:
                                    view.setDislikeIcon(R.drawable.details_dislike_on);
                                    break;
                            }

                            likeState = bean.getLikeState();
                            news.setLikeNum(bean.getLikeNum());
                            news.setDislikeNum(bean.getDislikeNum());
                            view.setDislikeCount(bean.getDislikeNum());
                            view.setLikeCount(bean.getLikeNum());

                            if (bean.isSaved()) {
                                view.showSaved();
                            }
                        }
                    }
                }));
    }

    /**
     * The timer emits once after 2 seconds on the io scheduler, and map runs report on that
     * thread. The subscription is not kept, so unsubscribe does not stop it.
     */
    private void reportStatistics(final String notifySourceDesc) {
        //2秒后上报
        Observable.timer(2, TimeUnit.SECONDS, Schedulers.io())
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object o) {
                        return report((Long) o, notifySourceDesc);
                    }
                })
                .subscribe();

    }

    /**
     * The timer tick is ignored, and null is returned only to satisfy map. sourceType 1 sends the
     * entry-specific event and then the open and read events without a referrer. Any sourceType
     * other than 1, 2 or 3 sends either the partner click event or the open and read events with
     * the referrer, followed by uploadUserLike.
     */
    private Object report(Long aLong, String notifySourceDesc) {
        if (sourceType == 1) {
            if (entrySource == 1) {
                StatisticsManager.getInstance().uploadImmediate27("click", notifySourceDesc);
            } else if (entrySource == 2) {
                StatisticsManager.getInstance().logFirebaseEvent(notifySourceDesc);
            } else if (entrySource == 3) {
                StatisticsManager.getInstance().upload518Basic("c000_notifi_get", news.getNewsId(), "-1", "-1", "-1", "-1", "-1");
            }
            StatisticsManager.getInstance().upload518Basic("c000", news.getNewsId(), "-1", String.valueOf(news.getArticleType()), "-1", "-1", "-1");
            // The flag is "1" whenever any hot label is present, whatever its content.
            String hot = news.getHotLabel() == null ? "0" : "1";
            StatisticsManager.getInstance().uploadImmediate518("c000_news_read", "-1", news.getNewsId(), news.getChannel(), "-1", news.getSubType() + "", hot, "-1");
        } else if (sourceType != 3 && sourceType != 2) {
            if (fromPartner) {
                StatisticsManager.getInstance().upload518Basic("c000_cilltick", "-1", "-1", "-1", "-1", "-1", "-1");
            } else {
                StatisticsManager.getInstance().upload518Basic("c000", news.getNewsId(), "-1", String.valueOf(news.getArticleType()), referrer, "-1", "-1");
                String hot = news.getHotLabel() == null ? "0" : "1";
                StatisticsManager.getInstance().uploadImmediate518("c000_news_read", "-1", news.getNewsId(), news.getChannel(), "-1", news.getSubType() + "", hot, "-1");
            }

            StatisticsManager.getInstance().uploadUserLike(news.getNewsId());
        }
        return null;
    }

    /**
     * Setting urlLoaded here stops a later loadUrl from sending the page again. The header shows
     * the publish time formatted as relative time.
     */
    public void loadArticle() {
        view.showLoading();
        view.loadUrl(news.getArticleUrl());
        urlLoaded = true;
        view.showHeader(news.getTitle(), news.getSource(), DateUtils.formatRelativeTime(news.getPublishTime(), false));
        loadDynamic();
    }

    /**
     * The live-counter request runs first, and on failure it falls back to loadLikeState. Media
     * handling follows in order: a video is shown and recommendations load at once, a gif is
     * shown, and an article of type 1 with a URL fetches its parsed body from the article origin.
     */
    private void loadDynamic() {
        view.showLoadingContent();
        subscriptions.add(ApiClient.getInstance().getNewsDynamic(news.getNewsId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        applyDynamic((NewsDynamic) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logInfo("getlikestate", "getlikestate error:" + e.getLocalizedMessage());
                        loadLikeState();
                    }

                    void applyDynamic(NewsDynamic dynamic) {
                        // When both flags are true, like wins. With neither flag set, likeState
                        // returns to 0 without resetting any icon.
                        if (dynamic.isLike()) {
                            view.setLikeIcon(R.drawable.details_like_on);
                            likeState = 1;
                        } else if (dynamic.isDislike()) {
                            view.setDislikeIcon(R.drawable.details_dislike_on);
                            likeState = -1;
                        } else
                            likeState = 0;

                        news.setLikeNum(dynamic.getLikeCount());
                        view.setLikeCount(dynamic.getLikeCount());
                        news.setDislikeNum(dynamic.getDislikeCount());
                        view.setDislikeCount(dynamic.getDislikeCount());


                        if (dynamic.isCollect()) {
                            view.showSaved();
                        }
                        view.setCommentCount(dynamic.getCommentCount());
                    }
                }));


        final Video video = news.getVideo();
        if (video != null && !DateUtils.isBlank(video.getOrigin())) {
            view.showVideo(video);
            view.hideProgress();
            loadRecommendations();
        }

        final Gif gif = news.getGif();
        if (gif != null && !DateUtils.isBlank(gif.getOrigin())) {
            view.showGif(gif);
            view.hideProgress();
        }

        // A blank URL only hides progress. Types other than 1 with a URL start no further request
        // here.
        if (DateUtils.isBlank(news.getArticleUrl())) {
            view.hideProgress();
        } else if (news.getArticleType() == 1) {
            if (news.getArticleType() == 1) {

                // Requires news.getArticle() to be non-null for type 1. This subscription is
                // handed to the view rather than added to the presenter's composite.
                Subscription pageSubscription = ApiClient.getInstance().getArticleDetail(news.getArticle().getOrigin())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onNext(Object o) {
                                applyArticle((ArticleDetail) o);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                view.showNoNetwork();
                            }

                            void applyArticle(ArticleDetail detail) {
                                articleDetail = detail;
                                showArticle(articleDetail);
                            }
                        });
                view.addSubscription(pageSubscription);
            } else {
                showArticle(articleDetail);
            }
        }
    }

    /**
     * Article and video items read separate configured totals, each defaulting to 3. The page size
     * is min(total - offset, 10). With a total of 25: request 10, get 10, offset becomes 10 and
     * hasMore is true; the next page also returns 10 and the offset becomes 20; the last request
     * is min(5, 10) = 5, the offset becomes 25 and hasMore is false. A null or empty list changes
     * nothing and the view is not notified.
     */
    private void loadRecommendations() {

        List<NewsBean> newsList;
        int totalCount;
        if (news.getVideo() == null) {
            totalCount = AppPreferences.getInstance().getInt("ARTICLE_RECOMMEND_COUNT", 3);

            newsList = NewsRepository.getInstance().getRecommendedNews(Math.min(totalCount - recommendOffset, 10));
        } else {
            totalCount = AppPreferences.getInstance().getInt("VIDEO_RECOMMEND_COUNT", 3);

            newsList = NewsRepository.getInstance().getRecommendedNewsOrVideo(Math.min(totalCount - recommendOffset, 10));
        }

        if (newsList != null && newsList.size() > 0) {
            boolean hasMore;
            int currentOffset = recommendOffset;
            recommendOffset += newsList.size();

            // More pages are offered only after a full page of 10 that still leaves room below the
            // total. A short page ends paging even when the total has not been reached.
            if (recommendOffset < totalCount && newsList.size() == 10) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            Logger.logMessage("hasMore:" + hasMore);

            // currentOffset is captured before the increment, so the first page replaces the list
            // and later pages append to it.
            if (currentOffset == 0) {
                view.showRelatedNews(newsList, hasMore);
            } else {
                view.appendRelatedNews(newsList, hasMore);
            }
        }
    }

    /**
     * Recommendations follow the article body only when a referrer was given. Video items load
     * them in loadDynamic instead.
     */
    private void showArticle(ArticleDetail newsArticle) {
        view.showArticle(newsArticle);
        if (!DateUtils.isBlank(referrer)) {
            loadRecommendations();
        }
    }

    /**
     * The partner suffix starts with "&", so it extends a query string already in the URL:
     * "...?id=1" becomes "...?id=1&userId=" followed by the stored UUID.
     */
    public void loadUrl() {
        view.hideLoading();

        if (!urlLoaded) {
            String url;
            if (fromPartner) {
                url = news.getArticleUrl() + "&userId=" + AppPreferences.getInstance().getStringValue("CELLTICK_UUID");

            } else {
                url = news.getArticleUrl();
            }
            view.loadUrl(url);
            urlLoaded = true;
        }
    }

    /**
     * When the cached script exists, the caller gets an open stream to it and is responsible for
     * closing it. Otherwise a download starts that writes to the same path and this call returns
     * null, so only a later call can be served from the cache.
     */
    public InputStream getVideoCacheStream(Context context, String url) {
        String saveDir = context.getExternalCacheDir().getAbsolutePath() + "/websource";
        File cacheFile = new File(saveDir, "video_cdn_cache.js");
        InputStream is = null;
        if (cacheFile.exists()) {
            try {
                is = new FileInputStream(cacheFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            ApiClient.getInstance().download(url)
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            saveCache((ResponseBody) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Removes any partially written file so that the next call starts a
                            // fresh download.
                            if (cacheFile.exists())
                                cacheFile.delete();
                        }

                        void saveCache(ResponseBody body) {
                            FileUtils.writeStreamToFile(body.byteStream(), saveDir, "video_cdn_cache.js");
                        }
                    });
        }
        return is;
    }

    public void shareWithImages(String shareText) {
        view.shareWithImages(shareText, articleDetail.getImages());
    }

    /**
     * Opens the photo viewer on a tapped article image, paging through all the article's images.
     * Like shareWithImages, it needs articleDetail.
     */
    public void openImage(String imageUrl) {
        view.openPhotoView(imageUrl, articleDetail.getImages());
    }

    /**
     * Continues from recommendOffset, so each call fetches the next page rather than the first.
     */
    public void reloadRecommendations() {
        loadRecommendations();
    }

    /**
     * Gallery items send nothing. readTime is not reset here and only includes closed intervals,
     * so pause must run first for the current interval to count.
     */
    public void uploadReadDuration() {
        if (news != null && news.getGallery() == null) {
            StatisticsManager.getInstance().upload518Basic("read_duration", news.getNewsId(), "-1", String.valueOf(news.getArticleType()), referrer, "-1", DateUtils.formatDecimal(readTime));

            Logger.logInfo("DetailPresenter", "upload read duration:" + readTime);
        }
    }

    /**
     * Adds the milliseconds since resume, scaled to seconds. It does nothing when no interval is
     * open.
     */
    private void computeReadTime() {

        if (startTime != 0) {
            readTime += (SystemClock.elapsedRealtime() - startTime) * 0.001;
            Logger.logInfo("DetailPresenter", "compute time.. start time:" + startTime + " read time:" + readTime);
            // Resetting to 0 keeps a repeated pause() from counting the same interval twice.
            startTime = 0;
        }
    }

    /**
     * Calling this twice without pause() drops the first open interval.
     */
    public void resume() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void pause() {
        computeReadTime();
    }

    /**
     * A missing referrer comes back as the literal "NULL", so callers always receive a non-null
     * string.
     */
    public String getReferrer() {
        return referrer == null ? "NULL" : referrer;
    }

    /**
     * onAdLoadFinish and onAdClick receive events only between register and unregister.
     */
    public void register() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    public void unregister() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a score and sends it to both statistics and the API. The base is 2 when reading
     * finished and 1 otherwise; sharing adds 1 and liking adds 1; a saved item forces 4; a partner
     * item forces 0. Example: an article read for 12 s to the end, shared and liked scores 2+1+1 =
     * 4.
     */
    public void reportUserNews() {
        boolean readFinish = false;

        // Only one media kind is checked, in the order article, then gif, then video. An article
        // counts as finished only after at least 10 seconds and when the view reports it was
        // scrolled to the end.
        if (news.getArticle() != null) {
            if (readTime >= 10) {
                readFinish = view.isReadToEnd();
            }
        } else if (news.getGif() != null) {
            if (minReadDuration != 0) {
                // Example: a minReadDuration of 8000 needs readTime of at least 8.0 seconds.
                readFinish = (readTime >= minReadDuration * 0.001);
            }
        } else if (news.getVideo() != null) {
            readFinish = readTime >= news.getVideo().getDuration();
        }

        int report = readFinish ? 2 : 1;

        if (shared) {
            report += 1;
        }

        if (likeState == 1) {
            report += 1;
        }

        if (news.isSaved()) {
            report = 4;
        }

        //Celltick为0
        if (fromPartner) {
            report = 0;
        }
        String hot = news.getHotLabel() == null ? "0" : "1";

        StatisticsManager.getInstance().uploadImmediate518("c000_user_news", "-1", news.getNewsId(), news.getChannel(), report + "", news.getSubType() + "", hot, readTime + "");
        // The API receives readTime truncated to whole seconds, and both timestamps are the
        // current time.
        ApiClient.getInstance().uploadUserNews(news.getNewsId(), report, news.getChannel(), news.getSubType(), (int) readTime, System.currentTimeMillis(), System.currentTimeMillis());
    }

    public void onPlayProgress(int duration) {
        minReadDuration = duration;
    }

    /**
     * -1 becomes 1: the like is sent and the dislike is removed locally only, with no server call
     * or cancel event. 0 becomes 1. 1 becomes 0, with the cancel sent to the server. Each branch
     * ends by setting likeState itself, so the helpers never change it.
     */
    public void onLikeClick() {
        switch (likeState) {
            case -1:
                like();
                cancelDislike(false);
                likeState = 1;
                break;
            case 0:
                like();
                likeState = 1;
                break;
            case 1:
                cancelLike(true);
                likeState = 0;
                break;

        }
    }

    /**
     * Mirrors onLikeClick. -1 becomes 0 with a server cancel, 0 becomes -1, and 1 becomes -1 after
     * removing the like locally only.
     */
    public void onDislikeClick() {
        switch (likeState) {
            case -1:
                cancelDislike(true);
                likeState = 0;
                break;
            case 0:
                dislike();
                likeState = -1;
                break;
            case 1:
                cancelLike(false);
                dislike();
                likeState = -1;
                break;
        }
    }

    /**
     * Writes the whole bean, so the like and dislike counts changed by clicks are stored along
     * with the state.
     */
    public void saveLikeState() {
        news.setLikeState(likeState);
        NewsRepository.getInstance().updateNews(news);
    }

    /**
     * An empty page leaves the cursor unchanged, so the same request can be repeated. The footer
     * is refreshed on both success and error.
     */
    public void loadMoreComments() {

        subscriptions.add(ApiClient.getInstance().getComments(news.getNewsId(), commentCursor)
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        applyComments((CommentList) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.updateCommentFooter();
                    }

                    void applyComments(CommentList comments) {
                        if (comments.getComments() != null &&
                                comments.getComments().size() != 0) {
                            commentCursor = comments.getNextCursor();
                        }
                        view.showComments(comments.getComments());
                        view.updateCommentFooter();
                    }
                }));
    }


    /**
     * A global switch (default on) gates the area. When the enable flag is off the area shows.
     * When it is on, a valid-days value of 999 hides it; otherwise it shows once the whole days
     * since the stored start time reach valid. Example: a start 3 days and 5 hours ago with valid
     * = 3 gives 3 and shows it. Finally, a collapsed flag from the stored copy hides it.
     */
    public boolean shouldShowPullArea() {
        boolean shouldShow = false;
        String unionPullAreaSwitch = "detail_pull_area_switch";

        boolean pullAreaSwitch = AppPreferences.getInstance().getBoolean(unionPullAreaSwitch, true);
        if (pullAreaSwitch) {
            String enableSwitch = "detail_pull_area_enable";
            String enableValidTime = "detail_pull_area_enable_time";
            String enableValidDay = "detail_pull_area_enable_valid_days";
            if (AppPreferences.getInstance().getBoolean(enableSwitch, false)) {
                int valid = AppPreferences.getInstance().getIntValue(enableValidDay);
                if (valid == 999) {
                    shouldShow = false;
                } else {
                    long enableStartTime = AppPreferences.getInstance().getLongValue(enableValidTime);
                    long current = System.currentTimeMillis();

                    // Integer division truncates partial days, so 2.9 days counts as 2.
                    int elapseDay = (int) ((current - enableStartTime)
                            / (1000 * 60 * 60 * 24));
                    shouldShow = (elapseDay >= valid);
                }

            } else {
                shouldShow = true;
            }

            if (shouldShow) {
                if (pullAreaCollapsed) {
                    shouldShow = false;
                }
            }
        }
        return shouldShow;
    }

    /**
     * The request is not added to subscriptions. On success the comment is added to the view under
     * the server's comment id; on failure it is saved as a draft for this news id. The statistics
     * event is sent at once, whatever the outcome.
     */
    public void postComment(final String comment) {
        ApiClient.getInstance().postComment(news.getNewsId(), comment)
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        applyCommentResponse((PostCommentResponse) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onCommentPostFailed();


                        CommentDraft commentDraft = new CommentDraft();
                        commentDraft.setNewsId(news.getNewsId());
                        commentDraft.setContent(comment);
                        NewsRepository.getInstance().saveDraft(commentDraft);
                    }

                    void applyCommentResponse(PostCommentResponse response) {
                        view.addLocalComment(response.getCommentId(), comment);
                    }
                });

        StatisticsManager.getInstance().upload518Basic("t000_remark_post", "-1", "-1", "-1", "-1", "-1", "-1");
    }

    /**
     * updateServer is false when switching to dislike, so the count and icon change locally only.
     * The view shows the decremented count before the bean is updated. like(id, true) is the call
     * used for cancelling.
     */
    private void cancelLike(boolean updateServer) {
        view.setLikeIcon(R.drawable.details_like_off);
        view.setLikeCount(news.getLikeNum() - 1);
        news.setLikeNum(news.getLikeNum() - 1);
        if (updateServer) {
            ApiClient.getInstance().like(news.getNewsId(), true);
            StatisticsManager.getInstance().upload518Basic("c000_favour_cancel", "-1", "-1", "-1", "-1", "-1", "-1");
        }
    }

    /**
     * The icon and count change at once, without waiting for the server call to return.
     */
    private void like() {
        view.setLikeIcon(R.drawable.details_like_on);
        ApiClient.getInstance().like(news.getNewsId(), false);
        view.setLikeCount(news.getLikeNum() + 1);
        news.setLikeNum(news.getLikeNum() + 1);
        StatisticsManager.getInstance().upload518Basic("c000_favour", "-1", "-1", "-1", "-1", "-1", "-1");
    }

    /**
     * Same local and server split as cancelLike, using dislike(id, true) to cancel on the server.
     */
    private void cancelDislike(boolean updateServer) {
        view.setDislikeIcon(R.drawable.details_dislike_off);
        view.setDislikeCount(news.getDislikeNum() - 1);
        news.setDislikeNum(news.getDislikeNum() - 1);
        if (updateServer) {
            ApiClient.getInstance().dislike(news.getNewsId(), true);
            StatisticsManager.getInstance().upload518Basic("c000_unlike_cancel", "-1", "-1", "-1", "-1", "-1", "-1");
        }
    }

    private void dislike() {
        view.setDislikeIcon(R.drawable.details_dislike_on);

        ApiClient.getInstance().dislike(news.getNewsId(), false);
        view.setDislikeCount(news.getDislikeNum() + 1);
        news.setDislikeNum(news.getDislikeNum() + 1);
        StatisticsManager.getInstance().upload518Basic("c000_unlike", "-1", "-1", "-1", "-1", "-1", "-1");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdItemWrapper event) {
        // Only the first matching ad is shown, and none on a read-more page (as in loadAd).
        if (!view.isEmpty() && !view.isAdShowing()) {
            if (event.getType() == 4098) {
                // Kept so that onAdClick can report the ad that is on screen.
                adInfo = event.getAdItem();
                view.showAd(adInfo);
            }
        }
    }

    /**
     * No threadMode is given, so this runs on whichever thread posts the event. It reports the
     * last shown ad for clicks carrying the same type value.
     */
    @Subscribe
    public void onAdClick(PayloadItem payloadItem) {
        if (payloadItem.getType() == 4098) {
            StatisticsManager.uploadAdClick(adInfo);
        }
    }
}
