// Stand-in for the sign-in SDK's Instagram login error: what failed, why and the details, put in the result intent.
package com.tortetix.liveaccountsdk.login.instagram;

import java.io.Serializable;

public class InstagramLoginResult implements Serializable {

    private final String mError;
    private final String mReason;
    private final String mDescription;

    /**
     * The user left the login page without a result.
     */
    public InstagramLoginResult() {
        this(null, null, null);
    }

    public InstagramLoginResult(String error, String reason, String description) {
        mError = error;
        mReason = reason;
        mDescription = description;
    }

    @Override
    public String toString() {
        return "InstagramLoginResult{error=" + mError + ", reason=" + mReason + ", description="
                + mDescription + "}";
    }
}
