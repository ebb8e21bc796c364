/*
 * Holder serialized by Gson under the keys name and avatar; both fields are set only in the
 * constructor and have no getters.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

public class AccountInfoBody {
    @SerializedName("name")
    private String mName;
    @SerializedName("avatar")
    private String mAvatar;

    public AccountInfoBody(String name, String avatar) {
        mName = name;
        mAvatar = avatar;
    }
}
