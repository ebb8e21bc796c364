/*
 * Gson model of a gallery with an id, a mark and its list of NewsImage entries; only the images
 * list has a getter, and it is null if images is absent.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryImageList {

    @SerializedName(value = "id")
    private String mId;

    @SerializedName(value = "mark")
    private String mMark;

    @SerializedName(value = "images")
    private List<NewsImage> mImages;

    public List<NewsImage> getImages() {
        return mImages;
    }
}
