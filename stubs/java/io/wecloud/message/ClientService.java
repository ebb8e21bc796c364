// Stand-in for the WeCloud push SDK's service base class: the hooks an app service overrides; with no connection none is called.
package io.wecloud.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import io.wecloud.message.frontia.MessageBean;

public abstract class ClientService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onMessage(Context context, String message);

    protected abstract void onBind(Context context, int statusCode);

    protected abstract void onUnbind(Context context, int statusCode);

    protected abstract void onNotifyMessageReceived(MessageBean messageBean);

    protected abstract void setCustomNotification();

    protected abstract void addInternalCustomNotificationList();

    protected abstract void onNotificationClicked(Context context, long requestId, String title, String content,
                                                  String pkgContent, int notificationId, String htmlNotification,
                                                  int isDownload);
}
