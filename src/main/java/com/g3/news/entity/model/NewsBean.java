/*
 * Models one news item, which Gson parses through the @SerializedName keys, Sugar ORM stores as a
 * row, and Android components pass to each other as a Parcelable. The nested objects are marked
 * @Ignore, so Sugar keeps no column for them. encode() flattens the images, label, hot label and
 * the one content object chosen by mArticleType into JSON string fields that are stored, and
 * decode() rebuilds the objects from those strings. encode() therefore has to run before a record
 * is saved and decode() after one is loaded, or the nested objects are lost. The Parcel
 * constructor and writeToParcel carry only some of the fields, always in one fixed order.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;
import com.orm.SugarRecord;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.go.news.entity.model.Article;
import com.go.news.entity.model.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>功能简述:
 * 后台传来的新闻对象
 */
public class NewsBean extends SugarRecord implements Parcelable {


    /**
     * 打开类型为点击.
     */
    public static final int OPEN_TYPE_CLICK = 1;
    /**
     * 打开类型为滑动.
     */
    public static final int OPEN_TYPE_SLIDE = 2;
    /**
     * 文章类型
     */
    public static final int ARTICLE_TYPE_ARTICLE = 1;
    /**
     * Types 1 to 5 double as positions in encode()'s object array (type minus one) and as the case
     * labels in decode(), so renumbering them changes how stored records are read back.
     */
    public static final int ARTICLE_TYPE_VIDEO = 2;
    public static final int ARTICLE_TYPE_GIF = 3;
    public static final int ARTICLE_TYPE_GALLERY = 4;
    public static final int ARTICLE_TYPE_LARGE_IMAGE = 5;

    //后台字段
    @Unique
    @SerializedName("news_id")
    private String mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("type")
    private int mArticleType;
    @SerializedName("detail_type")
    private int mDetailType;
    @SerializedName("url")
    private String mArticleUrl;
    @SerializedName("source")
    private String mSource;
    @SerializedName("partner_id")
    private int mPartnerId;
    @SerializedName("comment_count")
    private int mCommentCount;
    @Ignore
    @SerializedName("raw_images")
    private List<NewsImage> mImages;
    /**
     * The label is stored only through mLabelJson.
     */
    @Ignore
    @SerializedName("label")
    private Label mLabel;
    /**
     * This field, the next three content fields and mLargeImages all share one column,
     * mObjectJson. Only the one matching mArticleType is saved, so the others stay null on a
     * record loaded from storage.
     */
    @Ignore
    @SerializedName("article")
    private Article mArticle;
    @Ignore
    @SerializedName("video")
    private Video mVideo;
    @Ignore
    @SerializedName("gif")
    private Gif mGif;
    @Ignore
    @SerializedName("gallery")
    private Gallery mGallery;
    @Ignore
    @SerializedName("large_images")
    private List<NewsImage> mLargeImages;
    @SerializedName("behot_time")
    private long mBehotTime;
    @SerializedName("publish_time")
    private long mPublishTime;
    /**
     * This field is neither stored nor parceled, and nothing in the class sets it, so only JSON
     * parsing fills it.
     */
    @Ignore
    @SerializedName("highlight_title")
    private String mHighlightTitle;

    @SerializedName("sub_type")
    private int mSubType;
    @SerializedName("like_count")
    private int mLikeNum;
    @SerializedName("dislike_count")
    private int mDislikeNum;

    //附加字段
    //标记渠道
    private String mChannel;
    //广告相关
    @Ignore
    private AdEvent mAdModuleInfoBean;
    //记录是否展示过点一点
    private boolean mNewsShowed;
    /**
     * mLikeState is stored as a column and carried through the Parcel. mNewsShowed, just above it,
     * is stored but never parceled.
     */
    private int mLikeState;
    //记录是否展示过拉一拉
    private boolean mPullAreaShowed;
    //热词
    @Ignore
    @SerializedName("hot_label")
    private HotLabel mHotLabel;
    /**
     * mRead is stored, and it is parceled as 1 or 0. setRead() can only turn it on, while
     * setMRead() can also clear it.
     */
    private boolean mRead;
    @Ignore
    private boolean mAdShow;
    /**
     * mSaved is stored as a column but not parceled, so a copy rebuilt from a Parcel reads false.
     */
    private boolean mSaved;
    /**
     * Only the collect_time JSON key fills this field: it is not stored, not parceled and has no
     * setter.
     */
    @Ignore
    @SerializedName("collect_time")
    private long mSaveTime;

    // 用于保存数据到数据库，禁止外部访问。
    private String mImagesJson;
    private String mLabelJson;
    private String mHotLabelJson;
    private String mObjectJson;
    /**
     * Neither the promotion nor the top item is stored or parceled, so both are lost when the bean
     * is reloaded or passed through a Parcel.
     */
    @Ignore //顶栏推广信息
    private Promotion mPromotion;
    @Ignore //置顶信息
    private TopItem mTopItem;
    /**
     * mCreateTime stays 0 until setCreateTime() is called. Like mIsRecommended below, it is stored
     * but not parceled, and setRecommended() can only turn mIsRecommended on.
     */
    private long mCreateTime = 0;
    private boolean mIsRecommended = false;

    /**
     * 标记来自桌面的新闻。
     */
    @Ignore
    private int mDesktopTag = -1;
    /** 桌面headline的Ad标签. */
    @Ignore
    private boolean mIsDesktopAd = false;

    /**
     * 记录打开方式.取值为1或2
     */
    @Ignore
    private int mOpenType = OPEN_TYPE_CLICK;

    public NewsBean() {
    }

    //-------------------------------对象与字符转互相转化-------------------------------
    public void encode() {
        Gson gson = new Gson();
        // A null image list is written as "[]" rather than "null", so after encode() and then
        // decode() the list is an empty list instead of null.
        mImagesJson = mImages == null ? "[]" : gson.toJson(mImages);
        // Gson writes a null label as the text null, and decode() turns that back into null.
        mLabelJson = gson.toJson(mLabel);
        // 按文章类型(1-5)取出对应的内容对象
        Object[] objects = {mArticle, mVideo, mGif, mGallery, mLargeImages};
        // mArticleType should be between 1 and 5. For example, type 2 (video) picks index 1, which
        // is mVideo. Any other value stores "null".
        mObjectJson = gson.toJson(mArticleType >= 1 && mArticleType <= objects.length
                ? objects[mArticleType - 1] : null);
        mHotLabelJson = gson.toJson(mHotLabel);
    }

    public void decode() {
        // If encode() was never run, the JSON fields are null. Gson returns null for a null
        // string, so each object then comes back null.
        Gson gson = new Gson();
        // A TypeToken is needed because List<NewsImage> loses its element type at runtime. Without
        // it, Gson would build a list of maps instead of NewsImage objects.
        mImages = gson.fromJson(mImagesJson, new TypeToken<ArrayList<NewsImage>>() {
        }.getType());
        mLabel = gson.fromJson(mLabelJson, Label.class);
        mHotLabel = gson.fromJson(mHotLabelJson, HotLabel.class);
        // Only the field matching mArticleType is set, and the other content fields keep whatever
        // they held. For type 5, mObjectJson holds the large-image list, so it is parsed with the
        // same list TypeToken as the images.
        switch (mArticleType) {
            case 1:
                mArticle = gson.fromJson(mObjectJson, Article.class);
                break;
            case 2:
                mVideo = gson.fromJson(mObjectJson, Video.class);
                break;
            case 3:
                mGif = gson.fromJson(mObjectJson, Gif.class);
                break;
            case 4:
                mGallery = gson.fromJson(mObjectJson, Gallery.class);
                break;
            case 5:
                mLargeImages = gson.fromJson(mObjectJson, new TypeToken<ArrayList<NewsImage>>() {
                }.getType());
                break;
            // encode() stored types outside 1 to 5 as null, so there is nothing to restore.
            default:
                break;
        }
    }

    //----------------------------------getter & setter----------------------------------------

    /**
     * <br>功能简述: 获取新闻id
     *
     * @return String
     */
    public String getNewsId() {
        return mId;
    }

    /**
     * <br>功能简述: 设置新闻id
     */
    public void setNewsId(String articleId) {
        mId = articleId;
    }

    /**
     * <br>功能简述:获取标题
     *
     * @return title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * <br>功能简述: 设置标题
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * <br>功能简述: 获取文章类型，用以区分文章，视频，Gif，组图，大图
     *
     * @return articleType
     */
    public int getArticleType() {
        return mArticleType;
    }

    /**
     * <br>功能简述: 设置文章类型
     */
    public void setArticleType(int articleType) {
        mArticleType = articleType;
    }


    /**
     * 获取详情类型
     */
    public int getDetailType() {
        return mDetailType;
    }

    /**
     * <br>功能简述: 获取文章连接
     *
     * @return articleUrl
     */
    public String getArticleUrl() {
        return mArticleUrl;
    }

    /**
     * <br>功能简述:设置文章连接
     */
    public void setArticleUrl(String articleUrl) {
        mArticleUrl = articleUrl;
    }

    /**
     * <br>功能简述: 获取新闻来源
     *
     * @return source
     */
    public String getSource() {
        return mSource;
    }

    /**
     * <br>功能简述: 设置新闻来源
     */
    public void setSource(String source) {
        mSource = source;
    }

    /**
     * <br>功能简述: 获取评论数
     *
     * @return commentCount
     */
    public int getCommentCount() {
        return mCommentCount;
    }

    /**
     * <br>功能简述: 设置评论数
     */
    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    /**
     * <br>功能简述: 获取列表显示的图片
     *
     * @return images
     */
    public List<NewsImage> getImages() {
        return mImages;
    }

    /**
     * 判断有无图片
     */
    public boolean hasImage() {
        // The result is false both for a null list and for an empty one.
        if (mImages != null && mImages.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * <br>功能简述: 获取标签
     *
     * @return label
     */
    public Label getLabel() {
        return mLabel;
    }

    /**
     * <br>功能简述: 设置标签
     */
    public void setLabel(Label label) {
        mLabel = label;
    }

    /**
     * <br>功能简述: 普通文章
     *
     * @return article
     */
    public Article getArticle() {
        return mArticle;
    }

    /**
     * <br>功能简述: 设置文章
     */
    public void setArticle(Article article) {
        mArticle = article;
    }

    /**
     * <br>功能简述: 视频
     *
     * @return video
     */
    public Video getVideo() {
        return mVideo;
    }

    /**
     * <br>功能简述: Gif图
     *
     * @return gif
     */
    public Gif getGif() {
        return mGif;
    }

    /**
     * <br>功能简述: 组图
     */
    public Gallery getGallery() {
        return mGallery;
    }

    /**
     * <br>功能简述: 大图
     *
     * @return NewsImage
     */
    public List<NewsImage> getLargeImages() {
        return mLargeImages;
    }


    /**
     * <br>功能简述: 获取新闻文章被更新的时间.
     *
     * @return Timestamp
     */
    public long getBehotTime() {
        return mBehotTime;
    }

    /**
     * <br>功能简述: 设置behottime
     */
    public void setBehotTime(long behotTime) {
        mBehotTime = behotTime;
    }

    /**
     * <br>功能简述: 设置发布时间
     */
    public void setPublishTime(long publishTime) {
        mPublishTime = publishTime;
    }

    /**
     * <br>功能简述: 获取发布时间
     *
     * @return Timestamp
     */
    public long getPublishTime() {
        return mPublishTime;
    }

    /**
     * <br>功能简述: 获取渠道
     *
     * @return String
     */
    public String getChannel() {
        return mChannel;
    }

    /**
     * <br>功能简述:设置渠道
     */
    public void setChannel(String channelId) {
        mChannel = channelId;
    }

    public boolean isSaved() {
        return mSaved;
    }

    public void setSaved(boolean saved) {
        mSaved = saved;
    }

    public long getSaveTime() {
        return mSaveTime;
    }

    public String getHighlightTitle() {
        return mHighlightTitle;
    }

    public AdEvent getAdModuleInfoBean() {
        return mAdModuleInfoBean;
    }

    public void setAdModuleInfoBean(AdEvent adModuleInfoBean) {
        mAdModuleInfoBean = adModuleInfoBean;
    }

    public Promotion getPromotion() {
        return mPromotion;
    }

    public void setPromotion(Promotion promotion) {
        mPromotion = promotion;
    }

    public TopItem getTopItem() {
        return mTopItem;
    }

    public void setTopItem(TopItem topItem) {
        mTopItem = topItem;
    }

    /**
     * <br>功能简述: 获取桌面上新闻tag.
     *
     * @return desktopTag
     */
    public int getDesktopTag() {
        return mDesktopTag;
    }

    /**
     * <br>功能简述: 设置desktoptag
     */
    public void setDesktopTag(int desktopTag) {
        mDesktopTag = desktopTag;
    }

    public boolean isDesktopHeadlineAd() {
        return mIsDesktopAd;
    }

    public void setDesktopHeadlineAd(boolean isAd) {
        mIsDesktopAd = isAd;
    }

    public int getOpenType() {
        return mOpenType;
    }

    public void setOpenType(int openType) {
        mOpenType = openType;
    }
    //-------------------------------parcelable methods-------------------------------

    protected NewsBean(Parcel in) {
        // The reads must follow writeToParcel field for field and in the same order, because a
        // Parcel has no keys; a field added to one side only shifts every later read. Fields not
        // read here keep their initial values, for example mDesktopTag -1 and mOpenType
        // OPEN_TYPE_CLICK.
        long idLong = in.readLong();
        setId((idLong == -1l) ? null : idLong); // -1 表示id为空
        mId = in.readString();
        mTitle = in.readString();
        mArticleType = in.readInt();
        mArticleUrl = in.readString();
        mSource = in.readString();
        mDetailType = in.readInt();
        mPartnerId = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a missing list
        // stays null instead of becoming empty.
        mImages = in.createTypedArrayList(NewsImage.CREATOR);
        // Each nested Parcelable is read with its own class loader so the framework can find its
        // CREATOR.
        mLabel = in.readParcelable(Label.class.getClassLoader());
        mArticle = in.readParcelable(Article.class.getClassLoader());
        mVideo = in.readParcelable(Video.class.getClassLoader());
        mGif = in.readParcelable(Gif.class.getClassLoader());
        mGallery = in.readParcelable(Gallery.class.getClassLoader());
        mLargeImages = in.createTypedArrayList(NewsImage.CREATOR);
        mHotLabel = in.readParcelable(HotLabel.class.getClassLoader());
        // Booleans travel as ints, and only 1 reads back as true.
        mRead = in.readInt() == 1;
        mBehotTime = in.readLong();
        mPublishTime = in.readLong();
        mChannel = in.readString();
        mSubType = in.readInt();
        mLikeNum = in.readInt();
        mDislikeNum = in.readInt();
        mLikeState = in.readInt();
        mPullAreaShowed = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // A value of 0 tells Android the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The ternary unboxes getId() only when it is non-null, so a record that Sugar has not yet
        // saved, whose id is null, can still be parceled.
        dest.writeLong((getId() == null) ? -1l : getId());// id为空时写入-1
        // writeToParcel does not write mCommentCount, mSaved, mSaveTime, mHighlightTitle,
        // mCreateTime, mIsRecommended, mOrderNum, mNewsShowed, mAdShow, the ad, promotion,
        // top-item, desktop and open-type fields, or the JSON strings.
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeInt(mArticleType);
        dest.writeString(mArticleUrl);
        dest.writeString(mSource);
        dest.writeInt(mDetailType);
        dest.writeInt(mPartnerId);
        dest.writeTypedList(mImages);
        dest.writeParcelable(mLabel, flag);
        dest.writeParcelable(mArticle, flag);
        dest.writeParcelable(mVideo, flag);
        dest.writeParcelable(mGif, flag);
        dest.writeParcelable(mGallery, flag);
        dest.writeTypedList(mLargeImages);
        dest.writeParcelable(mHotLabel, flag);
        dest.writeInt(mRead ? 1 : 0);
        dest.writeLong(mBehotTime);
        dest.writeLong(mPublishTime);
        dest.writeString(mChannel);
        dest.writeInt(mSubType);
        dest.writeInt(mLikeNum);
        dest.writeInt(mDislikeNum);
        dest.writeInt(mLikeState);
        dest.writeInt(mPullAreaShowed ? 1 : 0);
    }

    /**
     * Parcelable requires this creator; Android calls createFromParcel to rebuild a NewsBean
     * through the Parcel constructor above.
     */
    public static final Parcelable.Creator<NewsBean> CREATOR = new Parcelable.Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel in) {
            return new NewsBean(in);
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };

    /**
     * This is a second accessor pair for mChannel, matching getChannel() and setChannel(); both
     * pairs read and write the same field.
     */
    public String getMChannel() {
        return mChannel;
    }

    public void setMChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public void setRead() {
        mRead = true;
    }

    /**
     * <br>功能简述: 该新闻是否已读.
     */
    public boolean isRead() {
        return mRead;
    }

    /**
     * setAdShowed() is one-way like setRead(), while setMAdShow() can also reset the flag.
     */
    public void setAdShowed() {
        mAdShow = true;
    }

    /**
     * <br>功能简述: 该广告是否已显示.
     */
    public boolean isAdShow() {
        return mAdShow;
    }

    /**
     * <br>功能简述: 始终返回false
     *
     * @return boolean
     */
    public boolean isTop() {
        return false;
    }

    public boolean getMRead() {
        return mRead;
    }

    public void setMRead(boolean mRead) {
        this.mRead = mRead;
    }

    public boolean getMAdShow() {
        return mAdShow;
    }

    public void setMAdShow(boolean mAdShow) {
        this.mAdShow = mAdShow;
    }

    /**
     * <br>功能简述:  获取合作方id
     */
    public int getPartnerId() {
        return mPartnerId;
    }

    /**
     * <br>功能简述:  获取文章子类型
     */
    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int mSubType) {
        this.mSubType = mSubType;
    }

    /**
     * <br>功能简述:  获取该新闻喜欢人数
     */
    public int getLikeNum() {
        return mLikeNum;
    }

    public void setLikeNum(int mLikeNum) {
        this.mLikeNum = mLikeNum;
    }

    /**
     * <br>功能简述: 不喜欢该新闻人数
     */
    public int getDislikeNum() {
        return mDislikeNum;
    }

    public void setDislikeNum(int mDislikeNum) {
        this.mDislikeNum = mDislikeNum;
    }

    /**
     * <br>功能简述: 表明当前用户对该新闻的状态：没有表示，喜欢还是不喜欢
     */
    public int getLikeState() {
        return mLikeState;
    }

    public void setLikeState(int phLikeState) {
        this.mLikeState = phLikeState;
    }

    /**
     * <br>功能简述: 热词
     */
    public HotLabel getHotLabel() {
        return mHotLabel;
    }

    /**
     * <br>功能简述: 热词
     */
    public void setHotLabel(HotLabel mHotLabel) {
        this.mHotLabel = mHotLabel;
    }

    /**
     * <br>功能简述:是否展示过点一点
     */
    public boolean isNewsShowed() {
        return mNewsShowed;
    }

    /**
     * <br>功能简述: 设置是否展示过点一点
     */
    public void setNewsShowed(boolean mNewsShowed) {
        this.mNewsShowed = mNewsShowed;
    }

    /**
     * mOrderNum is declared here among the methods but is still a stored column, and it is not
     * parceled.
     */
    private int mOrderNum;

    public int getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(int mOrderNum) {
        this.mOrderNum = mOrderNum;
    }

    /**
     * <br>功能简述：是否展示过拉一拉提示区域
     */
    public boolean isPullAreaCollased() {
        // This reads mPullAreaShowed, the same flag setPullAreaCollapsed() writes; the flag is
        // both stored and parceled.
        return mPullAreaShowed;
    }

    public void setPullAreaCollapsed(boolean show) {
        mPullAreaShowed = show;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    /**
     * <br>功能简述:设置推荐新闻
     */
    public void setRecommended() {
        mIsRecommended = true;
    }

    /**
     * <br>功能简述:获取是否推荐新闻
     */
    public boolean isRecommended() {
        return mIsRecommended;
    }
}
