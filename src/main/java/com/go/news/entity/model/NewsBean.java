/*
 * Models one news entry as mapped from JSON by Gson, with a nested Label, Article, Video, Gif,
 * Gallery and HotLabel plus two image lists, and moves it between Android components as a
 * Parcelable. Only the JSON-mapped fields, isTopNews and shareCount are written to a Parcel.
 * isRead, position, viewType and isExpanded are not written, so a rebuilt copy starts with their
 * initializer values. Reading and writing follow one fixed sequence that differs from the order in
 * which the fields are declared.
 */
package com.go.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻单项
 */

public class NewsBean implements Parcelable {
    @SerializedName(value = "news_id")
    private String newsId;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "source")
    private String source;
    @SerializedName(value = "images")
    private List<NewsImage> images;
    @SerializedName(value = "label")
    private Label label;
    @SerializedName(value = "article")
    private Article article;
    @SerializedName(value = "video")
    private Video video;
    @SerializedName(value = "gif")
    private Gif gif;
    @SerializedName(value = "gallery")
    private Gallery gallery;
    @SerializedName(value = "large_images")
    private List<NewsImage> largeImages;
    @SerializedName(value = "hot_label")
    private HotLabel hotLabel;
    @SerializedName(value = "behot_time")
    private long behotTime;
    @SerializedName(value = "publish_time")
    private long publishTime;
    @SerializedName(value = "channels")
    private ArrayList<Integer> channels;
    @SerializedName(value = "sub_type")
    private int subType;
    @SerializedName(value = "detail_type")
    private int detailType;// 文章类型
    @SerializedName(value = "like_count")
    private int likeCount;
    @SerializedName(value = "dislike_count")
    private int dislikeCount;
    @SerializedName(value = "partner_id")
    private int partnerId;
    /**
     * isTopNews and shareCount travel through Parcels; isRead and the fields below it do not.
     */
    private boolean isTopNews;
    private boolean isRead = false;
    private int shareCount;
    /**
     * -1 marks a bean with no position set, and a bean rebuilt from a Parcel also has -1, since
     * position is not written.
     */
    private int position = -1;// 默认为-1

    /**
     * Starts at 1 and, like isExpanded, goes back to its initializer value when the bean is
     * rebuilt from a Parcel.
     */
    private int viewType = 1;
    private boolean isExpanded = false;

    public NewsBean() {
    }

    /**
     * Must read exactly the sequence that writeToParcel writes. For example, subType comes before
     * publishTime here even though publishTime is declared first, and any mismatch would shift
     * every later value.
     */
    protected NewsBean(Parcel in) {
        newsId = in.readString();
        title = in.readString();
        type = in.readInt();
        url = in.readString();
        source = in.readString();
        // createTypedArrayList pairs with writeTypedList; a null list written there reads back as
        // null.
        images = in.createTypedArrayList(NewsImage.CREATOR);
        // Each nested object is read with its own class's loader so that its CREATOR can be found;
        // a null written by writeParcelable reads back as null.
        label = in.readParcelable(Label.class.getClassLoader());
        article = in.readParcelable(Article.class.getClassLoader());
        video = in.readParcelable(Video.class.getClassLoader());
        gif = in.readParcelable(Gif.class.getClassLoader());
        gallery = in.readParcelable(Gallery.class.getClassLoader());
        largeImages = in.createTypedArrayList(NewsImage.CREATOR);
        hotLabel = in.readParcelable(HotLabel.class.getClassLoader());
        // The boolean travels as an int, 1 for true and 0 for false.
        isTopNews = in.readInt() == 1;
        behotTime = in.readLong();
        subType = in.readInt();
        publishTime = in.readLong();
        // channels goes through Java serialization rather than a typed list, and the cast restores
        // the ArrayList that writeSerializable wrote.
        channels = (ArrayList<Integer>) in.readSerializable();
        shareCount = in.readInt();
        likeCount = in.readInt();
        dislikeCount = in.readInt();
        partnerId = in.readInt();
        detailType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newsId);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(source);
        dest.writeTypedList(images);
        dest.writeParcelable(label, flags);
        dest.writeParcelable(article, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(gif, flags);
        dest.writeParcelable(gallery, flags);
        dest.writeTypedList(largeImages);
        dest.writeParcelable(hotLabel, flags);
        dest.writeInt(isTopNews ? 1 : 0);
        dest.writeLong(behotTime);
        dest.writeInt(subType);
        dest.writeLong(publishTime);
        dest.writeSerializable(channels);
        dest.writeInt(shareCount);
        dest.writeInt(likeCount);
        dest.writeInt(dislikeCount);
        dest.writeInt(partnerId);
        dest.writeInt(detailType);
    }

    /**
     * Android rebuilds beans through this CREATOR; newArray only allocates an array filled with
     * nulls.
     */
    public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel in) {
            return new NewsBean(in);
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };
}
