package com.g3.news.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.g3.news.activity.BrowserActivity;

public class AdIntentFilter {

    /**
     * Redirects http(s) view intents and intents carrying a "URL" extra to the in-app browser.
     */
    public static Intent redirectAdIntent(Context context, Intent intent) {
        Log.d("FBADclick","AdBrowserFilter filter IS_TARGET_VERSION:    intent.getAction() : " + intent.getAction());
        Log.d("FBADclick","intent dataString : " + intent.getDataString());
        String thirdUrl = intent.getStringExtra("URL");
        if ((Intent.ACTION_VIEW.equals(intent.getAction()) && isHttpLink(intent))
                || thirdUrl != null) {
            if(thirdUrl!=null){
                intent.putExtra("URL",thirdUrl );
            }
            // setClassName makes the intent explicit for this app's own package, so the system no
            // longer resolves it to an outside app; the intent passed in is changed and returned,
            // not copied.
            intent.setClassName(context.getPackageName(),
                    BrowserActivity.class.getName());
        }
        return intent;
    }

    private static boolean isHttpLink(Intent intent) {
        String dataString = null;
        if (intent != null) {
            dataString = intent.getDataString();
        }
        if (!TextUtils.isEmpty(dataString)) {
            dataString = dataString.trim().toLowerCase();
            return dataString.startsWith("http://")
                    || dataString.startsWith("https://")
                    ? true : false;
        } else {
            return false;
        }
    }


    public static boolean isMarketLink(Intent intent) {
        String dataString = null;
        if (intent != null) {
            dataString = intent.getDataString();
        }
        if (!TextUtils.isEmpty(dataString)) {
            dataString = dataString.trim().toLowerCase();
            return dataString.startsWith("market://")
                    ? true : false;
        } else {
            return false;
        }
    }
}
