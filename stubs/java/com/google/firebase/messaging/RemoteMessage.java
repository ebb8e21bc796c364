// Stand-in for Firebase Cloud Messaging's received message: its id, sender, data map and notification part.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private String from;
    private String messageId;
    private String collapseKey;
    private Map<String, String> data = new HashMap<>();
    private Notification notification;

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Null when the message has no notification part.
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private String title;
        private String body;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
