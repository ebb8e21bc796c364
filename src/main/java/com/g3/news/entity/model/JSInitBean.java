/*
 * Pair of a placeholder string and an int mode, mapped by Gson to and from the placeholder and
 * mode keys; mode is 0 and placeholder null until set.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

public class JSInitBean {

    @SerializedName("placeholder")
    private String mPlaceholder;

    @SerializedName("mode")
    private int mMode;

    public String getPlaceholder() {
        return mPlaceholder;
    }

    public void setPlaceholder(String placeholder) {
        this.mPlaceholder = placeholder;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }
}
