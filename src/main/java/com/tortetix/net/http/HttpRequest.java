/*
 * Describes and performs one HTTP call over HttpURLConnection. Builder collects the url, path,
 * query parameters, headers, body and method. build() folds the parameters into the url, adds a
 * signature header when signing is on and a User-Agent header, then hands itself to the private
 * constructor, which fills in default timeouts and retry count and logs the request. execute()
 * chooses a send method by HTTP method; each opens a fresh connection per attempt, applies
 * headers, writes the body for POST and PUT, and retries on status 500 or above. parseResponse
 * then reads the last connection into an HttpResponse and disconnects.
 */
package com.tortetix.net.http;

import android.net.Uri;
import android.text.TextUtils;

import com.tortetix.net.HttpMethod;
import com.tortetix.net.Logger;
import com.tortetix.http.HttpResponse;
import com.tortetix.signing.RequestSigner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Builder()
 * Request是用Builder模式构建的,用于描述http请求的所有信息
 */
public class HttpRequest {

    /**
     * 默认UserAgent
     */
    public static final String userAgent = "http/1.1.0 " + (TextUtils.isEmpty(System.getProperty("http.agent")) ? "" : System.getProperty("http.agent"));
    /**
     * 默认连接超时时间
     */
    public static int defaultConnectTimeout = 10 * 1000;
    /**
     * 默认读超时时间
     */
    public static int defaultReadTimeout = 20 * 1000;
    /**
     * 默认重试次数
     */
    public static int defaultRetryNum = 2;

    /**
     * Full url including the encoded query, as produced by Builder.buildUrl.
     */
    private String url;
    private HttpMethod method;
    private String body;
    private Map<String, String> params;
    private Map<String, String> headers;
    private int connectTimeout;
    private int readTimeout;
    private int retryNum;
    /**
     * Index of the last attempt made (0 for the first), copied into the response.
     */
    private int retryCount;
    /**
     * Connection of the current attempt, shared by the send loop, applyHeaders, writeBodyBytes and
     * parseResponse; each retry replaces it.
     */
    private HttpURLConnection connection;


    /**
     * Set once an attempt gets a status below 500, which ends the retry loop. If every attempt
     * gets 500 or more, it stays false and the last connection is still parsed.
     */
    private boolean finished = false;

    /**
     * private 模式,只能由Request.Builder来构建
     *
     * @param builder Builder实例
     */
    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        params = builder.params;
        headers = builder.headers;
        // Zero means not set, so the class-wide default applies; the same holds for read timeout
        // and retry count. A retry count of 0 therefore becomes defaultRetryNum.
        if (builder.connectTimeout == 0) {
            connectTimeout = defaultConnectTimeout;
        } else {
            connectTimeout = builder.connectTimeout;
        }
        if (builder.readTimeout == 0) {
            readTimeout = defaultReadTimeout;
        } else {
            readTimeout = builder.readTimeout;
        }
        if (builder.retryNum == 0) {
            retryNum = defaultRetryNum;
        } else {
            retryNum = builder.retryNum;
        }
        // Logged after the fields are resolved, so the log shows the applied timeouts and retry
        // count rather than builder zeros.
        logRequest(builder);
    }

    /**
     * 将Builder构造的请求信息输出到log
     *
     * @param builder Builder实例
     */
    private void logRequest(Builder builder) {
        try {
            Map<String, String> headers = builder.headers;
            Logger.debug("Http", "========request'log=======");
            Logger.debug("Http", "method : " + builder.method);
            Logger.debug("Http", "url : " + builder.url);
            if (headers != null && headers.size() > 0) {
                Logger.debug("Http", "mHeaders : " + headers.toString());
            }
            if (builder.method == HttpMethod.POST) {
                // Shows the body length in characters, not in encoded bytes.
                Logger.debug("Http", "content length : " + (body == null ? "null" : String.valueOf(body.length())));
            }
            Logger.debug("Http", "retryNum : " + retryNum);
            Logger.debug("Http", "connectTime : " + connectTimeout);
            Logger.debug("Http", "readTime : " + readTimeout);
            Logger.debug("Http", "========request'log=======end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行请求的方法
     *
     * @return 返回请求结果
     * @throws IOException 网络IO故障之类的问题
     */
    public HttpResponse execute() throws IOException {

        // Reset so the same request can be executed again and start its retry loop afresh.
        finished = false;
        if (method == HttpMethod.POST) {
            sendPost();
        } else if (method == HttpMethod.GET) {
            sendGet();
        } else if (method == HttpMethod.HEAD) {
            sendHead();
        } else if (method == HttpMethod.PUT) {
            sendPut();
        }

        // Parses whichever connection the chosen send method left in place.
        return parseResponse(connection);
    }

    /**
     * 发送put
     *
     * @throws IOException 网络IO故障之类的问题
     */
    private void sendPut() throws IOException {
        URL u = new URL(url);
        // n runs from 0 to retryNum inclusive, so retryNum 2 allows up to three attempts: for
        // example 503, 502, then 200 returns the 200. An IOException from any attempt is thrown at
        // once rather than retried.
        for (int n = 0; n <= retryNum && !finished; n++) {
            retryCount = n;
            if (n > 0) {
                Logger.warn("retry", "retry:" + n + "/" + defaultRetryNum);
                // The previous connection is closed before a new one is opened, since each
                // HttpURLConnection serves a single exchange.
                connection.disconnect();
            }
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // The enum's string form is used as the verb, so HttpMethod names must match HTTP
            // verbs or setRequestMethod rejects them.
            connection.setRequestMethod(String.valueOf(method));
            connection.setUseCaches(false);
            // Headers must be set before the body stream is opened, because HttpURLConnection
            // refuses request properties once it is connected.
            applyHeaders();
            writeRequestBody();
            connection.connect();
            // getResponseCode sends the request and waits for the status. Codes of 500 and above
            // trigger another attempt; lower codes, 4xx included, end the loop.
            if (connection.getResponseCode() >= 500) {
                Logger.warn("status", "status:" + connection.getResponseCode());
                continue;
            }
            finished = true;
        }
    }

    /**
     * 发送get
     *
     * @throws IOException 网络IO故障之类的问题
     */
    private void sendGet() throws IOException {
        URL u = new URL(url);
        // Same retry pattern as sendPut but without output, so a GET sends no body even if one was
        // set.
        for (int n = 0; n <= retryNum && !finished; n++) {
            retryCount = n;
            if (n > 0) {
                Logger.warn("retry", "retry:" + n + "/" + defaultRetryNum);
                connection.disconnect();
            }
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod(String.valueOf(method));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            applyHeaders();
            connection.connect();
            if (connection.getResponseCode() >= 500) {
                Logger.warn("status", "status:" + connection.getResponseCode());
                continue;
            }
            finished = true;
        }
    }

    /**
     * 发送post
     *
     * @throws IOException 网络IO故障之类的问题
     */
    private void sendPost() throws IOException {
        URL u = new URL(url);
        for (int n = 0; n <= retryNum && !finished; n++) {
            retryCount = n;
            if (n > 0) {
                Logger.warn("retry", "retry:" + n + "/" + defaultRetryNum);
                connection.disconnect();
            }
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod(String.valueOf(method));
            connection.setUseCaches(false);
            applyHeaders();
            writeRequestBody();
            connection.connect();
            if (connection.getResponseCode() >= 500) {
                Logger.warn("status", "status:" + connection.getResponseCode());
                continue;
            }
            finished = true;
        }
    }

    /**
     * 发送head
     *
     * @throws IOException 网络IO故障之类的问题
     */
    private void sendHead() throws IOException {
        URL u = new URL(url);
        // HEAD follows the GET path and has no body to send.
        for (int n = 0; n <= retryNum && !finished; n++) {
            retryCount = n;
            if (n > 0) {
                Logger.warn("retry", "retry:" + n + "/" + defaultRetryNum);
                connection.disconnect();
            }
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(true);
            connection.setRequestMethod(String.valueOf(method));
            connection.setUseCaches(false);
            applyHeaders();
            connection.connect();
            if (connection.getResponseCode() >= 500) {
                Logger.warn("status", "status:" + connection.getResponseCode());
                continue;
            }
            finished = true;
        }
    }

    private void writeRequestBody() throws IOException {
        writeBodyBytes();
    }


    /**
     * Encodes the body as UTF-8 and writes it in one piece to the connection's output stream; a
     * null or empty body writes nothing. Returns the byte count, e.g. "é" gives 2.
     */
    private int writeBodyBytes() throws IOException {
        int total = 0;
        if (body != null && !body.isEmpty()) {
            byte[] data = body.getBytes("UTF-8");
            total += data.length;

            connection.getOutputStream().write(data);
        }
        return total;
    }

    /**
     * Copies each builder header, including User-Agent and any signature header, onto the
     * connection; it must run before the body is written or the connection opened.
     */
    private void applyHeaders() {
        if (headers == null || headers.size() <= 0)
            return;
        Set<String> keys = headers.keySet();
        for (String key : keys) {
            connection.setRequestProperty(key, headers.get(key));
        }
    }

    private HttpResponse parseResponse(HttpURLConnection connection) throws IOException {

        // Message and reason phrase both take the status line text; the server field comes from
        // the X-Auth-Server header.
        HttpResponse.ResponseBuilder rsBuilder = new HttpResponse.ResponseBuilder()
                .setStatusCode(connection.getResponseCode())
                .setMessage(connection.getResponseMessage())
                .setReasonPhrase(connection.getResponseMessage())
                .setContentEncoding(connection.getContentEncoding())
                .setServer(connection.getHeaderField("X-Auth-Server"))
                .setRetryCount(retryCount);

        // Successful responses are read from the input stream and others from the error stream.
        // HttpURLConnection may return a null error stream, which readStream turns into "".
        if (rsBuilder.isSuccessful()) {
            rsBuilder.setBody(readStream(connection.getInputStream()));
        } else {
            rsBuilder.setBody(readStream(connection.getErrorStream()));
        }

        HttpResponse response = rsBuilder.build();

        // Disconnected only after the body has been fully read.
        connection.disconnect();

        return response;
    }

    /**
     * 从请求链接输入流中读出数据
     *
     * @param in 输入流
     * @return 读出的字符串
     */
    private String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        StringBuilder resource = new StringBuilder();
        // Decodes with the platform default charset and rebuilds the text line by line, so every
        // line, the last included, ends in "\r\n" whatever line breaks the server sent.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                resource.append(line).append("\r\n");
            }
            reader.close();
        } catch (IOException e) {
            // On failure the reader is closed as well, then the original exception is rethrown.
            e.printStackTrace();
            try {
                reader.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        return resource.toString();
    }

    /**
     * 请求构造器,使用者都是通过该类属性或方法来设置Request的属性信息,包括请求的属性、参数等等
     */
    public static class Builder {

        /**
         * Base url; path is appended to it verbatim in buildUrl.
         */
        private String url;
        private String path;
        private boolean needSign;
        /**
         * Name of the header that carries the signature; signSecret is the secret passed to the
         * signer.
         */
        private String signKey;
        private String signSecret;

        /**
         * Both maps are HashMaps, so query and signing order follow hash order, not insertion
         * order, and a repeated name keeps its last value.
         */
        private Map<String, String> params = new HashMap<>();
        private Map<String, String> headers = new HashMap<>();

        private HttpMethod method = HttpMethod.GET;
        private String body = "";

        /**
         * Empty means HttpRequest.userAgent is used instead.
         */
        private String userAgent = "";

        /**
         * Left at 0 until set; the HttpRequest constructor replaces 0 with the class defaults for
         * this, readTimeout and retryNum.
         */
        private int connectTimeout;

        private int retryNum;

        private int readTimeout;


        /**
         * 添加url作为请求的url
         *
         * @param url 基础url
         */
        public Builder setUrl(String url) {
            // Rejects null or empty input when set. If setUrl is never called, buildUrl passes the
            // null url through unchanged.
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("url can not be null or empty");
            }
            this.url = url;
            return this;
        }

        /**
         * 请求url的相对路径
         *
         * @param path 请求url的相对路径
         */
        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * 设置userAgent
         */
        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * 是否支持签名
         *
         * @param needSign     是否需要签名
         * @param signPairName 键值名
         * @param signSK       签名'sk'
         */
        public Builder setSign(boolean needSign, String signPairName, String signSK) {
            this.needSign = needSign;
            this.signKey = signPairName;
            this.signSecret = signSK;
            return this;
        }

        /**
         * 设置请求的方式是POST还是GET
         *
         * @param method 请求方式
         */
        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * 添加请求的参数对
         */
        public Builder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        /**
         * 添加请求的头部
         */
        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;

        }

        /**
         * 添加请求的内容,如果是POST请求，需要设置content-type,标志请求的内容类型
         */
        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * 设置连接超时时间
         */
        public Builder setConnectTimeout(int connectTimeout) {
            // 0 maps to the default here as well as in the constructor.
            if (connectTimeout != 0) {
                this.connectTimeout = connectTimeout;
            } else {
                this.connectTimeout = defaultConnectTimeout;
            }
            return this;
        }


        /**
         * 完成Builder构造数据,并构造出Request实例返回给使用者
         */
        public HttpRequest build() {

            // Replaces url with the full query url. Method, body and signing settings must already
            // be set, because signing reads them at this point.
            url = buildUrl(url, path, params);

            return new HttpRequest(this);
        }

        /**
         * 构建请求的url,并添加签名和User-Agent头部
         *
         * @param url    基本url
         * @param path   url相对路径
         * @param params 请求的参数对
         * @return 格式化后的url
         */
        private String buildUrl(String url, String path, Map<String, String> params) {
            // With no url or no parameter map nothing is appended, and no signature or User-Agent
            // header is added.
            if (url == null || params == null)
                return url;

            StringBuffer paramsBuffer = needSign ? new StringBuffer() : null;

            // path is joined to url as is, so any slash between them must come from the caller,
            // e.g. a url ending in "/api" plus path "/v1" gives ".../api/v1".
            Uri.Builder uriBuilder = Uri.parse(url + (TextUtils.isEmpty(path) ? "" : path)).buildUpon();
            for (String key : params.keySet()) {
                uriBuilder.appendQueryParameter(key, params.get(key));
                // The string to sign collects raw key=value pairs, while appendQueryParameter
                // percent-encodes the copy placed in the query.
                if (needSign)
                    paramsBuffer.append("&" + key + "=" + params.get(key));
            }

            if (needSign) {
                // Drops the leading "&" and encodes only commas, e.g. param a with value "1,2"
                // gives "a=1%2C2". The signer receives the method, path, secret, this string and
                // body, and its result is sent under the header named signKey.
                String paramsStr = paramsBuffer.toString().replaceFirst("&", "").replaceAll(",", "%2C");
                String sign = RequestSigner.buildSignature(String.valueOf(method), path, signSecret, paramsStr, body);
                addHeader(signKey, sign);
            }

            if (TextUtils.isEmpty(userAgent)) {
                userAgent = HttpRequest.userAgent;
            }
            // Added after the signature, so the User-Agent header is not part of the signed data.
            addHeader("User-Agent", userAgent);

            return uriBuilder.build().toString();
        }

    }
}
