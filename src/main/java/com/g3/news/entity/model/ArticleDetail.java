package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of an article, fetched from its origin address: the HTML content and its images.
 */
public class ArticleDetail {
    @SerializedName("content")
    private String mContent;

    @SerializedName("images")
    private List<NewsImage> mImages;

    public String getContent() {
        return mContent;
    }

    public List<NewsImage> getImages() {
        return mImages;
    }
}
