/*
 * Download record that is both persisted through Sugar ORM and passed between components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and subclasses append their own fields after these. mCallbackTime is ignored by the ORM and left
 * out of the parcel, so it survives neither storage nor parceling.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;
import com.orm.SugarRecord;

/**
 * 下载项实体类
 */
public class DownloadFile extends SugarRecord implements Parcelable {
    /**
     * Rebuilds instances through the protected parcel constructor; a subclass needs its own
     * CREATOR to get its own type back.
     */
    public static final Creator<DownloadFile> CREATOR = new Creator<DownloadFile>() {
        public DownloadFile createFromParcel(Parcel source) {
            return new DownloadFile(source);
        }

        public DownloadFile[] newArray(int size) {
            return new DownloadFile[size];
        }
    };

    // 下载 id
    @Unique
    protected int mId;

    // url
    protected String mUrl;

    // 保存路径
    protected String mPath;

    // 下载后对应的描述
    protected String mDescription;

    // 是否下载完成
    protected boolean mDownloaded;

    // 当前状态
    protected int mStatus;

    // 待下载的总size
    protected long mTotalSize;

    // 已下载的size
    protected long mDownloadedSize;

    // 下载速度
    protected int mSpeed;

    // 回调时间
    @Ignore
    protected long mCallbackTime;

    /**
     * No-arg constructor for the ORM and subclasses; every field keeps its default of 0, false or
     * null.
     */
    protected DownloadFile() {

    }

    /**
     * Must read in the same order and widths as writeToParcel. mCallbackTime is not read and stays
     * 0.
     */
    protected DownloadFile(Parcel in) {
        mId = in.readInt();
        mUrl = in.readString();
        mPath = in.readString();
        mDescription = in.readString();
        // Only the byte 1 gives true; any other byte value reads as false.
        mDownloaded = in.readByte() == 1;
        mStatus = in.readInt();
        mTotalSize = in.readLong();
        mDownloadedSize = in.readLong();
        mSpeed = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it to both this method and the parcel constructor at the
        // same position, before any subclass data.
        dest.writeInt(this.mId);
        dest.writeString(this.mUrl);
        dest.writeString(this.mPath);
        dest.writeString(this.mDescription);
        // The boolean travels as a single byte, 1 or 0.
        dest.writeByte((byte) (this.mDownloaded ? 1 : 0));
        dest.writeInt(this.mStatus);
        dest.writeLong(this.mTotalSize);
        dest.writeLong(this.mDownloadedSize);
        dest.writeInt(this.mSpeed);
    }

    public int getDownloadId() {
        return this.mId;
    }

    public void setDownloadId(int id) {
        this.mId = id;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getPath() {
        return this.mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public boolean isDownloaded() {
        return this.mDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.mDownloaded = downloaded;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public long getTotalSize() {
        return this.mTotalSize;
    }

    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    public long getDownloadedSize() {
        return this.mDownloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.mDownloadedSize = downloadedSize;
    }

    public int getSpeed() {
        return this.mSpeed;
    }

    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    /**
     * Holds an in-memory value only: copies loaded by the ORM or rebuilt from a parcel start at 0.
     */
    public long getCallbackTime() {
        return this.mCallbackTime;
    }

    public void setCallbackTime(long time) {
        this.mCallbackTime = time;
    }
}
