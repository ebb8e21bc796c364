/*
 * Sugar ORM record holding one search keyword, read from the JSON key keyword and exposed only
 * through getWord.
 */
package com.g3.news.entity.model;

import com.orm.SugarRecord;
import com.google.gson.annotations.SerializedName;

public class HotWord extends SugarRecord {

    @SerializedName("keyword")
    private String mWord;

    public String getWord() {
        return mWord;
    }
}
