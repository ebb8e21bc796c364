// Stand-in for the push SDK's debug reports (topics, token, clicks, messages): they are only logged, nothing is sent.
package com.tortetix.firebasesdk.util;

import com.tortetix.firebasesdk.http.callback.RequestCallback;

public class DebugLogger {

    /**
     * No report is made, so the callback is never called.
     */
    public static void reportTopics(String topics, String type, RequestCallback callback) {
        Logger.debug("reportTopics " + type + ": " + topics);
    }

    public static void reportToken(String token) {
        Logger.debug("reportToken: " + token);
    }

    public static void reportClick(String messageId) {
        Logger.debug("reportClick: " + messageId);
    }

    public static void logMessageId(String messageId) {
        Logger.debug("logMessageId: " + messageId);
    }

    public static void recordMessage(String messageId) {
        Logger.debug("recordMessage: " + messageId);
    }
}
