// Stand-in for Google Mobile Ads' banner view: no ad network is reached. A load answers later on
// the main thread, as MobileAds.requestError decides; a click on a loaded banner opens it and
// leaves the application.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (!mLoaded) return;
            mAdListener.onAdOpened();
            mAdListener.onAdLeftApplication();
        });
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener == null) return;
            int error = MobileAds.requestError(mAdUnitId);
            mLoaded = error == MobileAds.NO_ERROR;
            MobileAds.answer(mAdListener, error);
        });
    }

    public void destroy() {
        mLoaded = false;
        mAdListener = null;
    }
}
