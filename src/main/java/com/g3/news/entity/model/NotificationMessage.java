/*
 * Model for a push or notification-bar message: text, the vibrate, indicator and ring switches, an
 * icon URL, the target news id and an embedded NewsBean, plus style, type and message id. It is
 * filled from JSON through Gson, or by setters, and is Parcelable so it can be handed to other
 * components. The parcel carries every field except mSubscript, in the order written by
 * writeToParcel, which the Parcel constructor reads back in the same order. The nested Extra class
 * is a separate, smaller Gson payload with id, banner, type and subscript.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 通知栏消息
 */
public class NotificationMessage implements Parcelable {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("content")
    private String mText;
    @SerializedName("isVibrate")
    private boolean mVibrate;//是否震动
    @SerializedName("isIndicator")
    private boolean mIndicator;//是否指示灯
    @SerializedName("isRing")
    private boolean mRing;//是否响铃
    @SerializedName("image")
    private String mIconUrl;//新闻图片

    @SerializedName("newsId")
    private String mId;//新闻ID
    @SerializedName("newInfo")
    private NewsBean mNewsBean;//新闻实体

    @SerializedName("style")
    private int mStyle;//类型
    @SerializedName("type")
    private int mType;//消息推送类型
    @SerializedName("message_id")
    private String mMessageId;

    /**
     * Set only by setIsFirebase or by reading a parcel; the constructors start it at false.
     */
    private boolean mIsFirebase;

    /**
     * mSubscript is not part of the parcel, so a copy rebuilt from a parcel has 0 here.
     */
    private int mSubscript;

    public NotificationMessage() {
        mIsFirebase = false;
    }

    protected NotificationMessage(Parcel in) {
        mIsFirebase = false;
        mTitle = in.readString();
        mText = in.readString();
        // Booleans travel as single bytes: writeToParcel stores 1 or 0, and any non-zero byte
        // reads back as true.
        mVibrate = in.readByte() != 0;
        mIndicator = in.readByte() != 0;
        mRing = in.readByte() != 0;
        mIconUrl = in.readString();
        mId = in.readString();
        // NewsBean's class loader is passed so the nested Parcelable can be rebuilt; a null bean
        // written by writeParcelable reads back as null.
        mNewsBean = in.readParcelable(NewsBean.class.getClassLoader());
        mStyle = in.readInt();
        mType = in.readInt();
        mMessageId = in.readString();
        mIsFirebase = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must match the Parcel constructor's read position for position; adding a
        // field means adding it at the same place on both sides.
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeByte((byte) (mVibrate ? 1 : 0));
        dest.writeByte((byte) (mIndicator ? 1 : 0));
        dest.writeByte((byte) (mRing ? 1 : 0));
        dest.writeString(mIconUrl);
        dest.writeString(mId);
        dest.writeParcelable(mNewsBean, flags);
        dest.writeInt(mStyle);
        dest.writeInt(mType);
        dest.writeString(mMessageId);
        dest.writeByte((byte) (mIsFirebase ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public boolean isVibrate() {
        return mVibrate;
    }

    public boolean isIndicator() {
        return mIndicator;
    }

    public boolean isRing() {
        return mRing;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public NewsBean getNewsBean() {
        return mNewsBean;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setVibrate(boolean mVibrate) {
        this.mVibrate = mVibrate;
    }

    public void setIndicator(boolean mIndicator) {
        this.mIndicator = mIndicator;
    }

    public void setRing(boolean mRing) {
        this.mRing = mRing;
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setNewsBean(NewsBean mNewsBean) {
        this.mNewsBean = mNewsBean;
    }

    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int mStyle) {
        this.mStyle = mStyle;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String mMessageId) {
        this.mMessageId = mMessageId;
    }

    public boolean isFirebase() {
        return mIsFirebase;
    }

    /**
     * Takes no argument, so the flag can only be switched on; the only way back to false is a new
     * instance.
     */
    public void setIsFirebase() {
        this.mIsFirebase = true;
    }

    public int getSubscript() {
        return mSubscript;
    }

    public void setSubscript(int mSubscript) {
        this.mSubscript = mSubscript;
    }

    /**
     * Standalone Gson payload mapping "id", "banner", "type" and "subscript"; it has only getters
     * and no link to the outer message's fields.
     */
    public static class Extra {
        @SerializedName("id")
        private String mId;//新闻ID
        @SerializedName("banner")
        private String mIconUrl;//图片

        @SerializedName("type")
        private int mType;//新闻类型
        @SerializedName("subscript")
        private int mSubscript;

        public int getType() {
            return mType;
        }

        public String getId() {
            return mId;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public int getSubscript() {
            return mSubscript;
        }
    }
}
