/*
 * Carries one news item, filled by Gson from the JSON keys named in the annotations, alongside
 * fields that only the app sets: read, expanded, enabled, layout style, extra text and ad data.
 * The tag map is kept in two forms: the map itself, which Gson reads from the "tag" key, and a
 * JSON string copy that saveTags writes and parseTags reads back. Items cross Android components
 * as a Parcel, and writeToParcel and the Parcel constructor must list the fields in the same
 * order. getTag picks the tag for a language ID and falls back to any non-null tag.
 */
package com.go.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evrotia.commerce.ad.bean.AdInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 新闻数据类
 *
 */
public class TopicNewsBean implements Parcelable {

    @SerializedName("news_id")
    private String newsId;

    // 文章所属的源ID
    @SerializedName("source_id")
    private int sourceId;

    @SerializedName("source")
    private String source;

    // 表示文章所属的母新闻源
    @SerializedName("raw_source")
    private String rawSource;

    @SerializedName("source_image")
    private String sourceImage;

    // 文章作者
    @SerializedName("author")
    private String author;

    /**
     * 文档的类型
     */
    private int type;

    /**
     * 资讯发布者ID
     */
    @SerializedName("publisher_id")
    private int publisherId;

    /**
     * 资讯发布者的用户名
     */
    @SerializedName("publisher_name")
    private String publisherName;

    /**
     * 资讯发布者的头像
     */
    @SerializedName("publisher_image")
    private String publisherImage;

    /**
     * 该资讯发布者的关注者人数
     */
    @SerializedName("publisher_follower")
    private int publisherFollower;

    @SerializedName("create_time")
    private long createTime;

    @SerializedName("url")
    private String url;

    @SerializedName("title")
    private String title;

    @SerializedName("publish_time")
    private long publishTime;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    @SerializedName("update_time")
    private long updateTime;

    @SerializedName("content")
    private String content;

    @SerializedName("source_subscribe")
    private boolean sourceSubscribe;

    /**
     * Keys are language IDs written as decimal strings, since getTag looks them up with
     * String.valueOf; Gson leaves this null when the JSON holds null for "tag".
     */
    @SerializedName("tag")
    private Map<String, RssNewsTag> tags;

    /**
     * Has no annotation, so Gson matches a key by the field name; it is otherwise filled only by
     * saveTags, its setter or the Parcel, and parseTags turns it back into the map.
     */
    private String tagsJson;

    /**
     * 广告数据
     */
    private AdInfo adInfo;

    /**
     * Has no annotation, so Gson would match a JSON key named read; it crosses the Parcel as one
     * byte, 1 for true and 0 for false.
     */
    private boolean read;

    // 额外的信息
    private String extraInfo;

    private boolean expanded;

    /**
     * 当前条目是否可用
     */
    private boolean enabled;

    /**
     * 该数据的样式类型
     */
    private int layoutType;

    /**
     * Starts with an empty tag map so getTag and writeToParcel see a map until Gson or parseTags
     * replaces it.
     */
    public TopicNewsBean() {
        tags = new HashMap<>();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a field added on one side must
     * go in at the same position on the other, or every later read is shifted. type and adInfo are
     * not in the parcel, so they come back as 0 and null.
     */
    protected TopicNewsBean(Parcel in) {
        tags = new HashMap<>();
        createTime = in.readLong();
        updateTime = in.readLong();
        publishTime = in.readLong();
        sourceId = in.readInt();
        source = in.readString();
        sourceImage = in.readString();
        title = in.readString();
        description = in.readString();
        image = in.readString();
        url = in.readString();
        newsId = in.readString();
        content = in.readString();
        // Booleans travel as bytes; any nonzero byte reads as true.
        read = in.readByte() != 0;
        sourceSubscribe = in.readByte() != 0;
        extraInfo = in.readString();
        author = in.readString();
        publisherName = in.readString();
        publisherId = in.readInt();
        rawSource = in.readString();
        publisherImage = in.readString();
        publisherFollower = in.readInt();
        tagsJson = in.readString();
        expanded = in.readByte() != 0;
        enabled = in.readByte() != 0;
        layoutType = in.readInt();
        // The map comes last and is rebuilt entry by entry: a count, then each key followed by its
        // parcelable tag. A null map on the writing side arrives as an empty map here, because a
        // count of 0 is written.
        tags = new HashMap<>();
        int mapSize = in.readInt();
        for (int index = 0; index < mapSize; index++) {
            String key = in.readString();
            // The tag class's own loader is passed so the parcelable tag can be instantiated.
            RssNewsTag rssNewsTag = in.readParcelable(RssNewsTag.class.getClassLoader());
            tags.put(key, rssNewsTag);
        }
    }

    /**
     * Android uses this static creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<TopicNewsBean> CREATOR = new Creator<TopicNewsBean>() {
        @Override
        public TopicNewsBean createFromParcel(Parcel in) {
            return new TopicNewsBean(in);
        }

        @Override
        public TopicNewsBean[] newArray(int size) {
            return new TopicNewsBean[size];
        }
    };

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSourceSubscribe() {
        return sourceSubscribe;
    }

    public void setSourceSubscribe(boolean sourceSubscribe) {
        this.sourceSubscribe = sourceSubscribe;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public String getTagsJson() {
        return tagsJson;
    }

    public void setTagsJson(String tagsJson) {
        this.tagsJson = tagsJson;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getRawSource() {
        return rawSource;
    }

    public void setRawSource(String rawSource) {
        this.rawSource = rawSource;
    }

    public String getPublisherImage() {
        return publisherImage;
    }

    public void setPublisherImage(String publisherImage) {
        this.publisherImage = publisherImage;
    }

    public int getPublisherFollower() {
        return publisherFollower;
    }

    public void setPublisherFollower(int publisherFollower) {
        this.publisherFollower = publisherFollower;
    }

    public int getType2() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // 解析数据
    public void parseTags() {
        // Replaces tags with the map decoded from tagsJson; a null tagsJson makes Gson return
        // null, leaving tags null, and malformed JSON makes Gson throw.
        tags = new Gson().fromJson(tagsJson, new TypeToken<Map<String, RssNewsTag>>() {
        }.getType());
    }

    // 保存数据
    public void saveTags() {
        // Serializes the current tags into tagsJson, so a later parseTags or Parcel copy sees the
        // same map; a null map becomes the JSON text null.
        tagsJson = new Gson().toJson(tags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flag bits are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout that the Parcel constructor reads back, so keep both lists
        // aligned.
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(publishTime);
        dest.writeInt(sourceId);
        dest.writeString(source);
        dest.writeString(sourceImage);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(newsId);
        dest.writeString(content);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeByte((byte) (sourceSubscribe ? 1 : 0));
        dest.writeString(extraInfo);
        dest.writeString(author);
        dest.writeString(publisherName);
        dest.writeInt(publisherId);
        dest.writeString(rawSource);
        dest.writeString(publisherImage);
        dest.writeInt(publisherFollower);
        dest.writeString(tagsJson);
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(layoutType);
        // A null map is written as a count of 0 and writing stops here, which is safe only because
        // the tags are the last values in the parcel.
        if (tags == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(tags.size());
        for (Map.Entry<String, RssNewsTag> entry : tags.entrySet()) {
            dest.writeString(entry.getKey());
            // Each tag writes itself with the same flags; the reading side expects the key and
            // then the parcelable for every entry.
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    /**
     * 根据传入的ID获取相应的标签，找不到时返回第一个非空的标签
     */
    public RssNewsTag getTag(int languageId) {
        if (tags == null) {
            return null;
        }
        // The map is keyed by the language ID as a decimal string, so 7 looks up "7".
        RssNewsTag tag = tags.get(String.valueOf(languageId));
        if (tag != null) {
            return tag;
        }

        // Fallback: walks the keys in the HashMap's iteration order, which is not sorted, and
        // returns the first non-null value; for example, tags {"1": A, "3": B} asked for 2 give A
        // or B, depending on that order.
        Iterator<String> iterator = tags.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            tag = tags.get(key);
            if (tag != null) {
                return tag;
            }
        }
        // Reached only when the map is empty or every value is null, so null is returned.
        return tag;
    }
}
