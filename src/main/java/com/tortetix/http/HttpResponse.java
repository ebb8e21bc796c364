/*
 * Carries the result of an HTTP call. ResponseBuilder collects status code, message, reason
 * phrase, content encoding, retry count, body and server, and build hands the builder to the
 * HttpResponse constructor, which copies every field and then logs a summary. Only the status code
 * and body have getters.
 */
package com.tortetix.http;

import android.text.TextUtils;

import com.tortetix.net.Logger;

public class HttpResponse {

    private final int statusCode;
    private final String message;
    private final String reasonPhrase;
    private final String contentEncoding;
    private final int retryCount;
    private final String body;
    private String server;

    public HttpResponse(ResponseBuilder builder) {
        this.statusCode = builder.statusCode;
        this.message = builder.message;
        this.reasonPhrase = builder.reasonPhrase;
        this.contentEncoding = builder.contentEncoding;
        this.retryCount = builder.retryCount;
        this.body = builder.body;
        this.server = builder.server;
        logResponse(builder);
    }

    /**
     * Every exception is caught and printed, so a logging failure never stops the response from
     * being built.
     */
    private void logResponse(ResponseBuilder builder) {
        try {
            Logger.log("Http", "========response'log=======");
            Logger.log("Http", "statusCode : " + builder.statusCode);
            Logger.log("Http", "server : " + builder.server);

            // A null or empty message is left out of the log. Server is logged even when null; of
            // the body only its length is logged.
            if (!TextUtils.isEmpty(builder.message)) {
                Logger.log("Http", "message : " + builder.message);
            }
            Logger.log("Http", "body length : " + (builder.body == null ? "null" : String.valueOf(builder.body.length())));

            Logger.log("Http", "========response'log=======end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }


    /**
     * Each setter returns the builder so calls can be chained; fields left unset stay 0 or null.
     */
    public static class ResponseBuilder {
        private int statusCode;
        private String message;
        private String reasonPhrase;
        private String contentEncoding;
        private int retryCount;
        private String body;
        private String server;


        public ResponseBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public ResponseBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ResponseBuilder setReasonPhrase(String reasonPhrase) {
            this.reasonPhrase = reasonPhrase;
            return this;
        }

        public ResponseBuilder setContentEncoding(String contentEncoding) {
            this.contentEncoding = contentEncoding;
            return this;
        }

        public ResponseBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public ResponseBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder setServer(String server) {
            this.server = server;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }

        /**
         * True for any 2xx code, checked on the builder before build: 200 and 299 pass, 199 and
         * 304 do not.
         */
        public boolean isSuccessful() {
            return statusCode >= 200 && statusCode < 300;
        }


    }
}
