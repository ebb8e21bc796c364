package com.g3.news.engine.ad;

import android.content.Context;

import com.g3.news.NewsApplication;
import com.news.engine.BuyChannelHelper;
import com.news.engine.UserInstallManager;
import com.g3.news.util.AppUtils;

/**
 * 通知栏管理类
 * 
 */
public class NewsNotifier {

	private static final String TAG = NewsNotifier.class.getName();

	/**
	 * Calls into the notification library in a fixed order: prepare with the context, then init with the
	 * app identity, channel and install details, then start with only the context.
	 */
	public static void showNewsNotification(Context context) {
		com.syvato.notification.NotificationSdk.prepare(context);
        String userID = AppUtils.getUid(context);
        String channel = BuyChannelHelper.getChannel();
        // The uid and channel are read fresh on every call. Install time and upgrade flag come
        // from UserInstallManager.
        com.syvato.notification.NotificationSdk.init(context,
                com.syvato.notification.NotificationSdk.Product.CuckooNews,
                UserInstallManager.getInstance().getInstallTime(),
                "27", userID, "1", channel,
                UserInstallManager.getInstance().isUpgradeUser());
        com.syvato.notification.NotificationSdk
                .start(context);
	}

	public static void showMessageNotification(String url) {
		com.syvato.notification.NotificationSdk
				.setBuyChannel(NewsApplication.getAppContext(), url);
	}

}
