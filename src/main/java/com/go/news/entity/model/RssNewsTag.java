/*
 * Holds a tag's integer id and its name, mapped from JSON by Gson and carried across Parcels as id
 * and then name. The id cannot be changed after construction, while the name can be replaced
 * through setName, and a later writeToParcel sends the replaced name.
 */
package com.go.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RssNewsTag implements Parcelable {
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "name")
    private String name;

    /**
     * Reads id before name, the order in which writeToParcel writes them.
     */
    protected RssNewsTag(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public RssNewsTag() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<RssNewsTag> CREATOR = new Creator<RssNewsTag>() {
        @Override
        public RssNewsTag createFromParcel(Parcel in) {
            return new RssNewsTag(in);
        }

        @Override
        public RssNewsTag[] newArray(int size) {
            return new RssNewsTag[size];
        }
    };
}
