// Stand-in for Google Mobile Ads' interstitial: no ad network is reached. A load answers later on
// the main thread, as MobileAds.requestError decides. A shown ad closes at once, as there is no
// creative for a person to dismiss.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        mHandler.post(() -> {
            int error = MobileAds.requestError(mAdUnitId);
            mLoaded = error == MobileAds.NO_ERROR;
            MobileAds.answer(mAdListener, error);
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        mHandler.post(mAdListener::onAdOpened);
        mHandler.post(mAdListener::onAdClosed);
    }
}
