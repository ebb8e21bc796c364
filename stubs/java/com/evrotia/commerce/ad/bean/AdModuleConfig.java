// Stand-in for the commerce ad SDK's ad module config (how a module's ads are sourced and shown).
package com.evrotia.commerce.ad.bean;

public class AdModuleConfig {

    private final int mShowType;

    /**
     * @param showType 3 when the module's ads come from a third-party SDK
     */
    public AdModuleConfig(int showType) {
        mShowType = showType;
    }

    public int getShowType() {
        return mShowType;
    }
}
