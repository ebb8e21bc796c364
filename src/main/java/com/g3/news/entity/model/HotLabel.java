/*
 * Label for a hot news item: style and text come from JSON via Gson, while three flags mark where
 * the item sits in a run of hot news, first, last or header. The object can be parceled, but only
 * style and text travel through the Parcel.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HotLabel implements Parcelable {

    @SerializedName("style")
    private int mHotStyle;

    @SerializedName("text")
    private String mHotText;

    private boolean mIsFirstHotNews;

    private boolean mIsLastHotNews;

    private boolean mIsHotNewsHeader;

    public HotLabel() {
    }

    /**
     * Restores only style and text, so a HotLabel read back from a Parcel has all three flags
     * false even if they were true when written.
     */
    protected HotLabel(Parcel in) {
        mHotStyle = in.readInt();
        mHotText = in.readString();
    }


    public int getHotStyle() {
        return mHotStyle;
    }

    public String getHotText() {
        return mHotText;
    }

    public void setHotStyle(int hotStyle) {
        this.mHotStyle = hotStyle;
    }

    public void setHotText(String hotText) {
        this.mHotText = hotText;
    }

    public boolean isFirstHotNews() {
        return mIsFirstHotNews;
    }

    public void setFirstHotNews(boolean firstHotNews) {
        this.mIsFirstHotNews = firstHotNews;
    }

    public boolean isLastHotNews() {
        return mIsLastHotNews;
    }

    public void setLastHotNews(boolean lastHotNews) {
        this.mIsLastHotNews = lastHotNews;
    }

    public boolean isHotNewsHeader() {
        return mIsHotNewsHeader;
    }

    public void setHotNewsHeader(boolean hotNewsHeader) {
        this.mIsHotNewsHeader = hotNewsHeader;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mHotStyle);
        dest.writeString(mHotText);
    }

    public static final Creator<HotLabel> CREATOR = new Creator<HotLabel>() {
        @Override
        public HotLabel createFromParcel(Parcel in) {
            return new HotLabel(in);
        }

        @Override
        public HotLabel[] newArray(int size) {
            return new HotLabel[size];
        }
    };
}
