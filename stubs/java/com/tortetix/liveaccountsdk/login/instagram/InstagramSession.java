// Stand-in for the sign-in SDK's Instagram session: the access token and the user it belongs to, put in the result intent.
package com.tortetix.liveaccountsdk.login.instagram;

import java.io.Serializable;

public class InstagramSession implements Serializable {

    private final String mAccessToken;
    private final String mId;
    private final String mUserName;
    private final String mFullName;
    private final String mProfilePicture;

    public InstagramSession(String accessToken, String id, String userName, String fullName,
                            String profilePicture) {
        mAccessToken = accessToken;
        mId = id;
        mUserName = userName;
        mFullName = fullName;
        mProfilePicture = profilePicture;
    }

    /**
     * The token is left out, since the activity logs this text.
     */
    @Override
    public String toString() {
        return "InstagramSession{id=" + mId + ", userName=" + mUserName + ", fullName=" + mFullName
                + ", profilePicture=" + mProfilePicture + "}";
    }
}
