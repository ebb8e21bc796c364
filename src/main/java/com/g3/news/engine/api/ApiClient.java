package com.g3.news.engine.api;

import com.g3.news.NewsApplication;
import com.g3.news.engine.api.NewsApi.CollectResult;
import com.g3.news.engine.api.NewsApi.CommentList;
import com.g3.news.engine.api.NewsApi.CommentReplyList;
import com.g3.news.engine.api.NewsApi.NewsListResponse;
import com.g3.news.engine.api.NewsApi.VersionInfo;
import com.g3.news.engine.net.GoNewsHttpService;
import com.g3.news.entity.UrlConfig;
import com.g3.news.entity.model.ArticleDetail;
import com.g3.news.entity.model.CityInfo;
import com.g3.news.entity.model.CommentBody;
import com.g3.news.entity.model.DiscoverModule;
import com.g3.news.entity.model.GalleryImageList;
import com.g3.news.entity.model.HotWord;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.entity.model.NewsDynamic;
import com.g3.news.entity.model.NewsReportBody;
import com.g3.news.entity.model.NewsUser;
import com.g3.news.entity.model.PostCommentResponse;
import com.g3.news.entity.model.PostReplyResponse;
import com.g3.news.entity.model.UserBehaviorBody;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DeviceUtils;
import com.g3.news.util.RxSchedulers;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * The app's one entry to the news server. Every fetch returns an Observable that sends its request
 * on the io scheduler and delivers on the main thread; the fire-and-forget calls (likes, deletes,
 * reading reports) subscribe themselves and ignore the result.
 * <p>
 * The server is UrlConfig's base URL unless the system property "news.server" names another one.
 * Requests to any other fixed host of the code (config.example and the like) go to that same server.
 */
public class ApiClient {
    /**
     * Product id and channel that the config requests send (BasisConfigReceiver, ConfigManager).
     */
    private static final String PRODUCT_ID = "YOUR_PRODUCT_ID";
    private static final String PRODUCT_CHANNEL = "200";
    /**
     * The numeric product id, as the AB test request sends it (ConfigManager.requestAbTest).
     */
    private static final int PRODUCT_NUMBER = 36;
    private static final String WEATHER_API_KEY = "YOUR_WEATHER_KEY";

    private static final Observer<Object> IGNORE = new Observer<Object>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
        }
    };

    private final NewsApi mNewsApi;
    private final GoNewsHttpService mGoNewsService;

    private ApiClient() {
        HttpUrl server = UrlConfig.getServer();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        return chain.proceed(request.newBuilder().url(UrlConfig.toServer(request.url())).build());
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mNewsApi = retrofit.create(NewsApi.class);
        mGoNewsService = retrofit.create(GoNewsHttpService.class);
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    /**
     * The user's id on the server: the id this device's own comments carry.
     */
    private static String client() {
        return DeviceUtils.getDeviceId(NewsApplication.getAppContext());
    }

    /**
     * Puts the client parameter into a form or query map; with no client id it is left out, as
     * Retrofit takes no null map value.
     */
    private static void putClient(Map<String, String> params) {
        if (client() != null) {
            params.put("client", client());
        }
    }

    private static <T> Observable<T> async(Observable<T> observable) {
        return observable.compose(RxSchedulers.<T>getTransformer());
    }

    private static void fire(Observable<?> observable) {
        observable.subscribeOn(Schedulers.io()).subscribe(IGNORE);
    }

    // ------------------------ news lists ----------------------------------------------------------

    /**
     * First page of a channel. favoriteChannels is the user's chosen channel ids, comma-separated,
     * or null.
     */
    public Observable<NewsListResponse> fetchNewsByType(int channelId, String favoriteChannels) {
        return async(mNewsApi.getNewsList(channelId, favoriteChannels, null, client(),
                System.currentTimeMillis()));
    }

    /**
     * The page of a channel whose news became hot before maxBehotTime.
     */
    public Observable<NewsListResponse> fetchNewsPage(int channelId, String favoriteChannels,
                                                      long maxBehotTime) {
        return async(mNewsApi.getNewsList(channelId, favoriteChannels, maxBehotTime, client(),
                System.currentTimeMillis()));
    }

    /**
     * Same as fetchNewsByType.
     */
    public Observable<NewsListResponse> sendFeedback(int channelId, String favoriteChannels) {
        return fetchNewsByType(channelId, favoriteChannels);
    }

    /**
     * Same as fetchNewsPage.
     */
    public Observable<NewsListResponse> fetchMoreChannelNews(int channelId, String favoriteChannels,
                                                             long maxBehotTime) {
        return fetchNewsPage(channelId, favoriteChannels, maxBehotTime);
    }

    /**
     * Hot news, paged by the offset of the previous response (-1 there means no more).
     */
    public Observable<NewsListResponse> fetchRecommended(long maxScore, int offset) {
        return async(mNewsApi.getHotNews(maxScore, offset, client()));
    }

    /**
     * Recommended news, paged like fetchRecommended.
     */
    public Observable<NewsListResponse> fetchRelatedNews(long maxScore, int offset) {
        return async(mNewsApi.getRecommendNews(maxScore, offset, client()));
    }

    /**
     * Locker news from the home channel (1), as the other home fetches use.
     */
    public Observable<NewsListResponse> fetchHomeNews() {
        return async(mNewsApi.getLockerNews(1, client(), System.currentTimeMillis()));
    }

    public Observable<NewsListResponse> fetchWidgetNews() {
        long now = System.currentTimeMillis();
        return async(mNewsApi.getWidgetNews(now, client(), now));
    }

    /**
     * All news of a topic up to now.
     */
    public Observable<NewsListResponse> fetchNewsByKey(String topicId) {
        return async(mNewsApi.getSubject(client(), topicId, 0, System.currentTimeMillis()));
    }

    /**
     * Search results, page 0 first.
     */
    public Observable<NewsListResponse> fetchNewsByKeyPage(String keyword, int page) {
        return async(mNewsApi.searchNews(client(), keyword, page));
    }

    /**
     * The user's saved news, newest save first; maxCollectTime is the save time of the last item
     * already shown, or null for the first page.
     */
    public Observable<NewsListResponse> fetchUserInfo(Long maxCollectTime) {
        return async(mNewsApi.getCollectionNews(client(), maxCollectTime, System.currentTimeMillis()));
    }

    /**
     * Up to size news of a subscribed channel.
     */
    public Observable<GoNewsHttpService.NewsListResponse> getChannelNews(int channelId, int size) {
        return async(mGoNewsService.getSubscribedPushNews(channelId, size, client(),
                System.currentTimeMillis()));
    }

    // ------------------------ one news ------------------------------------------------------------

    public Observable<NewsBean> fetchNewsBean(String newsId) {
        return async(mNewsApi.getNewsDetail(client(), newsId, System.currentTimeMillis()));
    }

    /**
     * Same as fetchNewsBean.
     */
    public Observable<NewsBean> fetchNewsDetail(String newsId) {
        return fetchNewsBean(newsId);
    }

    /**
     * The article at its origin URL.
     */
    public Observable<ArticleDetail> getArticleDetail(String originUrl) {
        return async(mNewsApi.getArticleDetail(originUrl));
    }

    public Observable<GalleryImageList> fetchGallery(String originUrl) {
        return async(mNewsApi.getGalleryImages(originUrl));
    }

    /**
     * The user's like, dislike and save state of a news, with its counts.
     */
    public Observable<NewsDynamic> getNewsDynamic(String newsId) {
        return async(mNewsApi.getNewsDynamic(client(), newsId, System.currentTimeMillis()));
    }

    public void like(String newsId, boolean cancel) {
        fire(mNewsApi.likeNews(newsId, cancel, client(), System.currentTimeMillis()));
    }

    /**
     * Same as like.
     */
    public void setNewsLike(String newsId, boolean cancel) {
        like(newsId, cancel);
    }

    public void dislike(String newsId, boolean cancel) {
        fire(mNewsApi.dislikeNews(newsId, cancel, client(), System.currentTimeMillis()));
    }

    /**
     * Same as dislike.
     */
    public void setNewsFavorite(String newsId, boolean cancel) {
        dislike(newsId, cancel);
    }

    /**
     * Saves the news for the user, or removes it when cancel is true.
     */
    public Observable<CollectResult> fetchUserFavorites(String newsId, boolean cancel) {
        return async(mNewsApi.collectNews(client(), newsId, cancel, System.currentTimeMillis()));
    }

    /**
     * Reports how the user read a news: rui is the read result, showArea the channel it was shown
     * in, readTime the reading time.
     */
    public void reportUserBehavior(String newsId, int rui, String showArea, int subType, int readTime,
                                   long firstClickTime, long lastClickTime) {
        UserBehaviorBody body = new UserBehaviorBody();
        body.setNewsId(newsId);
        body.setRui(rui);
        body.setShowArea(showArea);
        body.setSubType(subType);
        body.setReadTime(readTime);
        body.setFirstClickTime(firstClickTime);
        body.setLastClickTime(lastClickTime);
        Map<String, String> params = new HashMap<>();
        putClient(params);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        fire(mNewsApi.reportReadingBehavior(params, body));
    }

    /**
     * Same as reportUserBehavior.
     */
    public void uploadUserNews(String newsId, int rui, String showArea, int subType, int readTime,
                               long firstClickTime, long lastClickTime) {
        reportUserBehavior(newsId, rui, showArea, subType, readTime, firstClickTime, lastClickTime);
    }

    public Observable<Void> reportNews(NewsReportBody report) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                new Gson().toJson(report));
        return async(mGoNewsService.sendNewsReport(client(), body));
    }

    public Observable<ResponseBody> download(String url) {
        return async(mNewsApi.fetchRaw(url));
    }

    // ------------------------ comments ------------------------------------------------------------

    /**
     * A page of comments; cursor is the next_cursor of the previous page, 0 for the first.
     */
    public Observable<CommentList> getComments(String newsId, long cursor) {
        return async(mNewsApi.getComments(client(), cursor, System.currentTimeMillis(), newsId));
    }

    public Observable<CommentReplyList> fetchReplies(String commentId, long cursor) {
        return async(mNewsApi.getCommentReplies(commentId, cursor, client(), System.currentTimeMillis()));
    }

    public Observable<PostCommentResponse> postComment(String newsId, String content) {
        return async(mNewsApi.postComment(client(), new CommentBody(newsId, content)));
    }

    /**
     * Replies to a comment or to a reply, whichever targetId names.
     */
    public Observable<PostReplyResponse> postReply(String newsId, String content, String targetId) {
        return async(mNewsApi.postReply(client(), new CommentBody(newsId, content, targetId)));
    }

    public void setCommentLike(String commentId, boolean cancel) {
        fire(mNewsApi.likeComment(commentId, cancel, client(), System.currentTimeMillis()));
    }

    public void setReplyLike(String replyId, boolean cancel) {
        fire(mNewsApi.likeReply(replyId, cancel, client(), System.currentTimeMillis()));
    }

    /**
     * Deletes the user's own comment.
     */
    public void reportComment(String commentId) {
        fire(mNewsApi.deleteComment(commentId, client(), System.currentTimeMillis()));
    }

    /**
     * Deletes the user's own reply.
     */
    public void reportReply(String replyId) {
        fire(mNewsApi.deleteReply(replyId, client(), System.currentTimeMillis()));
    }

    // ------------------------ user, channels, configuration ---------------------------------------

    public Observable<NewsUser> fetchNewsUser() {
        return async(mNewsApi.getAnonymousUserInfo(client(), System.currentTimeMillis()));
    }

    public Observable<List<NewsChannel>> fetchChannels() {
        return async(mNewsApi.getChannels(client()));
    }

    public Observable<List<DiscoverModule>> getDiscoverModules() {
        return async(mGoNewsService.getFindMoreModule(client(), System.currentTimeMillis()));
    }

    public Observable<List<NewsChannel>> getModuleChannels(int moduleId) {
        return async(mGoNewsService.getMoreChannels(moduleId, client(), System.currentTimeMillis()));
    }

    /**
     * The channels offered on first start.
     */
    public Observable<List<NewsChannel>> getRecommendedChannels() {
        return async(mGoNewsService.getWelcomeChannels(client()));
    }

    /**
     * Follows and unfollows channels on the server; each argument is a comma-separated list of
     * channel ids, or null.
     */
    public Observable<Void> subscribeChannels(String subscribeIds, String unsubscribeIds) {
        return async(mGoNewsService.subscribeDiscovers(subscribeIds, unsubscribeIds, client(),
                System.currentTimeMillis()));
    }

    public Observable<List<HotWord>> fetchHotWords() {
        return async(mNewsApi.getHotWords("api/v1/hotwords", client(), PRODUCT_NUMBER));
    }

    public Observable<VersionInfo> fetchVersionInfo() {
        return async(mNewsApi.getProductInfo("api/v1/version", PRODUCT_ID, PRODUCT_CHANNEL,
                AppUtils.getBuildCode(NewsApplication.getAppContext()),
                Locale.getDefault().getCountry(), Locale.getDefault().getLanguage(),
                DeviceUtils.getAndroidId(NewsApplication.getAppContext())));
    }

    /**
     * The values of the comma-separated configuration names, as one JSON object.
     */
    public Observable<ResponseBody> fetchNotice(String names) {
        return async(mNewsApi.getConfigs(names, client()));
    }

    /**
     * A configuration from a configuration server: the v2 one answers several comma-separated
     * names with their values, the v3 one answers one name with its resource.
     */
    public Observable<ResponseBody> downloadResource(String url, String productId, String names,
                                                     String clientInfo) {
        if (url.contains("/v2/")) {
            return async(mNewsApi.fetchConfigs(url, productId, names, clientInfo));
        }
        return async(mNewsApi.getConfigByName(url, productId, names, clientInfo));
    }

    public Observable<CollectResult> sendFeedback(String contact, String content) {
        Map<String, String> fields = new HashMap<>();
        fields.put("contact", contact);
        fields.put("content", content);
        putClient(fields);
        return async(mNewsApi.postFormData("api/v1/feedback", fields));
    }

    // ------------------------ weather -------------------------------------------------------------

    /**
     * The city at a "latitude,longitude" position.
     */
    public Observable<CityInfo> fetchCityByLocation(String position) {
        return async(mNewsApi.getCityInfo("weather/locations/geoposition", WEATHER_API_KEY, position));
    }

    /**
     * The cities whose names match a search text.
     */
    public Observable<List<CityInfo>> fetchCities(String name) {
        return async(mNewsApi.getCityInfoList("weather/locations/search", WEATHER_API_KEY, name));
    }

    /**
     * The current conditions of a city key, as a JSON list.
     */
    public Observable<ResponseBody> fetchCurrentWeather(String cityKey) {
        return async(mGoNewsService.getWeather("weather/currentconditions/" + cityKey, WEATHER_API_KEY));
    }

    public Observable<ResponseBody> fetchForecast(String cityKey) {
        return async(mGoNewsService.getWeatherForecast("weather/forecasts/" + cityKey, WEATHER_API_KEY));
    }
}
