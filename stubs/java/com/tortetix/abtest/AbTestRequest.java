// Stand-in for the A/B test client: the remote A/B service can't be reached, so every request ends in onError.
package com.tortetix.abtest;

import android.content.Context;

import com.sytadex.net.http.request.HttpRequest;
import com.tortetix.abtest.exception.AbTestException;

public class AbTestRequest {

    private AbTestRequest() {
    }

    /**
     * Answers at once on the calling thread with onError, code -1 (no service to connect to), so
     * the caller keeps its stored settings.
     */
    public void startRequest(ResultListener listener) throws AbTestException {
        listener.onError(new HttpRequest(), -1);
    }

    public interface ResultListener {

        void onSuccess(String result);

        void onFailure(HttpRequest httpRequest, String response, int code);

        void onError(HttpRequest httpRequest, int code);
    }

    /**
     * The request parameters are taken as the client takes them; with no service to send them to
     * they are not kept.
     */
    public static class Builder {

        public enum PackageType {
            MAIN_PACKAGE
        }

        public Builder setConfigIds(int[] configIds) {
            return this;
        }

        public Builder setProductId(int productId) {
            return this;
        }

        public Builder setAppChannel(int appChannel) {
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            return this;
        }

        public Builder setCountry(String country) {
            return this;
        }

        public Builder setPackageType(PackageType packageType) {
            return this;
        }

        public Builder setInstallDays(int installDays) {
            return this;
        }

        public Builder setUserType(int userType) {
            return this;
        }

        public Builder setAndroidId(String androidId) {
            return this;
        }

        public Builder setBuyChannel(String buyChannel) {
            return this;
        }

        public Builder setBuyChannelId(int buyChannelId) {
            return this;
        }

        public AbTestRequest build(Context context) {
            return new AbTestRequest();
        }
    }
}
