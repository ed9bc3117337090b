// Stand-in for Google Mobile Ads' rewarded video: no ad network is reached. A load answers later on
// the main thread, as MobileAds.requestError decides. A shown video plays, rewards and closes at
// once, as there is no creative to watch.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        mHandler.post(() -> {
            int error = MobileAds.requestError(adUnitId);
            mLoaded = error == MobileAds.NO_ERROR;
            if (mListener == null) return;
            if (mLoaded) {
                mListener.onRewardedVideoAdLoaded();
            } else {
                mListener.onRewardedVideoAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        final RewardedVideoAdListener listener = mListener;
        mHandler.post(listener::onRewardedVideoAdOpened);
        mHandler.post(listener::onRewardedVideoStarted);
        mHandler.post(() -> listener.onRewarded(new RewardItem("reward", 1)));
        mHandler.post(listener::onRewardedVideoAdClosed);
    }

    public void destroy(Context context) {
        mLoaded = false;
        mListener = null;
    }
}
