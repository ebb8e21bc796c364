/*
 * Describes a news channel that Gson builds from JSON and that can cross Android component
 * boundaries as a Parcelable. The id can arrive under either id or _id, and getId resolves which
 * one to use; type is one of five codes checked by isTypeValid. Order number, selection, parent id
 * and database id carry list and storage state, and the Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Channel implements Parcelable {

    public static final String TOP = "Top";
    public static final String POLITICS = "Politics";
    public static final String BUSSINES = "Business";
    public static final String ENTERTAIN = "Entertain";
    public static final String VIDEO = "Video";
    public static final String HEALTH = "Health";
    public static final String TECH = "Tech";
    public static final String SPORTS = "Sports";
    public static final String US = "U.S.";
    public static final String TRAVEL = "Travel";
    public static final String NEWS = "News";

    public static final int TYPE_SPECIAL = 0;
    public static final int TYPE_CATEGORIES = 1;
    public static final int TYPE_TOPICS = 2;
    public static final int TYPE_TAGS = 3;
    public static final int TYPE_MEDIAS = 4;

    /**
     * Both ids start at -1 so getId can tell which JSON key was present.
     */
    @SerializedName("id")
    private int mId = -1;
    @SerializedName("_id")
    private int mId2 = -1;
    @SerializedName("name")
    private String mName;
    //0 special，1 category ,2 topic, 3 tag ,4 媒体
    @SerializedName("type")
    private int mType = 1;
    private int mOrderNumber;
    private boolean mIsSelect = true;

    private int mParentId = 0;
    private int mDatabaseId = -1;

    public Channel() {
    }

    /**
     * Leaves mId2 at -1, so getId returns the id given here unless that id is itself -1.
     */
    public Channel(int type, int id, String name, int orderNumber, boolean select) {
        mId = id;
        mName = name;
        mType = type;
        mOrderNumber = orderNumber;
        mIsSelect = select;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other scrambles every later field.
     */
    protected Channel(Parcel in) {
        mId = in.readInt();
        mId2 = in.readInt();
        mName = in.readString();
        mType = in.readInt();
        mOrderNumber = in.readInt();
        mIsSelect = in.readByte() != 0;
        mParentId = in.readInt();
        mDatabaseId = in.readInt();
    }

    public int getId() {
        // Prefers id and falls back to _id: for JSON {"_id":7} mId stays -1 and this returns 7; if
        // neither key is present it returns -1.
        return mId == -1 ? mId2 : mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        mOrderNumber = orderNumber;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    public void setSelect(boolean select) {
        mIsSelect = select;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int parentId) {
        mParentId = parentId;
    }

    public int getDatabaseId() {
        return mDatabaseId;
    }

    public void setDatabaseId(int databaseId) {
        mDatabaseId = databaseId;
    }

    /**
     * True only for codes 0 through 4; a type of 5 from the server falls through the switch and
     * returns false.
     */
    public boolean isTypeValid() {
        switch (mType) {
            case TYPE_SPECIAL:
            case TYPE_CATEGORIES:
            case TYPE_TOPICS:
            case TYPE_TAGS:
            case TYPE_MEDIAS:
                return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mId2);
        dest.writeString(mName);
        dest.writeInt(mType);
        dest.writeInt(mOrderNumber);
        // The flag goes out as a byte 1 or 0, and the Parcel constructor treats any nonzero byte
        // as true.
        dest.writeByte((byte) (mIsSelect ? 1 : 0));
        dest.writeInt(mParentId);
        dest.writeInt(mDatabaseId);
    }

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
