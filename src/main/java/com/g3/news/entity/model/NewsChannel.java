/*
 * Models one news channel, which Gson parses from the server, Sugar ORM stores as a row, and
 * Android components pass to each other as a Parcelable. Its int mId is the server channel id,
 * separate from the Long row id that SugarRecord keeps. Identity for equals and hashCode rests on
 * that channel id alone, so copies that differ in name, order or flags still count as the same
 * channel.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <br>类描述: 新闻频道的实体类
 */
public class NewsChannel extends SugarRecord implements Parcelable {
    /**
     * These fixed channel names are strings, while channel ids are ints, and nothing in this class
     * compares against them.
     */
    public static final String WIDGET_NEWS_CHANNEL_NAME = "widget_news";
    public static final String NOTIFICATION = "NotificationBar";
    public static final String CHANNEL_LOCKER = "Locker";
    public static final String CHANNEL_LOCKER_SEARCH = "LockerSearch";
    public static final String CHANNEL_DESKTOP = "Suspension";
    public static final String CHANNEL_RECOMMEND = "DailyRecommendation";
    public static final String NOTIFICATION_RECOMMENDATION_NEWS = "RecommendedNotificationBar";
    public static final String HOTNEWS = "HotNews";
    public static final String CHANNEL_SEARCH = "Search";
    public static final String CHANNEL_TOP = "For You";
    public static final String CHANNEL_VIDEO = "Video";
    public static final String CHANNEL_OTHER = "Other";
    @SerializedName("channel_id")
    private int mId;
    @SerializedName("name")
    private String mName;
    private int mOrderNumber;
    /**
     * Whether the user follows this channel (the server marks the ones followed already).
     */
    @SerializedName("subscribed")
    private boolean mSubscribed;
    /**
     * Whether news of a followed channel may come as notifications.
     */
    @SerializedName("notification")
    private boolean mNotificationEnable;
    /**
     * 3 for a channel the user followed from the discover screens.
     */
    @SerializedName("channel_type")
    private int mChannelType;
    /**
     * Set when the user has just followed the channel.
     */
    @SerializedName("is_new")
    private boolean mNew;
    /**
     * The look of the channel's button on the first-follow screen: 1 or 2.
     */
    @SerializedName("style")
    private int mStyle;
    @SerializedName("image")
    private String mImage;
    /**
     * Sub-channels the first-follow screen offers once the channel is chosen; not stored.
     */
    @Ignore
    @SerializedName("channels")
    private List<NewsChannel> mChannels;

    public NewsChannel() {
    }

    /**
     * This constructor sets only the id, name and order. The flags start false, type and style
     * start at 0, and the image and sub-channels start null.
     */
    public NewsChannel(int channelId, String channelName, int orderNumber) {
        mId = channelId;
        mName = channelName;
        mOrderNumber = orderNumber;
    }

    /**
     * The reads follow writeToParcel's exact order. mChannels is not parceled, so it is null on
     * the rebuilt copy, and booleans come back true only for 1.
     */
    protected NewsChannel(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mOrderNumber = in.readInt();
        mSubscribed = in.readInt() == 1;
        mNotificationEnable = in.readInt() == 1;
        mChannelType = in.readInt();
        mNew = in.readInt() == 1;
        mStyle = in.readInt();
        mImage = in.readString();
    }

    /**
     * Parcelable requires this creator; it rebuilds a channel through the Parcel constructor.
     */
    public static final Creator<NewsChannel> CREATOR = new Creator<NewsChannel>() {
        @Override
        public NewsChannel createFromParcel(Parcel in) {
            return new NewsChannel(in);
        }

        @Override
        public NewsChannel[] newArray(int size) {
            return new NewsChannel[size];
        }
    };

    public int getChannelId() {
        return mId;
    }

    public void setChannelId(int channelId) {
        mId = channelId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }


    public int getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        mOrderNumber = orderNumber;
    }

    @Override
    public int describeContents() {
        // A value of 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The SugarRecord row id is not written, so an unparceled channel has a null row id even
        // if the original was saved.
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeInt(mOrderNumber);
        dest.writeInt(mSubscribed ? 1 : 0);
        dest.writeInt(mNotificationEnable ? 1 : 0);
        dest.writeInt(mChannelType);
        dest.writeInt(mNew ? 1 : 0);
        dest.writeInt(mStyle);
        dest.writeString(mImage);
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }

    public boolean isNotificationEnable() {
        return mNotificationEnable;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        mNotificationEnable = notificationEnable;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public void setChannelType(int channelType) {
        mChannelType = channelType;
    }

    public void setNew(boolean isNew) {
        mNew = isNew;
    }

    public int getStyle() {
        return mStyle;
    }

    public String getImage() {
        return mImage;
    }

    public List<NewsChannel> getChannels() {
        return mChannels;
    }

    /**
     * Two objects stand for the same channel when their channel ids match, as when one screen
     * hands a channel back to the list of another.
     */
    @Override
    public boolean equals(Object o) {
        // For example, new NewsChannel(5, "A", 0) equals new NewsChannel(5, "B", 3), and the
        // instanceof check makes equals(null) false.
        return o instanceof NewsChannel && ((NewsChannel) o).mId == mId;
    }

    @Override
    public int hashCode() {
        // Returning the channel id keeps hashCode consistent with equals, so a HashSet or HashMap
        // holds at most one entry per channel id.
        return mId;
    }
}
