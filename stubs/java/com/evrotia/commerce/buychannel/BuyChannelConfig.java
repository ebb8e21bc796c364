// Stand-in for the commerce SDK's buy-channel (install attribution) config.
package com.evrotia.commerce.buychannel;

public class BuyChannelConfig {

    private final boolean mOldUser;
    private final String mOldUserChannel;

    private BuyChannelConfig(Builder builder) {
        mOldUser = builder.mOldUser;
        mOldUserChannel = builder.mOldUserChannel;
    }

    boolean isOldUser() {
        return mOldUser;
    }

    String getOldUserChannel() {
        return mOldUserChannel;
    }

    public interface Callback {

        void uploadStatistics();
    }

    public static class Builder {

        private boolean mOldUser;
        private String mOldUserChannel;

        public Builder(String productId, int cid, String statisticsId, Callback callback,
                       boolean debug, String accessKey, String secretKey) {
        }

        public Builder setOldUser(boolean oldUser) {
            mOldUser = oldUser;
            return this;
        }

        public Builder setOldUserChannel(String oldUserChannel) {
            mOldUserChannel = oldUserChannel;
            return this;
        }

        public BuyChannelConfig build() {
            return new BuyChannelConfig(this);
        }
    }
}
