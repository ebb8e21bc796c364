/*
 * Shows a notification for a received NotificationBean. send assigns the notification id, fills a
 * NotificationBuilder from the bean, and works out from the bean's action which activity a click
 * opens. It wraps that activity in a ClickService PendingIntent and adds a DeleteService
 * PendingIntent for dismissal. Styles other than "2" are shown at the end of send. For style "2",
 * a non-web image URL is shown at once without an image, a web URL is shown from the download
 * callback, and a skipped download is shown at the end. showNotification posts the notification
 * and reports a "firebase_show" event.
 */
package com.tortetix.firebasesdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.tortetix.firebasesdk.download.ImageDownloader;
import com.tortetix.firebasesdk.download.callback.DownloadListener;
import com.tortetix.firebasesdk.util.Logger;
import com.tortetix.firebasesdk.util.NetworkUtil;
import com.tortetix.firebasesdk.util.PermissionUtil;
import com.tortetix.firebasesdk.util.ResourceUtil;
import com.tortetix.firebasesdk.message.NotificationBean;
import com.tortetix.firebasesdk.statistic.StatisticReporter;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationSender {


    /**
     * Shared across calls. A download callback uses the id that its own send set, captured
     * when that send ran.
     */
    public static int notificationId = 1234;

    public static void send(final Context context, final NotificationBean bean) {
        try {
            // A numeric bean id becomes the notification id, so a repeat message with the same id
            // replaces the earlier notification. A non-numeric id bumps the last one, for example
            // from 1234 to 1235.
            notificationId = Integer.parseInt(bean.getId());
        } catch (NumberFormatException ex) {
            //try to prevent from exception
            notificationId++;
        }
        final int id = notificationId;
        boolean showWithoutImage = false;

        //new builder
        final NotificationBuilder builder = new NotificationBuilder(context);
        builder.setTitle(bean.getTitle());
        builder.setContentText(bean.getTitle());
        builder.setSubText(bean.getText());
        builder.setLightEnabled(bean.isLightEnabled());
        builder.setSoundEnabled(bean.isSoundEnabled());
        builder.setVibrateEnabled(bean.isVibrateEnabled());

        // Style "1" shows no image. Icon 0 leaves the small icon to the meta-data or the app icon.
        if (bean.getStyle().equals("1")) {
            builder.setIcon(0);
            builder.setFallbackIcon(ResourceUtil.getAppIcon(context));
        } else if (bean.getStyle().equals("2") && bean.getImageUrl() != null) {
            if (!(bean.getImageUrl().contains("http://") || bean.getImageUrl().contains("https://"))) {
                builder.setIcon(0);
                builder.setFallbackIcon(ResourceUtil.getAppIcon(context));
                showNotification(builder, context, bean, id);
            } else {
                // If this check fails, this style "2" message is shown at the end of send without
                // the image.
                if (NetworkUtil.isAvailable() && PermissionUtil.isGranted(context)) {
                    // Each callback sets the icon mode and then shows the notification: -101 for
                    // the downloaded file, or 0 on an error or exception.
                    ImageDownloader.download(bean.getImageUrl(), new DownloadListener() {
                        @Override
                        public void onDownloadFinish(int taskId) {
                            builder.setIcon(-101);
                            builder.setFallbackIcon(ResourceUtil.getAppIcon(context));
                            showNotification(builder, context, bean, id);
                            Logger.debug("downLoadFinish");
                        }

                        @Override
                        public void onDownloadError(int taskId) {
                            builder.setIcon(0);
                            builder.setFallbackIcon(ResourceUtil.getAppIcon(context));
                            showNotification(builder, context, bean, id);
                            Logger.debug("downLoadError,type");
                        }

                        @Override
                        public void onDownloadException(Exception ex) {
                            builder.setIcon(0);
                            builder.setFallbackIcon(ResourceUtil.getAppIcon(context));
                            showNotification(builder, context, bean, id);
                            Logger.debug("downLoadError,excepiton");
                        }
                    });
                } else {
                    builder.setIcon(0);
                    builder.setFallbackIcon(ResourceUtil.getAppIcon(context));
                    showWithoutImage = true;
                }
            }
        }

        // Chooses the activity a click opens. Type 1 is a component in this app, type 2 is a URL
        // or store page, and anything else is the app's launch activity.
        Intent intent = null;
        switch (bean.getAction().getType()) {
            case 1:
                if (!TextUtils.isEmpty(bean.getAction().getTarget())) {
                    intent = new Intent();
                    // Extras are a JSON array of key/value objects; for example,
                    // [{"key":"page","value":"3"}] puts page="3" in the bundle. A parse failure is
                    // printed, and pairs read before it are kept.
                    if (!TextUtils.isEmpty(bean.getAction().getExtras())) {
                        Bundle bundle = new Bundle();
                        try {
                            JSONArray jsonArray = new JSONArray(bean.getAction().getExtras());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                bundle.putString(jsonObject.optString("key"), jsonObject.optString("value"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtras(bundle);
                    }
                    if (!TextUtils.isEmpty(bean.getAction().getTarget())) {
                        // The target is taken as a class name inside this app's own package.
                        intent.setClassName(context.getPackageName(), bean.getAction().getTarget());
                    }
                } else {
                    intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(bean.getAction().getTarget())) {
                    if (bean.getAction().getTarget().startsWith("https://play.google.com/store/apps/details?")) {
                        intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                        if (intent.resolveActivity(context.getPackageManager()) == null) {
                            intent.setData(Uri
                                    .parse("https://play.google.com/store/apps/details?id="
                                            + context.getPackageName()));
                        }
                    } else {
                        if (!(bean.getAction().getTarget().contains("https://")
                                || bean.getAction().getTarget().contains("http://"))) {
                            bean.getAction().setTarget("https://"
                                    + bean.getAction().getTarget());
                        }
                        Uri uri = Uri.parse(bean.getAction().getTarget());
                        intent = new Intent("android.intent.action.VIEW", uri);
                    }
                } else {
                    intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                }
                break;
            default:
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                break;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unresolvable targets, such as a missing class name, fall back to the app's launch
        // activity.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            //没有对应的目标activity时，启动应用自身
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The current time, truncated to int, serves as the request code. With
        // FLAG_UPDATE_CURRENT, a later notification therefore does not overwrite the intents of
        // one created at a different millisecond.
        PendingIntent activityIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A click goes through ClickService, which fires activityIntent and reports the click.
        final Intent serviceIntent = new Intent(context, ClickService.class);
        serviceIntent.putExtra("messageId", bean.getId());
        serviceIntent.putExtra("clickIntent", activityIntent);
        PendingIntent clickIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(clickIntent);

        Intent intent1 = new Intent(context, DeleteService.class);
        // The key here is lowercase "messageid", matching what DeleteService reads.
        intent1.putExtra("messageid", bean.getId());
        PendingIntent deleteIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(deleteIntent);

        // Style "2" is shown from the branch above unless its image download was skipped.
        if (!bean.getStyle().equals("2") || showWithoutImage) {
            showNotification(builder, context, bean, id);
        }
    }

    /**
     * notify with the same id replaces any notification already shown under it.
     */
    private static void showNotification(NotificationBuilder builder, Context context, NotificationBean bean, int notificationId) {
        Notification notification = builder.build(context);
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Logger.info("notification:" + notification);
        notificationManager.notify(notificationId, notification);

        // 通知可显示时才上报展示
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // Reached only while the user allows notifications for this app; the notification is
            // posted either way.
            StatisticReporter.report(context, bean.getId(), "firebase_show");
        } else {
            Logger.warn("false");
        }

        Logger.info("通知id：" + notificationId);
    }
}
