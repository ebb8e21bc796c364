// Stand-in for the Live Account sign-in SDK (Facebook, Google+ and Twitter sign-in): there are no sign-in services here, so it never signs in and every login reports a cancel.
package com.tortetix.liveaccountsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortetix.liveaccountsdk.data.AccountData;

public class LiveAccountSdk {

    public interface LoginListener {

        void onLoginSuccess(AccountData account, int loginType);

        void onLoginCancel(int loginType);
    }

    public static void init(Context context) {
    }

    public static void login(Activity activity, int loginType, LoginListener listener) {
        listener.onLoginCancel(loginType);
    }

    /**
     * No sign-in page is ever opened, so no result is for the SDK.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
