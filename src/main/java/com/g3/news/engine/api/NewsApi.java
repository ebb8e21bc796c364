package com.g3.news.engine.api;

import com.g3.news.entity.model.ArticleDetail;
import com.g3.news.entity.model.CityInfo;
import com.g3.news.entity.model.CommentBody;
import com.g3.news.entity.model.CommentReply;
import com.g3.news.entity.model.GalleryImageList;
import com.g3.news.entity.model.HotWord;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.entity.model.NewsComment;
import com.g3.news.entity.model.NewsDynamic;
import com.g3.news.entity.model.NewsUser;
import com.g3.news.entity.model.PostCommentResponse;
import com.g3.news.entity.model.PostReplyResponse;
import com.g3.news.entity.model.UserBehaviorBody;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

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

/**
 * Retrofit service interface. Each method returns an Observable that sends its request only when
 * subscribed, and sends it again for every further subscription. With the Retrofit RxJava adapter,
 * a non-2xx status reaches onError as an exception instead of onNext.
 */
public interface NewsApi {
    /**
     * Gson fills these fields by JSON key name. A key absent from a response leaves its list null
     * and offset 0, so callers of getItems or getHotItems must allow for null.
     */
    @SuppressWarnings("unused")
    class NewsListResponse {
        /**
         * The SerializedName strings are the wire format. Java fields may be renamed freely, but a
         * changed key breaks parsing without any error, because Gson then just leaves the field at
         * its default.
         */
        @SerializedName("items") List<NewsBean> items;
        @SerializedName("offset") int offset;

        @SerializedName("hot_items")
        List<NewsBean> hotItems;

        /**
         * Null unless the response carries hot_items.
         */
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
     * Has no fields, so Gson skips every key in the body and the call only signals success through
     * onNext or failure through onError. Any JSON object parses into it; a body that is not an
     * object fails in onError.
     */
    class CollectResult {

    }

    @SuppressWarnings("unused")
    class CommentList {
        @SerializedName("comments")
        private List<NewsComment> comments;
        /**
         * Passed back as the cursor query of the next getComments call. It is a long so that large
         * cursor values are not truncated, and it is 0 when the key is absent.
         */
        @SerializedName("next_cursor")
        private long nextCursor;

        public List<NewsComment> getComments() {
            return comments;
        }

        public long getNextCursor() {
            return nextCursor;
        }
    }

    @SuppressWarnings("unused")
    class CommentReplyList {
        /**
         * The key is spelled "replys" on the wire, so the annotation must keep that spelling even
         * if the field is renamed.
         */
        @SerializedName("replys")
        private List<CommentReply> replys;

        @SerializedName("next_cursor")
        private long nextCursor;

        /**
         * An absent has_more parses as false.
         */
        @SerializedName("has_more")
        private boolean hasMore;

        public List<CommentReply> getReplys() {
            return replys;
        }

        public long getNextCursor() {
            return nextCursor;
        }

        public boolean getHasMore() {
            return hasMore;
        }
    }

    /**
     * versionNumber is 0 when the response lacks version_number.
     */
    @SuppressWarnings("unused")
    class VersionInfo {
        @SerializedName("version_number")
        private int versionNumber;

        public int getVersionNumber() {
            return versionNumber;
        }

        /**
         * The same number, under the name AboutActivity reads.
         */
        public int getVersionCode() {
            return versionNumber;
        }
    }

    /**
     * Empty, so every path below is relative to the Retrofit base URL. The paths have no leading
     * slash, so they append to the base URL's path when it ends in "/" instead of replacing it.
     * Boxed Long parameters such as maxBehotTime or max_collect_time may be null, and Retrofit
     * then leaves that query parameter out of the URL.
     */
    String API_PREFIX = "";

    /**
     * 获取新闻列表
     *
     * @param channelId        频道id
     * @param favoriteChannels 频道id字符串
     * @param maxBehotTime     上次加载的时间戳
     * @param client           用户唯一标识
     * @param timestamp        当前的时间戳
     */
    @GET(API_PREFIX + "api/v1/news") Observable<NewsListResponse> getNewsList(
            @Query("channel") int channelId,
            @Query("favorite_channels") String favoriteChannels,
            @Query("max_behot_time") Long maxBehotTime,
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );

    /**
     * 获取锁屏新闻数据
     *
     * @param channel   频道id
     * @param client    用户id
     * @param timestamp 当前时间戳
     * @return 新闻数据
     */
    @GET(API_PREFIX + "api/v1/news/locker") Observable<NewsListResponse> getLockerNews(
            @Query("channels") int channel,
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );

    /**
     * 获取widget 新闻数据
     *
     * @param max_behot_time 最大时间戳
     * @param client         用户id
     * @param timestamp      当前时间戳
     * @return 新闻数据
     */
    @GET(API_PREFIX + "api/v1/news/widget") Observable<NewsListResponse> getWidgetNews(
            @Query("max_behot_time") long max_behot_time,
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );

    /**
     * 给新闻点赞/取消赞
     *
     * @param article_id 新闻id
     * @param cancel     点赞还是取消赞，true为取消点赞，false为点赞
     * @param client     用户id
     * @param timestamp  当前时间戳
     */
    @GET(API_PREFIX + "api/v1/news/like") Observable<String> likeNews(
            @Query("news_id") String article_id,
            @Query("cancel") boolean cancel,
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );

    /**
     * 给新闻不喜欢/取消不喜欢
     *
     * @param article_id 新闻id
     * @param cancel     true为取消不喜欢，false为不喜欢
     * @param client     用户id
     * @param timestamp  当前时间戳
     */
    @GET(API_PREFIX + "api/v1/news/dislike") Observable<String> dislikeNews(
            @Query("news_id") String article_id,
            @Query("cancel") boolean cancel,
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );

    /**
     * 收藏新闻/取消收藏
     *
     * @param client     用户id
     * @param article_id 新闻id
     * @param cancel     true为取消收藏，false为收藏
     * @param timestamp  当前时间戳
     */
    @GET(API_PREFIX + "api/v1/news/collect") Observable<CollectResult> collectNews(
            @Query("client") String client,
            @Query("news_id") String article_id,
            @Query("cancel") boolean cancel,
            @Query("timestamp") long timestamp
    );

    /**
     * 获取用户收藏的新闻列表
     *
     * @param client           用户唯一标识
     * @param max_collect_time 上次收藏加载的时间戳
     * @param timestamp        当前的时间戳
     * @return 收藏的新闻列表数据
     */
    @GET(API_PREFIX + "api/v1/news/collection") Observable<NewsListResponse> getCollectionNews(
            @Query("client") String client,
            @Query("max_collect_time") Long max_collect_time,
            @Query("timestamp") long timestamp
    );

    /**
     * 获取新闻的评论列表
     *
     * @param client    用户唯一标识
     * @param cursor    分页游标
     * @param timestamp 当前的时间戳
     * @param news_id   新闻id
     * @return 评论列表
     */
    @GET(API_PREFIX + "api/v1/comment") Observable<CommentList> getComments(
            @Query("client") String client,
            @Query("cursor") long cursor,
            @Query("timestamp") long timestamp,
            @Query("news_id") String news_id
    );

    /**
     * 获取评论的回复列表
     *
     * @param comment_id 评论id
     * @param cursor     分页游标
     * @param client     用户唯一标识
     * @param timestamp  当前的时间戳
     * @return 评论的回复列表
     */
    @GET(API_PREFIX + "api/v1/comment/reply") Observable<CommentReplyList> getCommentReplies(
            @Query("comment_id") String comment_id,
            @Query("cursor") long cursor,
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );

    /**
     * 获取频道列表
     *
     * @param client 用户唯一标识
     * @return 频道列表
     */
    @GET(API_PREFIX + "api/v1/channels") Observable<List<NewsChannel>> getChannels(
            @Query("client") String client
    );

    /**
     * 发布评论
     *
     * @param client      用户唯一标识
     * @param commentBody 评论内容
     * @return 评论发布结果
     */
    @POST(API_PREFIX + "api/v1/comment") Observable<PostCommentResponse> postComment(
            @Query("client") String client,
            @Body CommentBody commentBody
    );

    /**
     * 回复评论
     *
     * @param client      用户唯一标识
     * @param commentBody 评论内容
     * @return 评论回复结果
     */
    @POST(API_PREFIX + "api/v1/comment/reply") Observable<PostReplyResponse> postReply(
            @Query("client") String client,
            @Body CommentBody commentBody
    );


    /**
     * 评论点赞/取消赞
     *
     * @param comment_id 评论id
     * @param cancel     点赞还是取消赞，true为取消点赞，false为点赞
     * @param client     用户id
     * @param timestamp  当前时间戳
     */
    @POST(API_PREFIX + "api/v1/comment/like") Observable<String> likeComment(
            @Query("comment_id") String comment_id,
            @Query("cancel") boolean cancel,
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );

    /**
     * 回复点赞/取消赞
     *
     * @param reply_id  回复id
     * @param cancel    点赞还是取消赞，true为取消点赞，false为点赞
     * @param client    用户id
     * @param timestamp 当前时间戳
     */
    @POST(API_PREFIX + "api/v1/comment/reply/like") Observable<String> likeReply(
            @Query("reply_id") String reply_id,
            @Query("cancel") boolean cancel,
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );


    /**
     * 删除自己的某一条评论
     *
     * @param comment_id 评论id
     * @param client     用户id
     * @param timestamp  当前时间戳
     */
    @DELETE(API_PREFIX + "api/v1/comment") Observable<String> deleteComment(
            @Query("comment_id") String comment_id,
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );

    /**
     * 删除自己的某一条回复
     *
     * @param reply_id  回复id
     * @param client    用户id
     * @param timestamp 当前时间戳
     */
    @DELETE(API_PREFIX + "api/v1/comment/reply") Observable<String> deleteReply(
            @Query("reply_id") String reply_id,
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );


    /**
     * 获取匿名用户信息
     *
     * @param client    用户唯一标识
     * @param timestamp 当前时间戳
     * @return 匿名用户信息
     */
    @GET(API_PREFIX + "api/v1/account/anonymous/info") Observable<NewsUser> getAnonymousUserInfo(
            @Query("client") String client,
            @Query("timestamp") long timestamp
    );

    /**
     * 获取产品版本信息
     *
     * @param url            接口地址
     * @param product_id     产品id
     * @param channel        渠道
     * @param version_number 版本号
     * @param country        国家
     * @param lang           语言
     * @param aid            设备id
     * @return 版本信息
     */
    @GET Observable<VersionInfo> getProductInfo(
            @Url String url,
            @Query("product_id") String product_id,
            @Query("channel") String channel,
            @Query("version_number") int version_number,
            @Query("country") String country,
            @Query("lang") String lang,
            @Query("aid") String aid
    );


    /**
     * 获取系统配置映射关系
     *
     * @param url         接口地址
     * @param product_id  产品id
     * @param config_name 配置key
     * @param client      用户唯一标识
     * @return 配置value
     */
    @Headers("Cache-Control: public, max-age=86400") @GET Observable<ResponseBody> getConfigByName(
            @Url String url,
            @Query("product_id") String product_id,
            @Query("config_name") String config_name,
            @Query("client") String client
    );


    /**
     * 获取系统配置映射关系
     *
     * @param config_names 配置key
     * @param client       用户唯一标识
     * @return 配置value
     */
    @GET(API_PREFIX + "api/v1/configs") Observable<ResponseBody> getConfigs(
            @Query("names") String config_names,
            @Query("client") String client
    );

    /**
     * 搜索新闻
     *
     * @param client  用户唯一标识
     * @param keyword 搜索关键词
     * @param page    第几页
     * @return 搜索新闻结果
     */
    @GET(API_PREFIX + "api/v1/news/search") Observable<NewsListResponse> searchNews(
            @Query("client") String client,
            @Query("word") String keyword, @Query("page") int page);


    /**
     * 获取新闻详情
     *
     * @param client    用户唯一标识
     * @param news_id   新闻id
     * @param timestamp 当前时间戳
     * @return 新闻数据
     */
    @GET(API_PREFIX + "api/v1/news/get") Observable<NewsBean> getNewsDetail(
            @Query("client") String client,
            @Query("news_id") String news_id,
            @Query("timestamp") long timestamp
    );


    /**
     * 获取新闻动态数据
     *
     * @param client    用户唯一标识
     * @param news_id   新闻id
     * @param timestamp 当前时间戳
     * @return 新闻动态数据
     */
    @GET(API_PREFIX + "api/v1/news/dynamic") Observable<NewsDynamic> getNewsDynamic(
            @Query("client") String client,
            @Query("news_id") String news_id,
            @Query("timestamp") long timestamp
    );

    /**
     * 获取专题新闻
     *
     * @param client  用户唯一标识
     * @param team_id 专题id
     * @param from    起始
     * @param to      结束
     * @return 专题新闻列表
     */
    @GET(API_PREFIX + "subject") Observable<NewsListResponse> getSubject(
            @Query("client") String client,
            @Query("id") String team_id,
            @Query("min") long from,
            @Query("max") long to
    );

    /**
     * 获取城市天气信息
     *
     * @param url    内容提供商的天气url接口
     * @param apikey 内容提供商的秘钥
     * @param q      城市名
     * @return 城市天气信息
     */
    @GET Observable<CityInfo> getCityInfo(
            @Url String url,
            @Query("apikey") String apikey,
            @Query("q") String q
    );

    /**
     * 返回列表的城市天气信息
     *
     * @param url    内容提供商
     * @param apikey 内容提供商的秘钥
     * @param q      城市名字
     * @return 城市信息列表
     */
    @GET Observable<List<CityInfo>> getCityInfoList(
            @Url String url,
            @Query("apikey") String apikey,
            @Query("q") String q
    );


    /**
     * 获取热词
     *
     * @param url        接口地址
     * @param client     用户唯一标识
     * @param product_id 产品id
     * @return 热词列表
     */
    @GET Observable<List<HotWord>> getHotWords(
            @Url String url,
            @Query("client") String client,
            @Query("product_id") int product_id
    );

    /**
     * 获取新闻详情
     *
     * @param team_url 新闻详情链接
     * @return 新闻内容
     */
    @GET Observable<ArticleDetail> getArticleDetail(
            @Url String team_url
    );

    /**
     * 获取新闻详情html内图片列表
     *
     * @param team_url 新闻详情链接
     * @return 图片列表
     */
    @GET Observable<GalleryImageList> getGalleryImages(
            @Url String team_url
    );


    @GET Observable<ResponseBody> fetchRaw(
            @Url String url
    );

    /**
     * 获取带秘钥的
     */
    @GET Observable<ResponseBody> fetchRawWithApiKey(
            @Url String url,
            @Query("apikey") String apikey
    );

    /**
     * 获取带秘钥的
     */
    @GET Observable<ResponseBody> fetchWithApiKey(
            @Url String url,
            @Query("apikey") String apikey
    );

    /**
     * 批量获取配置
     */
    @GET Observable<ResponseBody> fetchConfigs(
            @Url String url,
            @Query("product_id") String product_id,
            @Query("config_names") String config_names,
            @Query("client") String client
    );

    /**
     * 上传统计数据
     *
     * @param url    上传接口
     * @param fields 数据
     * @return 上传结果
     */
    @POST Observable<CollectResult> postFormData(
            @Url String url,
            @QueryMap Map<String, String> fields
    );

    /**
     * 上传阅读统计数据
     *
     * @param params 公共参数
     * @param body   数据
     * @return 上传结果
     */
    @POST(API_PREFIX + "api/v1/news/stats/reading/behavior") Observable<String> reportReadingBehavior(
            @QueryMap Map<String, String> params,
            @Body UserBehaviorBody body
    );

    /**
     * 获取热门列表
     *
     * @param max_score 最大分值
     * @param offset    偏移量
     * @param client    用户唯一标识
     */
    @GET(API_PREFIX + "api/v1/news/hot") Observable<NewsListResponse> getHotNews(
            @Query("max_score") long max_score,
            @Query("offset") int offset,
            @Query("client") String client
    );

    /**
     * 获取推荐列表
     *
     * @param max_score 最大分值
     * @param offset    偏移量
     * @param client    用户唯一标识
     */
    @GET(API_PREFIX + "api/v1/news/recommend") Observable<NewsListResponse> getRecommendNews(
            @Query("max_score") long max_score,
            @Query("offset") int offset,
            @Query("client") String client
    );
}
