// Stand-in for the payment and sign-in service's manager, which is not rebuilt here: see README.
package com.pdragon.ad;

public class PayManager {
    private static final PayManager instance = new PayManager();

    public static PayManager getInstance() {
        return instance;
    }

    /** The app store this build is for: AdsContant MarketType, 0 when absent. */
    public int getMarketType() {
        return AdsContantReader.getAdsContantValueInt("MarketType", 0);
    }
}
