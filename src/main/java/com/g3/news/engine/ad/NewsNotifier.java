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
	 * Calls into the notification library in a fixed order: b with the context, then a with the
	 * app identity, channel and install details, then a with only the context.
	 */
	public static void showNewsNotification(Context context) {
		com.syvato.notification.a.a_2.b(context);
        String userID = AppUtils.getUid(context);
        String channel = BuyChannelHelper.getChannel();
        // The uid and channel are read fresh on every call. Install time and upgrade flag come
        // from UserInstallManager.
        com.syvato.notification.a.a_2.a(context,
                com.syvato.notification.a.a.a_2.CuckooNews,
                UserInstallManager.getInstance().getInstallTime(),
                "27", userID, "1", channel,
                UserInstallManager.getInstance().isUpgradeUser());
        com.syvato.notification.a.a_2
                .a(context);
	}

	public static void showMessageNotification(String url) {
		com.syvato.notification.a.a_2
				.a(NewsApplication.getAppContext(), url);
	}

}
