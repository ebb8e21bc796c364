/*
 * Parcelable, Gson-mapped label of a news item. A style code and its text come from JSON, while
 * three hot-news position flags are set locally. Only style and text are parceled, so the flags
 * come back false after a parcel round trip.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsLabel implements Parcelable {

    @SerializedName("style")
    private int mStyle; // 标签类别，1:hot 2:break 3:trending 4:local 5:headline
    @SerializedName("text")
    private String mText;

    /**
     * 注意这几个是人造数据
     * 一般不从服务器获取
     */
    private boolean mIsFirstHotNews; // 是否是第一条热点新闻
    /**
     * These flags have no SerializedName, so Gson can only fill them from JSON keys named exactly
     * like the fields.
     */
    private boolean mIsLastHotNews; // 是否是最后一条热点新闻
    private boolean mIsHotNewsHeader; // 是否是热点新闻header

    /**
     * Named values for mStyle matching the codes in the field comment. Nothing checks incoming
     * values, so other codes are stored unchanged.
     */
    public static final int STYLE_HOT = 1;
    public static final int STYLE_BREAK = 2;
    public static final int STYLE_TRENDING = 3;
    public static final int STYLE_LOCAL = 4;
    public static final int STYLE_HEADLINE = 5;

    /**
     * Gson can use this no-arg constructor when building a label from JSON.
     */
    public NewsLabel() {
    }

    public int getStyle() {
        return mStyle;
    }

    public String getText() {
        return mText;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public void setText(String text) {
        mText = text;
    }

    public boolean isFirstHotNews() {
        return mIsFirstHotNews;
    }

    public void setFirstHotNews(boolean firstHotNews) {
        mIsFirstHotNews = firstHotNews;
    }

    public boolean isLastHotNews() {
        return mIsLastHotNews;
    }

    public void setLastHotNews(boolean lastHotNews) {
        mIsLastHotNews = lastHotNews;
    }

    public boolean isHotNewsHeader() {
        return mIsHotNewsHeader;
    }

    public void setHotNewsHeader(boolean hotNewsHeader) {
        mIsHotNewsHeader = hotNewsHeader;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes style then text; the parcel constructor reads them in the same order, and the
        // hot-news flags are left out.
        dest.writeInt(this.mStyle);
        dest.writeString(this.mText);
    }

    /**
     * The three flags stay at their default false because the parcel does not carry them.
     */
    protected NewsLabel(Parcel in) {
        this.mStyle = in.readInt();
        this.mText = in.readString();
    }

    public static final Creator<NewsLabel> CREATOR = new Creator<NewsLabel>() {
        @Override
        public NewsLabel createFromParcel(Parcel source) {
            return new NewsLabel(source);
        }

        @Override
        public NewsLabel[] newArray(int size) {
            return new NewsLabel[size];
        }
    };
}
