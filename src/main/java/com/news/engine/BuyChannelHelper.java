/*
 * Connects the app to a buy-channel attribution library. initBuyChannel configures and starts it
 * with the application, passing along any channel stored by an older install, and registers a
 * listener for later channel changes. getChannel and getChannelId read the current values back
 * through the application context.
 */
package com.news.engine;

import android.app.Application;

import com.g3.news.NewsApplication;
import com.g3.news.data.PrefsManager;
import com.g3.news.engine.ad.NewsNotifier;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.Logger;
import com.evrotia.commerce.buychannel.BuyChannelConfig;
import com.evrotia.commerce.buychannel.BuyChannelListener;
import com.evrotia.commerce.buychannel.ChannelInfoProvider;

public class BuyChannelHelper {


    public static void initBuyChannel(final Application application) {

        String channel = AppPreferences.getInstance().getStringValue("buy_channel");
        // A missing version code defaults to 1, so an install with no stored value is also treated
        // as an upgrade from a version below 29.
        boolean isUpgrade = PrefsManager.getInstance().open("sp_go_user")
                .getInt("key_user_install_version_code", 1) < 29;
        boolean firstStart = AppPreferences.firstStart;

        // The callback routes the library's statistics request to StatisticsManager, so that
        // upload runs whenever the library invokes it.
        BuyChannelConfig.Builder builder = new BuyChannelConfig.Builder("200", 481, "79", new BuyChannelConfig.Callback() {
            @Override
            public void uploadStatistics() {
                StatisticsManager.getInstance().upload19Statistics();
            }
        }, false, "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");

        // Only upgrading users are flagged as old, and the channel saved in preferences goes into
        // the config with them.
        if (isUpgrade) {
            builder.setOldUser(isUpgrade);
            builder.setOldUserChannel(channel);
        }

        // The library is prepared and then initialised with the built config before the listener
        // is registered.
        ChannelInfoProvider.prepare();
        ChannelInfoProvider.init(application, builder.build());

        ChannelInfoProvider.registerListener(application, new BuyChannelListener() {
            @Override
            public void onBuyChannelUpdated(String newChannel) {
                Logger.logMessage("BuyChannel:" + newChannel + " " + com.evrotia.commerce.buychannel.ChannelInfoProvider.getChannelInfo(application).getBuyChannel());
                // The notification and log use the channel read back from the library rather than
                // the newChannel argument; the A/B test configuration is then requested again.
                NewsNotifier.showMessageNotification(com.evrotia.commerce.buychannel.ChannelInfoProvider.getChannelInfo(application).getBuyChannel());
                ConfigManager.getInstance().requestAbTest();
            }
        });
        Logger.logMessage("BuyChannel:" + com.evrotia.commerce.buychannel.ChannelInfoProvider.getChannelInfo(application).getBuyChannel());
    }

    public static String getChannel() {
        return com.evrotia.commerce.buychannel.ChannelInfoProvider.getChannelInfo(NewsApplication.getAppContext()).getBuyChannel();
    }

    public static int getChannelId() {
        return com.evrotia.commerce.buychannel.ChannelInfoProvider.getChannelInfo(NewsApplication.getAppContext()).getChannelId();
    }
}
