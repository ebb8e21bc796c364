// Stand-in for the push SDK's store of shown message ids: a comma-separated list in its preferences.
package com.tortetix.firebasesdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MessageIdStore {
    private static final String KEY_MESSAGE_IDS = "messageIds";

    /**
     * The stored ids, oldest first; empty when none are stored.
     */
    public static ArrayList<String> getMessageIds(Context context) {
        String ids = PrefsHelper.getInstance(context).getString(KEY_MESSAGE_IDS, "");
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public static void saveMessageIds(Context context, String ids) {
        PrefsHelper.getInstance(context).putString(KEY_MESSAGE_IDS, ids);
    }
}
