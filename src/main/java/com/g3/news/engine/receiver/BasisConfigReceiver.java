/*
 * On one broadcast action, asks the shared ConfigManager for a batch of remote configuration keys
 * from two configuration endpoints and for the hot-news query interval. On a second action, asks
 * AdManager to preload the start-page ad, and any other action is ignored. All requests are
 * started one after another from onReceive, and no result is handled here.
 */
package com.g3.news.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.news.engine.ConfigManager;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.util.Logger;

/**
 * 获取与基础类型的广播接收器
 */

public class BasisConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.g3.news.repeat.request.start.data".equals(action)) {
            StringBuilder builder = new StringBuilder();
            // The eighteen keys are joined with commas into one string, so a single v2 request
            // carries them all, each key used exactly as spelled here.
            builder.append("remark").append(",").append("widget_getads").append(",")
                    .append("widget_showads").append(",").append("widget_news")
                    .append(",").append("notification_get").append(",").append("notification_get_time")
                    .append(",").append("notificaiton_dailyrecommend").append(",").append("notificaiton_dailyre_time31")
                    .append(",").append("promote_fullscreen").append(",").append("details_way")
                    .append(",").append("details_share").append(",").append("launcher")
                    .append(",").append("review_control").append(",").append("widget_control")
                    .append(",").append("newspage_control").append(",").append("notification_daily_am")
                    .append(",").append("notification_daily_pm").append(",").append("notification_daily_eve");
            ConfigManager.getInstance().requestConfig(context, "http://config.example/api/v2/configurations",
                    "YOUR_PRODUCT_ID", builder.toString());
            // Unlike the v2 call, each v3 request carries a single key, so these six keys go out
            // as six separate requests to the same endpoint and product.
            ConfigManager.getInstance().requestConfig(context, "http://config.example/api/v3/configurations",
                    "YOUR_PRODUCT_ID", "newsrecommend_busi");
            ConfigManager.getInstance().requestConfig(context, "http://config.example/api/v3/configurations",
                    "YOUR_PRODUCT_ID", "newsrecommend_entertain");
            ConfigManager.getInstance().requestConfig(context, "http://config.example/api/v3/configurations",
                    "YOUR_PRODUCT_ID", "homepage_icon");
            ConfigManager.getInstance().requestConfig(context, "http://config.example/api/v3/configurations",
                    "YOUR_PRODUCT_ID", "homepage_wallpaper");
            ConfigManager.getInstance().requestConfig(context, "http://config.example/api/v3/configurations",
                    "YOUR_PRODUCT_ID", "homepage_title");
            ConfigManager.getInstance().requestConfig(context, "http://config.example/api/v3/configurations",
                    "YOUR_PRODUCT_ID", "notifi_dailyre_banner");
            // The builder holds only one name, which is passed on as a plain string.
            StringBuilder builder2 = new StringBuilder();
            builder2.append("HOT_NEWS_QUERY_INTERVAL_TIME");
            ConfigManager.getInstance().requestHotNewsInterval(builder2.toString());
        } else if ("com.g3.news.repeat.preload.start.ad".equals(action)) {
            // 预加载启动页广告
            Logger.logInfo("BasisConfigReceiver", "预加载启动页广告");
            // Triggered by its own broadcast action, separate from the configuration requests
            // above.
            AdManager.getInstance().preloadStartAd(context);
        }
    }
}
