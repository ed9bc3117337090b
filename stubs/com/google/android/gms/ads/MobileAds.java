// Stand-in for Google Mobile Ads: no ad network is reached. It keeps the app id that requests need
// and decides each request's answer from its input.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /**
     * Error codes a request can get.
     */
    private static final int ERROR_CODE_INTERNAL_ERROR = 0;
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    /**
     * What requestError answers for a request that fills.
     */
    public static final int NO_ERROR = -1;

    private static String sAppId;
    private static RewardedVideoAd sRewardedVideoAd;

    public static void initialize(Context context, String appId) {
        sAppId = appId;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new RewardedVideoAd();
        }
        return sRewardedVideoAd;
    }

    /**
     * The error code of a request for the ad unit, or NO_ERROR: it fails while no app id has been
     * given, or when the ad unit id is empty.
     */
    public static int requestError(String adUnitId) {
        if (TextUtils.isEmpty(sAppId)) return ERROR_CODE_INTERNAL_ERROR;
        if (TextUtils.isEmpty(adUnitId)) return ERROR_CODE_INVALID_REQUEST;
        return NO_ERROR;
    }

    /**
     * Tells a banner's or interstitial's listener the answer that requestError gave.
     */
    static void answer(AdListener listener, int error) {
        if (error == NO_ERROR) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(error);
        }
    }
}
