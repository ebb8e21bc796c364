/*
 * Models a news topic: JSON fields mapped by Gson, plus fields set in code such as pinning, update
 * and expiry times, subtitle, rich description and cover image. getDescription and getImage prefer
 * richDescription and coverImage and fall back to the JSON description and image when those are
 * null. Thirteen fields round-trip through a Parcel in one fixed order. isPinned and firstShowLogo
 * are not written, so a rebuilt topic has both set to false.
 */
package com.go.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻专题
 */

public class Topic implements Parcelable {
    @SerializedName(value = "source_id")
    private int sourceId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "image")
    private String image;
    @SerializedName(value = "subscribe")
    private boolean subscribe;// 是否是订阅
    @SerializedName(value = "image_turn")
    private boolean imageTurn;
    @SerializedName(value = "logo")
    private String logo;
    @SerializedName(value = "follower")
    private int follower;// 订阅数
    @SerializedName(value = "first_show_logo")
    private boolean firstShowLogo;// 第一次显示logo

    /**
     * Not written to a Parcel, so a topic rebuilt from one comes back unpinned.
     */
    private boolean isPinned;
    private long updateTime;
    private long expireTime;

    private String subtitle;
    private String richDescription;
    private String coverImage;

    public Topic() {
    }

    /**
     * The read sequence must match writeToParcel's: richDescription and subtitle come right after
     * image, and coverImage sits between imageTurn and logo. Reordering either side alone shifts
     * every later value.
     */
    protected Topic(Parcel in) {
        sourceId = in.readInt();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        richDescription = in.readString();
        subtitle = in.readString();
        updateTime = in.readLong();
        expireTime = in.readLong();
        // Booleans travel as ints, 1 for true and 0 for false.
        subscribe = in.readInt() == 1;
        imageTurn = in.readInt() == 1;
        coverImage = in.readString();
        logo = in.readString();
        follower = in.readInt();
    }

    /**
     * The topic's id as the subject request takes it.
     */
    public String getId() {
        // sourceId written as decimal text, so 42 becomes "42".
        return String.valueOf(sourceId);
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        // With description "A" and richDescription "B" this returns "B"; with richDescription null
        // it returns "A". An empty richDescription is not null, so it still wins over description.
        return richDescription == null ? description : richDescription;
    }

    public String getImage() {
        // A non-null coverImage takes precedence, so a value set through setImage does not show
        // through getImage while a cover image is set.
        return coverImage == null ? image : coverImage;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRichDescription() {
        return richDescription;
    }

    public void setRichDescription(String richDescription) {
        this.richDescription = richDescription;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isImageTurn() {
        return imageTurn;
    }

    public void setImageTurn(boolean imageTurn) {
        this.imageTurn = imageTurn;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    /**
     * Read from JSON but not written to a Parcel, so a topic rebuilt from a Parcel reports false
     * here.
     */
    public boolean isFirstShowLogo() {
        return firstShowLogo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(richDescription);
        dest.writeString(subtitle);
        dest.writeLong(updateTime);
        dest.writeLong(expireTime);
        dest.writeInt(subscribe ? 1 : 0);
        dest.writeInt(imageTurn ? 1 : 0);
        dest.writeString(coverImage);
        dest.writeString(logo);
        dest.writeInt(follower);
    }

    /**
     * Android rebuilds topics through this CREATOR; newArray only allocates an array filled with
     * nulls.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
