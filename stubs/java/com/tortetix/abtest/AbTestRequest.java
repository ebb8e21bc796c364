// Stand-in for the A/B test client: asks the stub news server (the news.server setting, as ApiClient has it) for the
// configs of the ids the builder is given, sending the builder's parameters.
package com.tortetix.abtest;

import android.content.Context;

import com.g3.news.entity.UrlConfig;
import com.sytadex.net.http.request.HttpRequest;
import com.tortetix.abtest.exception.AbTestException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AbTestRequest {

    private final Map<String, String> mParams;

    private AbTestRequest(Map<String, String> params) {
        mParams = params;
    }

    /**
     * Sends the request and answers on the HTTP client's thread: onSuccess with the server's
     * answer, onFailure with an HTTP error's body and code, onError with code -1 when the server
     * can't be reached.
     */
    public void startRequest(final ResultListener listener) throws AbTestException {
        HttpUrl.Builder url = UrlConfig.getServer().newBuilder().addPathSegment("abtest");
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(new HttpRequest(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    listener.onSuccess(body);
                } else {
                    listener.onFailure(new HttpRequest(), body, response.code());
                }
            }
        });
    }

    public interface ResultListener {

        void onSuccess(String result);

        void onFailure(HttpRequest httpRequest, String response, int code);

        void onError(HttpRequest httpRequest, int code);
    }

    /**
     * Keeps the request parameters as the query parameters the request sends.
     */
    public static class Builder {

        public enum PackageType {
            MAIN_PACKAGE
        }

        private final Map<String, String> mParams = new LinkedHashMap<>();

        private Builder put(String key, Object value) {
            mParams.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public Builder setConfigIds(int[] configIds) {
            StringBuilder ids = new StringBuilder();
            for (int id : configIds) {
                ids.append(ids.length() > 0 ? "," : "").append(id);
            }
            return put("cfg_ids", ids);
        }

        public Builder setProductId(int productId) {
            return put("product_id", productId);
        }

        public Builder setAppChannel(int appChannel) {
            return put("app_channel", appChannel);
        }

        public Builder setVersionCode(int versionCode) {
            return put("version_code", versionCode);
        }

        public Builder setCountry(String country) {
            return put("country", country);
        }

        public Builder setPackageType(PackageType packageType) {
            return put("package_type", packageType);
        }

        public Builder setInstallDays(int installDays) {
            return put("install_days", installDays);
        }

        public Builder setUserType(int userType) {
            return put("user_type", userType);
        }

        public Builder setAndroidId(String androidId) {
            return put("android_id", androidId);
        }

        public Builder setBuyChannel(String buyChannel) {
            return put("buy_channel", buyChannel);
        }

        public Builder setBuyChannelId(int buyChannelId) {
            return put("buy_channel_id", buyChannelId);
        }

        public AbTestRequest build(Context context) {
            return new AbTestRequest(mParams);
        }
    }
}
