/*
 * Keeps a static list of loaded native ads and hands them out in rotation. The list is created on
 * the first add and dropped by cleanAdList.
 */
package com.elvania.videopopup;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class UnifiedAdsManager {
    private static List<UnifiedNativeAd> mNativeAds;
    /**
     * Index of the ad last returned; it starts at -1, so the first call yields index 0.
     */
    private static int adItemNumber = -1;

    /**
     * get next native ad
     */
    public static UnifiedNativeAd getNextNativeAd() {

            if (mNativeAds == null || mNativeAds.size() < 1) {
                return null;
            }
        adItemNumber++;
        // Wraps to 0 at the end; with 3 ads, calls return 0, 1, 2, 0. cleanAdList leaves this
        // index as it is.
        if (adItemNumber >=mNativeAds.size())adItemNumber = 0;
        return mNativeAds.get(adItemNumber);

    }
    /**
     * add a native ad to list.
     */
    public static void addNativeAd(UnifiedNativeAd unifiedNativeAd) {
        if (mNativeAds == null) {
            mNativeAds = new ArrayList<>();
        }
        mNativeAds.add(unifiedNativeAd);
    }
    /**
     * clean ads list.
     */
    public static void cleanAdList() {
        if (mNativeAds != null) {
            mNativeAds = null;
        }
    }
}
