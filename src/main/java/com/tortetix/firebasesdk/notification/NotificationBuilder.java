/*
 * Turns the text, icon mode, intents and alert flags set on it into an Android Notification each
 * time build is called. NotificationSender fills it, and a download callback may switch the icon
 * mode before building. The small icon comes from the Firebase default-icon meta-data or the
 * fallback, and the icon mode may then add a large icon. Sound, vibration and light settings are
 * applied to the built Notification.
 */
package com.tortetix.firebasesdk.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import com.tortetix.firebasesdk.download.ImageDownloader;
import com.tortetix.firebasesdk.util.Logger;
import com.tortetix.firebasesdk.util.ResourceUtil;

import java.io.File;

public class NotificationBuilder {

    private Context context;
    /**
     * Manifest meta-data keys: on Lollipop and later the small icon and accent color come from
     * these when both are declared.
     */
    private String iconResKey = "com.google.firebase.messaging.default_notification_icon";
    private String colorResKey = "com.google.firebase.messaging.default_notification_color";

    private CharSequence title;
    private CharSequence contentText;
    private CharSequence subText;
    /**
     * Icon mode read by build. -101 means the downloaded image file, a positive value is a
     * drawable resource id, and anything else keeps the small icon chosen from meta-data or the
     * fallback.
     */
    private int icon;
    /**
     * Small icon used when the meta-data is unusable or the device is older than Lollipop. It is
     * zero if never set.
     */
    private int fallbackIcon;

    private boolean soundEnabled = false;
    private boolean vibrateEnabled = false;
    private boolean lightEnabled = false;

    private PendingIntent contentIntent, deleteIntent;

    /**
     * @param context 用于获取资源图片
     */
    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public NotificationBuilder setFallbackIcon(int icon) {
        fallbackIcon = icon;
        return this;
    }

    public void setLightEnabled(boolean isLightEnabled) {
        this.lightEnabled = isLightEnabled;
    }

    public void setSoundEnabled(boolean isSoundEnabled) {
        this.soundEnabled = isSoundEnabled;
    }

    public void setVibrateEnabled(boolean isVibrateEnabled) {
        this.vibrateEnabled = isVibrateEnabled;
    }

    public NotificationBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence contentText) {
        this.contentText = contentText;
        return this;
    }

    public NotificationBuilder setSubText(CharSequence subText) {
        this.subText = subText;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationBuilder setDeleteIntent(PendingIntent deleteIntent) {
        this.deleteIntent = deleteIntent;
        return this;
    }

    public Notification build(Context context) {
        return buildNotification(context);
    }

    private Notification buildNotification(Context context) {
        // The compat builder, the density and the drawables use the constructor's context, while
        // the meta-data and color lookups use the build argument. The content title and ticker
        // come from contentText, and subText becomes the body line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context)
                .setContentTitle(contentText)
                .setTicker(contentText)
                .setContentText(subText)
                .setWhen(System.currentTimeMillis())
                        // dismiss notification when user click it
                .setAutoCancel(true)
                        // allow user remove notification
                .setOngoing(false)
                .setContentIntent(contentIntent)
                        // user remove notification
                .setDeleteIntent(deleteIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resIcon = ResourceUtil.getMetaDataResId(context, iconResKey);
            int resColor = ResourceUtil.getMetaDataResId(context, colorResKey);
            // Both ids must be non-zero. A declared icon without a color, or a color without an
            // icon, falls back to fallbackIcon.
            if (resIcon != 0 && resColor != 0) {
                builder.setSmallIcon(resIcon);
                builder.setColor(context.getResources().getColor(resColor));
            } else {
                builder.setSmallIcon(fallbackIcon);
            }
        } else {
            builder.setSmallIcon(fallbackIcon);
        }

        if (getIcon() == -101) {//获取本地目录下的图片
            // The image is read only from mounted external storage and only if the file exists;
            // otherwise no large icon is set.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File imgpath = new File(ImageDownloader.imagePath);
                if (imgpath.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(ImageDownloader.imagePath, options);
                    new DisplayMetrics();
                    // 64dp对应的像素
                    int densityDpi = this.context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
                    // The target edge is 64dp in pixels: at 480 dpi, 480*64/160 = 192 px per side.
                    options.inSampleSize = calculateInSampleSize(options,
                            densityDpi * 64 / 160,
                            densityDpi * 64 / 160);
                    options.inJustDecodeBounds = false;
                    Bitmap resbitmap = BitmapFactory.decodeFile(ImageDownloader.imagePath, options);
                    builder.setLargeIcon(resbitmap);
                }
            }
        } else if (getIcon() > 0) {// 指定通知图标
            // A positive icon replaces the meta-data small icon and is also decoded as the large
            // icon.
            builder.setSmallIcon(getIcon());
            Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), getIcon());
            builder.setLargeIcon(bitmap);
        }

        Notification notification = builder.build();
        // These fields are written after build, overriding the compat builder's values. A disabled
        // option clears the sound or the vibration pattern.
        if (soundEnabled) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        } else {
            notification.sound = null;
        }
        if (vibrateEnabled) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        } else {
            notification.vibrate = null;
        }
        if (lightEnabled) {
            notification.ledARGB = Color.BLUE;
            notification.ledOnMS = 300;
            notification.ledOffMS = 300;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }
        Logger.info("notification:" + notification);
        return notification;
    }

    /**
     * Raises the sample size one step at a time until the width, then the height, fits. For
     * example, 1000x800 against 192x192 gives 6, since 1000/5 = 200 > 192 but 1000/6 = 166, and
     * 800/6 = 133 already fits. Dimensions of zero or less return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // 增大采样率，直到宽和高都不大于目标宽高
        while (width / inSampleSize > reqWidth) {
            ++inSampleSize;
        }
        while (height / inSampleSize > reqHeight) {
            ++inSampleSize;
        }
        return inSampleSize;
    }
}
