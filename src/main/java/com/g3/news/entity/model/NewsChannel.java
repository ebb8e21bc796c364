package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.google.gson.annotations.SerializedName;

/**
 * <br>类描述: 新闻频道的实体类
 */
public class NewsChannel extends SugarRecord implements Parcelable {
    /**
     * These are fixed channel names. The values are exact strings, including the space in
     * CHANNEL_TOP.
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
    /**
     * Has no SerializedName, so Gson fills it only from a JSON key that matches the field name.
     * Otherwise it comes from the constructor or the setter.
     */
    private int mOrderNumber;

    public NewsChannel() {
    }

    public NewsChannel(int channelId, String channelName, int orderNumber) {
        mId = channelId;
        mName = channelName;
        mOrderNumber = orderNumber;
    }

    /**
     * Reads id, name and order number in the same order writeToParcel writes them. Both sides must
     * change together.
     */
    protected NewsChannel(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mOrderNumber = in.readInt();
    }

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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the read order in the Parcel constructor.
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeInt(mOrderNumber);
    }
}
