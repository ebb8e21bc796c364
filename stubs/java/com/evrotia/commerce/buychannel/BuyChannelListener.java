// Stand-in for the commerce SDK's buy-channel (install attribution) update listener.
package com.evrotia.commerce.buychannel;

public interface BuyChannelListener {

    void onBuyChannelUpdated(String buyChannel);
}
