/*
 * Receives Firebase Cloud Messaging messages and turns a non-empty data payload into a
 * NotificationBean. A message whose id was already seen is dropped, and otherwise the id is stored
 * and receipt is reported. Type "1" is shown through NotificationSender when topic subscription is
 * on. Type "2" goes to the subclass's handleDataPayload and then handleNotificationBean. Type "3"
 * starts a NetworkCheckPlugin with the message extra. A notification payload is only logged.
 */
package com.tortetix.firebasesdk.push;

import android.text.TextUtils;

import com.tortetix.firebasesdk.FirebaseManager;
import com.tortetix.firebasesdk.message.NotificationBean;
import com.tortetix.firebasesdk.notification.NotificationSender;
import com.tortetix.firebasesdk.statistic.StatisticReporter;
import com.tortetix.firebasesdk.util.DebugLogger;
import com.tortetix.firebasesdk.util.Logger;
import com.tortetix.firebasesdk.util.MessageIdStore;
import com.tortetix.network.health.plugin.NetworkCheckPlugin;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

public abstract class PushService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Logger.debug("remoteMessage: " + remoteMessage);

        Logger.debug("From: " + remoteMessage.getFrom());
        Logger.debug("id: " + remoteMessage.getMessageId());
        Logger.debug("CollapseKey: " + remoteMessage.getCollapseKey());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.debug("MessageBean data payload: " + remoteMessage.getData());
            // The service itself is passed as the context, so postFilter rules can read device
            // values.
            final NotificationBean uaVourchBean = new NotificationBean(remoteMessage.getData(), this);
            //记录消息ID，防重复展示
            if (uaVourchBean != null) {
                // A repeated id returns here, before any statistic, display or handler call.
                ArrayList<String> idsList = MessageIdStore.getMessageIds(PushService.this);
                if (idsList.contains(uaVourchBean.getId())) {
                    return;
                }
                // Only one id is dropped per message: a list of 101 becomes 100, then 101 again
                // after the add.
                if (idsList.size() > 100) {
                    idsList.remove(0);
                }
                idsList.add(uaVourchBean.getId());
                // Ids are joined with commas and empty ones are skipped, so a missing message id
                // is never persisted.
                StringBuffer ids = new StringBuffer();
                for (String id : idsList) {
                    if (!TextUtils.isEmpty(id)) {
                        if (ids.length() > 0) {
                            ids.append(",");
                        }
                        ids.append(id);
                    }
                }
                MessageIdStore.saveMessageIds(PushService.this, ids.toString());
            }
            // Reporting needs a non-empty id. DebugLogger recording also needs FirebaseManager's
            // context and statisticEnabled.
            if (uaVourchBean != null && !TextUtils.isEmpty(uaVourchBean.getId())) {
                if (FirebaseManager.appContext != null && FirebaseManager.statisticEnabled) {
                    DebugLogger.recordMessage(uaVourchBean.getId());
                }
                StatisticReporter.report(PushService.this, uaVourchBean.getId(), "firebase_push");
            }


            Logger.info("messageBean:" + uaVourchBean);
            if (uaVourchBean.getType().equals(uaVourchBean.TYPE_NOTIFICATION)) { //通知栏
                // Type 1 messages are displayed only when topicSubscribeEnabled is set.
                if (FirebaseManager.topicSubscribeEnabled) {
                    NotificationSender.send(PushService.this, uaVourchBean);
                }
            } else if (uaVourchBean.getType().equals(uaVourchBean.TYPE_INTENT)) { //跳转
                // The raw map reaches the subclass before the parsed bean does.
                handleDataPayload(remoteMessage.getData());

                if (uaVourchBean != null) {
                    handleNotificationBean(uaVourchBean);
                }
            } else if (uaVourchBean.getType().equals(uaVourchBean.TYPE_NETWORK_CHECK)) {
                // Falls back to 1234 when the message id is missing or is not a decimal int, such
                // as "abc" or a value above Integer.MAX_VALUE.
                int id = 1234;
                try {
                    id = Integer.parseInt(uaVourchBean.getId());
                } catch (NumberFormatException e) { }
                try {
                    NetworkCheckPlugin networkAlert = new NetworkCheckPlugin(PushService.this, id, uaVourchBean.getExtra());
                    networkAlert.start();
                    Logger.info("消息id:" + id);
                    Logger.info("消息内容：" + uaVourchBean.getExtra());
                } catch (Exception e) {
                    Logger.error("网络检测插件异常:" + e);
                    FirebaseManager.reportCrash(3, "FirebaseSdk", "网络健康插件检测异常");
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.debug("MessageBean Notification Body: " + remoteMessage.getNotification().getBody());
            // Without braces, only the next statement is conditional, and it only logs the title.
            if (FirebaseManager.topicSubscribeEnabled)
                Logger.debug("接收到的通知标题：" + remoteMessage.getNotification().getTitle());
        }
    }

    /**
     * Receives the parsed bean for type "2" messages, after handleDataPayload has run.
     */
    public abstract void handleNotificationBean(NotificationBean bean);

    /**
     * Receives the full data map for type "2" messages, before the bean handler is called.
     */
    public abstract void handleDataPayload(Map<String, String> messageData);
}
