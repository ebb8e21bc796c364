/*
 * Holds a subscription topic's id, name, detail type and activated flag from JSON. Every field
 * except the flag has a getter, and all four fields round-trip through a Parcel in the same order.
 */
package com.go.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 订阅数据bean
 */

public class RssTopic implements Parcelable {
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "detail_type")
    private int detailType;
    @SerializedName(value = "activated")
    private boolean activated;

    /**
     * Only this protected constructor is declared, so outside the package and its subclasses,
     * instances come from Gson or from CREATOR.
     */
    protected RssTopic(Parcel in) {
        id = in.readInt();
        name = in.readString();
        detailType = in.readInt();
        // The flag is packed as a single byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        activated = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDetailType() {
        return detailType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(detailType);
        dest.writeByte((byte) (activated ? 1 : 0));
    }

    /**
     * Rebuilds an RssTopic from a Parcel; newArray only allocates an array of nulls.
     */
    public static final Creator<RssTopic> CREATOR = new Creator<RssTopic>() {
        @Override
        public RssTopic createFromParcel(Parcel in) {
            return new RssTopic(in);
        }

        @Override
        public RssTopic[] newArray(int size) {
            return new RssTopic[size];
        }
    };
}
