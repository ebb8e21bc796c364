/*
 * Video download entry that adds video metadata and an in-memory selection flag to DownloadFile.
 * Its parcel form is the parent's fields followed by its own, and equality depends only on the
 * download id and the downloaded state.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.dsl.Ignore;

import java.util.Arrays;

public class DownloadVideo extends DownloadFile {
    /**
     * Declared with the DownloadFile type, yet it builds DownloadVideo objects and arrays, so
     * unparceling through this class returns the subclass.
     */
    public static final Creator<DownloadFile> CREATOR = new Creator<DownloadFile>() {

        @Override
        public DownloadFile createFromParcel(Parcel source) {
            return new DownloadVideo(source);
        }

        @Override
        public DownloadFile[] newArray(int size) {
            return new DownloadVideo[size];
        }
    };
    private String mImageUrl;
    private int mTotalTime;
    private int mResolution;
    /**
     * Selection state kept only in memory: the ORM does not store it and the parcel does not carry
     * it, so it resets to false.
     */
    @Ignore
    private boolean mCheck;//是否已勾选
    private long mTimestamp;
    private boolean mIsNew;
    private String mSourceUrl;

    public DownloadVideo() {
        super();
    }

    /**
     * super(in) consumes the parent's fields first; the rest must be read in the order
     * writeToParcel appends them.
     */
    public DownloadVideo(Parcel in) {
        super(in);
        mImageUrl = in.readString();
        mTotalTime = in.readInt();
        mResolution = in.readInt();
        mTimestamp = in.readLong();
        // mIsNew is sent as an int 1 or 0, unlike the parent's byte for mDownloaded.
        mIsNew = in.readInt() == 1;
        mSourceUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first, matching super(in) in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mImageUrl);
        dest.writeInt(this.mTotalTime);
        dest.writeInt(this.mResolution);
        dest.writeLong(mTimestamp);
        dest.writeInt(mIsNew ? 1 : 0);
        dest.writeString(mSourceUrl);
    }

    @Override
    public boolean equals(Object o) {
        // For example, id 7 downloaded and id 7 still downloading are not equal. Urls, paths,
        // sizes and the other fields are ignored.
        if (o instanceof DownloadVideo) {
            return ((DownloadVideo) o).getDownloadId() == this.getDownloadId() && ((DownloadVideo) o).isDownloaded() == this.isDownloaded();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal objects land in the same
        // bucket of sets and maps.
        return Arrays.hashCode(new Object[]{getDownloadId(), isDownloaded()});
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    public int getResolution() {
        return mResolution;
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }
}
