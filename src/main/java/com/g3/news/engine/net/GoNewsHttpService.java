/*
 * Declares the Retrofit endpoints for the news client. Each method describes one HTTP call whose
 * result comes back as an RxJava 1 Observable, and the nested classes are Gson targets for JSON
 * bodies that several calls share. Every method with a fixed path resolves it against the Retrofit
 * base URL, sends a client query value and carries the Decrypt marker with the same argument.
 * Methods with an @Url parameter instead hit a full address given by the caller. List replies
 * carry paging values such as next_cursor, offset or has_next alongside their items.
 */
package com.g3.news.engine.net;

import com.g3.news.engine.net.annotation.Decrypt;
import com.g3.news.entity.model.ArticleDetail;
import com.g3.news.entity.model.CommentReply;
import com.g3.news.entity.model.DiscoverModule;
import com.g3.news.entity.model.GalleryImageList;
import com.g3.news.entity.model.HotWord;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.entity.model.NewsCity;
import com.g3.news.entity.model.NewsComment;
import com.g3.news.entity.model.NewsDynamic;
import com.g3.news.entity.model.NewsUser;
import com.g3.news.entity.model.PostCommentResponse;
import com.g3.news.entity.model.PostReplyResponse;
import com.g3.news.entity.model.WeatherCityInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

import com.google.gson.annotations.SerializedName;

public interface GoNewsHttpService {

  /**
   * The whole target address comes from apiHostUrl, so the base URL plays no part. The result is
   * typed only as Object, so this interface maps no fields for the caller.
   */
  @GET
  Observable<Object> checkVersion(@Url String apiHostUrl,
      @Query("product_id") String productId,
      @Query("channel") String channel,
      @Query("version_number") int versionNumber,
      @Query("country") String country,
      @Query("lang") String lang,
      @Query("aid") String aid);

  /**
   * Here product_id is an int, while checkVersion sends it as a String. Both end up as decimal
   * text in the query string.
   */
  @GET
  Observable<List<HotWord>> getHotWords(@Url String apiHotWordsUrl,
      @Query("client") String client,
      @Query("product_id") int productId);

  /**
   * The three-String form of the getCities overload. It queries a caller-given weather address
   * with apikey and q, whereas the server form takes a String and a long, so Java picks the
   * overload by argument types.
   */
  @GET
  Observable<List<WeatherCityInfo>> getCities(@Url String baseUrl,
      @Query("apikey") String apiKey, @Query("q") String cityName);

  /**
   * Sends the same query as the list form of getCities but expects one object. Which form fits
   * depends on what the given URL returns.
   */
  @GET
  Observable<WeatherCityInfo> getCityInfo(@Url String baseUrl,
      @Query("apikey") String apiKey, @Query("q") String cityName);


  /**
   * The body is a RequestBody built by the caller, so its content type is set there. The reply
   * stays a raw ResponseBody, which the caller must read and close.
   */
  @Decrypt("gA40ws5KodY")
  @POST("api/v2/account/auth")
  Observable<ResponseBody> accountVerify(@Query("client") String client, @Body RequestBody body);

  /**
   * Gson target for getComments. If next_cursor is absent, nextCursor stays 0. If comments is
   * absent, getComments() returns null rather than an empty list.
   */
  class CommentListResponse {

    @SerializedName(value = "comments")
    private List<NewsComment> comments;

    @SerializedName(value = "next_cursor")
    private long nextCursor;

    public List<NewsComment> getComments() {
      return comments;
    }

    public long getNextCursor() {
      return nextCursor;
    }
  }

  /**
   * Shared result for news, video, push, search and related lists. items and hotItems are separate
   * arrays, and either is null when its key is missing. offset falls back to 0 and has the same
   * int type as the offset query of getHotNews.
   */
  class NewsListResponse {

    @SerializedName(value = "items")
    List<NewsBean> items;

    @SerializedName(value = "hot_items")
    List<NewsBean> hotItems;

    @SerializedName(value = "offset")
    int offset;

    public List<NewsBean> getHotItems() {
      return hotItems;
    }

    public List<NewsBean> getItems() {
      return items;
    }

    public int getOffset() {
      return offset;
    }
  }

  /**
   * Declares no fields, so any JSON object maps to an empty instance. Only the arrival of a value
   * or an error tells the subscriber anything.
   */
  class ActionResult {

  }

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/channels")
  Observable<List<NewsChannel>> getChannels(@Query("client") String client);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/cities")
  Observable<List<NewsCity>> getCities(@Query("client") String client,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news")
  Observable<NewsListResponse> getNewsList(@Query("channel") int channelId,
      @Query("favorite_channels") String favoriteChannels,
      @Query("city") Integer city,
      @Query("max_behot_time") Long beforeTime,
      @Query("client") String client,
      @Query("timestamp") long timestamp,
      @Query("next_size") int nextNewsSize);

  @GET
  Observable<ResponseBody> downloadFile(@Url String url);

  @GET
  Observable<ResponseBody> extractYouTube(@Url String url);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/video/channels")
  Observable<List<NewsChannel>> getVideoChannels(@Query("client") String client);

  /**
   * Same query shape as getNewsList, sent to the video path and parsed into the same
   * NewsListResponse.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/videos")
  Observable<NewsListResponse> getVideoList(@Query("channel") int channelId,
      @Query("favorite_channels") String favoriteChannels,
      @Query("city") Integer city,
      @Query("max_behot_time") Long beforeTime,
      @Query("client") String client,
      @Query("timestamp") long timestamp,
      @Query("next_size") int nextVideoNewsSize);

  /**
   * The reply's has_next and next_size keys fill a HasNextResponse. Its next_size shares its JSON
   * name with the next_size query of the list calls.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/videos/has/next")
  Observable<HasNextResponse> getNextVideoCount(@Query("channel") int channelId,
      @Query("city") Integer city,
      @Query("client") String client,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/has/next")
  Observable<HasNextResponse> getNextNewsCount(@Query("channel") int channelId,
      @Query("city") Integer city,
      @Query("client") String client,
      @Query("timestamp") long timestamp);

  /**
   * max_behot_time is a primitive long here, so it is sent every time, unlike the nullable form in
   * getNewsList. moduleId goes out under the channel key.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/module/news")
  Observable<NewsListResponse> getDiscoverNews(@Query("channel") int moduleId,
      @Query("max_behot_time") long max_behot_time,
      @Query("client") String client,
      @Query("timestamp") long timestamp);

  /**
   * names is a single query string, so a caller asking for several configs must join them before
   * the call.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/configs")
  Observable<ResponseBody> getConfig(@Query("names") String names, @Query("client") String client);

  /**
   * The weather calls go to addresses the caller builds and pass apikey as a query value. The raw
   * body is returned unparsed.
   */
  @GET
  Observable<ResponseBody> getWeather(@Url String baseUrl, @Query("apikey") String apiKey);

  @GET
  Observable<ResponseBody> getWeatherForecast(@Url String baseUrl, @Query("apikey") String apiKey);

  @Decrypt("gA40ws5KodY")
  @GET
  Observable<GalleryImageList> getGallery(@Url String url);

  @Decrypt("gA40ws5KodY")
  @GET
  Observable<ArticleDetail> getArticle(@Url String url);

  /**
   * Pages by max_collect_time. A null beforeTime drops that key from the request.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/collection")
  Observable<NewsListResponse> getSavedNews(@Query("client") String client,
      @Query("max_collect_time") Long beforeTime,
      @Query("timestamp") long timestamp);

  // ------------------------ user operations -----------------------------------------------------
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/collect")
  Observable<Void> modifySaved(@Query("client") String client,
      @Query("news_id") String newsId,
      @Query("cancel") boolean cancel,
      @Query("timestamp") long timestamp);

  /**
   * beforeTime is a primitive, so the widget list always sends max_behot_time.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/widget")
  Observable<NewsListResponse> getWidgetNews(@Query("max_behot_time") long beforeTime,
      @Query("client") String client,
      @Query("timestamp") long timestamp);

  // ------------------------ comments ------------------------------------------------------------
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/comment")
  Observable<CommentListResponse> getComments(@Query("client") String client,
      @Query("cursor") long lastCursor,
      @Query("timestamp") long timestamp,
      @Query("news_id") String newsId);

  /**
   * The comment and reply posts take a caller-built RequestBody and each parse into its own
   * response model.
   */
  @Decrypt("gA40ws5KodY")
  @POST("api/v2/comment")
  Observable<PostCommentResponse> sendComment(@Query("client") String client,
      @Body RequestBody postBody);

  @Decrypt("gA40ws5KodY")
  @POST("api/v2/comment/reply")
  Observable<PostReplyResponse> sendReply(@Query("client") String client,
      @Body RequestBody postBody);

  /**
   * The leading slash makes Retrofit resolve this path from the host root and discard any path
   * segment in the base URL. getRecommendNews uses the relative form of the same path, so the two
   * reach the same place only when the base URL has no path.
   */
  @Decrypt("gA40ws5KodY")
  @GET("/api/v2/news/recommend")
  Observable<NewsListResponse> getDailyRecommendNews(@Query("client") String client,
      @Query("timestamp") long timestamp, @Query("size") int size);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/get")
  Observable<NewsBean> getNewsBean(@Query("client") String client, @Query("news_id") String newsId,
      @Query("timestamp") long timestamp);

  /**
   * Sends config_names (plural), while getV3BasisConfig sends config_name. Both take the full
   * address from baseUrl.
   */
  @GET
  Observable<ResponseBody> getV2BasisConfig(@Url String baseUrl,
      @Query("product_id") String productId,
      @Query("config_names") String configNames, @Query("client") String client);

  /**
   * The Cache-Control request header accepts a stored response up to 86400 seconds (24 hours) old
   * for this call, if the HTTP client keeps a cache.
   */
  @GET
  @Headers("Cache-Control: public, max-age=86400")
  Observable<ResponseBody> getV3BasisConfig(@Url String baseUrl,
      @Query("product_id") String productId,
      @Query("config_name") String configName, @Query("client") String client);

  /**
   * Pages replies with a long cursor. ReplyListResponse returns next_cursor and has_more for the
   * following page.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/comment/reply")
  Observable<ReplyListResponse> getReplies(@Query("comment_id") String commentId,
      @Query("cursor") long nextCursor,
      @Query("client") String client,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/channel/modules")
  Observable<List<DiscoverModule>> getFindMoreModule(@Query("client") String client,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/channel/welcome/modules")
  Observable<List<DiscoverModule>> getFirstDiscoverModules(@Query("client") String client,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/module/channels")
  Observable<List<NewsChannel>> getMoreChannels(@Query("module_id") int indexId,
      @Query("client") String client,
      @Query("timestamp") long timestamp);

  /**
   * Sends the same query values as getMoreChannels. The leading slash resolves the path from the
   * host root rather than beneath the base URL's path.
   */
  @Decrypt("gA40ws5KodY")
  @GET("/api/v2/module/channels")
  Observable<List<NewsChannel>> getChannelsByModuleId(@Query("module_id") int indexId,
      @Query("client") String client, @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @POST("api/v2/channel/subscribe")
  Observable<Void> subscribeDiscovers(@Query("subscribe_ids") String subscribeIds,
      @Query("unsubscribe_ids") String unsubscribeIds,
      @Query("client") String client,
      @Query("timestamp") long timestamp);

  /**
   * A GET whose result type is the field-less ActionResult, so only success or failure reaches the
   * subscriber.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/stats/clicks")
  Observable<ActionResult> sendRead(@Query("client") String client, @Query("news_id") String newsId);

  /**
   * With a Void result, Retrofit discards the response body and emits null on success.
   */
  @POST("api/v2/news/stats/user/report")
  @Decrypt("gA40ws5KodY")
  Observable<Void> sendNewsReport(@Query("client") String client, @Body RequestBody postBody);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/subscribed/channels")
  Observable<List<NewsChannel>> getSubscribedDiscovers(@Query("client") String client,
      @Query("timestamp") long timestamp);

  /**
   * Pages by max_score and offset rather than by time. getRecommendNews takes the same pair.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/hot")
  Observable<NewsListResponse> getHotNews(@Query("max_score") long score,
      @Query("offset") int offset,
      @Query("client") String client);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/recommend")
  Observable<NewsListResponse> getRecommendNews(@Query("max_score") long score,
      @Query("offset") int offset, @Query("client") String client);

  /**
   * The path has no api/v2 prefix, so it resolves as subject directly under the base URL. min and
   * max are primitive longs, so both are always sent.
   */
  @Decrypt("gA40ws5KodY")
  @GET("subject")
  Observable<NewsListResponse> getSubjectNewsList(@Query("client") String client,
      @Query("id") String id,
      @Query("min") long min,
      @Query("max") long max);

  /**
   * Paged by an int page number rather than a cursor or a time.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/search")
  Observable<NewsListResponse> search(@Query("client") String client, @Query("word") String word,
      @Query("page") int page);

  /**
   * The only push list here that takes a cursor, and it is an int rather than the long used for
   * comment cursors.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/push/headline/news")
  Observable<NewsListResponse> getPushHeadlineNews(@Query("cursor") int nextCursor,
      @Query("client") String client, @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/push/popular/news")
  Observable<NewsListResponse> getPushPopularNews(@Query("client") String client,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/push/videos/funny")
  Observable<NewsListResponse> getPushFunnyNews(@Query("client") String client,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/push/videos")
  Observable<NewsListResponse> getPushVideoNews(@Query("client") String client,
      @Query("timestamp") long timestamp);

  /**
   * The parameters come in the opposite order to sendNewsReport. Retrofit maps them by annotation,
   * so the body and client still land in the right places.
   */
  @Decrypt("gA40ws5KodY")
  @POST("api/v2/news/stats/showing/behavior")
  Observable<Void> uploadUserReadStatistics(@Body RequestBody postBody,
      @Query("client") String client);

  /**
   * The three Integer parameters are boxed so that any of them can be null and left out of the
   * query. channelIds is one joined string.
   */
  @Decrypt("gA40ws5KodY")
  @GET("api/v2/related/reading")
  Observable<RelatedNewsGroups> getRelatedNews(@Query("channels") String channelIds,
      @Query("city") Integer city,
      @Query("list_type") Integer listType,
      @Query("subscribe_channel") Integer isSubscribeChannel,
      @Query("client") String client,
      @Query("news_id") String newsId,
      @Query("timestamp") long timestamp);

  /**
   * Each JSON key holds a whole NewsListResponse, so items sit two levels down, as in
   * getRelated().getItems(). A missing key makes its getter return null.
   */
  class RelatedNewsGroups {

    @SerializedName(value = "related")
    NewsListResponse relatedNews;

    @SerializedName(value = "sponsored")
    NewsListResponse sponsoredNews;

    @SerializedName(value = "more")
    NewsListResponse moreNews;

    public NewsListResponse getMore() {
      return moreNews;
    }

    public NewsListResponse getSponsored() {
      return sponsoredNews;
    }

    public NewsListResponse getRelated() {
      return relatedNews;
    }
  }

  /**
   * cancel goes out as the text true or false. The comment and reply likes are POSTs, while the
   * news like and dislike below are GETs.
   */
  @Decrypt("gA40ws5KodY")
  @POST("api/v2/comment/like")
  Observable<String> uploadCommentLike(@Query("comment_id") String commentId,
      @Query("cancel") boolean cancel,
      @Query("client") String client, @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @POST("api/v2/comment/reply/like")
  Observable<String> uploadReplyLike(@Query("reply_id") String replyId,
      @Query("cancel") boolean cancel,
      @Query("client") String client, @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/like")
  Observable<String> uploadNewsLike(@Query("news_id") String newsId,
      @Query("cancel") boolean cancel,
      @Query("client") String client, @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/dislike")
  Observable<String> uploadNewsDislike(@Query("news_id") String newsId,
      @Query("cancel") boolean cancel,
      @Query("client") String client, @Query("timestamp") long timestamp);

  /**
   * The delete calls use the DELETE method on the same paths that sendComment and sendReply post
   * to, naming the target by query ID.
   */
  @Decrypt("gA40ws5KodY")
  @DELETE("api/v2/comment")
  Observable<String> deleteComment(@Query("comment_id") String commentId,
      @Query("client") String client,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @DELETE("api/v2/comment/reply")
  Observable<String> deleteReply(@Query("reply_id") String replyId, @Query("client") String client,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/material/news")
  Observable<NewsListResponse> getExtendVideoList(@Query("client") String client,
      @Query("size") int size,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/locker/news")
  Observable<NewsListResponse> getLockerNewsList(@Query("city") Integer city,
      @Query("client") String client,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/channel/welcome/channels")
  Observable<List<NewsChannel>> getWelcomeChannels(@Query("client") String client);

  @Decrypt("gA40ws5KodY")
  @POST("api/v2/channel/subscribe/shield")
  Observable<Void> blockInterestInList(@Query("channel_id") int channelId,
      @Query("client") String client, @Query("timestamp") long timestampStr);

  /**
   * Each map entry becomes a query parameter on a POST to the given URL. Retrofit throws if the
   * map, a key or a value is null. There is no Decrypt marker, and the result is the field-less
   * ActionResult.
   */
  @POST
  Observable<ActionResult> sendFeedback(@Url String url, @QueryMap Map<String, String> param);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/news/dynamic")
  Observable<NewsDynamic> getDynamicData(@Query("client") String client,
      @Query("news_id") String newsId,
      @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/push/subscribed/news")
  Observable<NewsListResponse> getSubscribedPushNews(@Query("channel") int channel,
      @Query("size") int size,
      @Query("client") String client, @Query("timestamp") long timestamp);

  @Decrypt("gA40ws5KodY")
  @GET("api/v2/account/anonymous/info")
  Observable<NewsUser> getAnonymousUserInfo(@Query("client") String client,
      @Query("timestamp") long timestamp);

  /**
   * Gson target for getReplies. The JSON key is replys as written, and any other name leaves the
   * list null. When keys are absent, hasMore defaults to false and nextCursor to 0.
   */
  class ReplyListResponse {

    @SerializedName(value = "replys")
    private List<CommentReply> replies;

    @SerializedName(value = "next_cursor")
    private long nextCursor;

    @SerializedName(value = "has_more")
    private boolean hasMore;

    public boolean hasMore() {
      return hasMore;
    }

    public long getNextCursor() {
      return nextCursor;
    }

    public List<CommentReply> getReplies2() {
      return replies;
    }
  }

  /**
   * When has_next is missing, hasNext() returns false and getNextSize() returns 0, so an
   * incomplete reply reads as no further items.
   */
  class HasNextResponse {

    @SerializedName(value = "has_next")
    private boolean hasNext;

    @SerializedName(value = "next_size")
    private int nextSize;

    public boolean hasNext() {
      return hasNext;
    }

    public int getNextSize() {
      return nextSize;
    }
  }
}
