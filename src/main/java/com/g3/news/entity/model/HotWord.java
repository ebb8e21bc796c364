package com.g3.news.entity.model;

import com.b.e;
import com.google.gson.annotations.SerializedName;

public class HotWord extends e {

    /**
     * The key keyword binds to mWord. getWord returns null when the key is absent.
     */
    @SerializedName("keyword")
    private String mWord;

    public String getWord() {
        return mWord;
    }
}
