// Stand-in for the sign-in SDK's account data: the signed-in user's nickname and avatar.
package com.tortetix.liveaccountsdk.data;

public class AccountData {

    private final String mNickName;
    private final String mAvatarUrl;

    public AccountData(String nickName, String avatarUrl) {
        mNickName = nickName;
        mAvatarUrl = avatarUrl;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }
}
