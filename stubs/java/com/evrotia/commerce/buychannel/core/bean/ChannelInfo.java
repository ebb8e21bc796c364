// Stand-in for the commerce SDK's buy-channel (install attribution) info.
package com.evrotia.commerce.buychannel.core.bean;

public class ChannelInfo {

    private final String mBuyChannel;
    private final int mChannelId;

    public ChannelInfo(String buyChannel, int channelId) {
        mBuyChannel = buyChannel;
        mChannelId = channelId;
    }

    public String getBuyChannel() {
        return mBuyChannel;
    }

    public int getChannelId() {
        return mChannelId;
    }
}
