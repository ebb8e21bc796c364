// Stand-in for the commerce SDK's buy-channel (install attribution) service: serves the stored or default channel; no attribution, listeners never fire.
package com.evrotia.commerce.buychannel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.commerce.buychannel.core.bean.ChannelInfo;
import com.evrotia.commerce.util.StringUtils;

public class ChannelInfoProvider {

    private static final String PREFS_NAME = "commerce_buy_channel";
    private static final String KEY_BUY_CHANNEL = "buy_channel";
    private static final String DEFAULT_BUY_CHANNEL = "organic";
    private static final int DEFAULT_CHANNEL_ID = 0;

    public static void prepare() {
    }

    /**
     * An old user's channel is stored unless a channel is stored already.
     */
    public static void init(Application application, BuyChannelConfig config) {
        SharedPreferences prefs = getPrefs(application);
        if (config.isOldUser() && !StringUtils.isEmpty(config.getOldUserChannel())
                && !prefs.contains(KEY_BUY_CHANNEL)) {
            prefs.edit().putString(KEY_BUY_CHANNEL, config.getOldUserChannel()).apply();
        }
    }

    public static void registerListener(Application application, BuyChannelListener listener) {
    }

    public static ChannelInfo getChannelInfo(Context context) {
        return new ChannelInfo(getPrefs(context).getString(KEY_BUY_CHANNEL, DEFAULT_BUY_CHANNEL),
                DEFAULT_CHANNEL_ID);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
