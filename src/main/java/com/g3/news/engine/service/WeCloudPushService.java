package com.g3.news.engine.service;

import android.content.Context;
import android.content.Intent;

import io.wecloud.message.ClientService;
import io.wecloud.message.frontia.MessageBean;

public class WeCloudPushService extends ClientService {

    /**
     * Counts per service instance starting from the creation time, so every message gets its own
     * notification id and its own PendingIntent request code, also after the service is recreated.
     */
    private int notificationId = (int) System.currentTimeMillis();

    @Override
    protected void onMessage(Context context, String message) {
        // setPackage keeps the broadcast inside this app. The extras match what
        // NotificationReceiver reads, and with no notification_from set it takes source 0.
        Intent intent = new Intent("com.g3.news.statistics.notification");
        intent.setPackage(getPackageName());
        intent.putExtra("message",message);
        intent.putExtra("notification_id",notificationId);
        notificationId++;
        sendBroadcast(intent);
    }

    @Override
    protected void onBind(Context context, int statusCode) {

    }

    @Override
    protected void onUnbind(Context context, int statusCode) {

    }

    @Override
    protected void onNotifyMessageReceived(MessageBean messageBean) {

    }

    @Override
    protected void setCustomNotification() {

    }

    @Override
    protected void addInternalCustomNotificationList() {

    }

    @Override
    protected void onNotificationClicked(Context context, long requestId, String title, String content, String pkgContent, int notificationId, String htmlNotification, int isDownload) {

    }
}
