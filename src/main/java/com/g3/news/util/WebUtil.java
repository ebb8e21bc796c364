package com.g3.news.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class WebUtil {

    /**
     * Opens the page in the browser; nothing happens when no app can show it.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.logError("WebUtil", "no browser for " + url);
        }
    }
}
