// Stand-in for the AdView SDK's interstitial: no ad network is reached. It answers later on the
// main thread; a request with an empty app id fails, any other fills. A shown ad closes at once, as
// there is no creative for a person to dismiss.
package com.kuaiyou.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;

public class AdViewInstlManager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAppId;
    private AdViewInstlListener mListener;
    private boolean mReceived;

    /**
     * @param option the SDK's own switch; nothing here depends on it
     */
    public AdViewInstlManager(Activity activity, String appId, boolean option) {
        mAppId = appId;
    }

    public void setOnAdViewListener(AdViewInstlListener listener) {
        mListener = listener;
        mHandler.post(() -> {
            if (TextUtils.isEmpty(mAppId)) {
                mListener.onAdFailedReceived("empty app id");
                return;
            }
            mReceived = true;
            mListener.onAdReceived();
            mListener.onAdReady();
        });
    }

    public void showInstl(Activity activity) {
        if (!mReceived) return;
        mHandler.post(mListener::onAdDisplayed);
        mHandler.post(mListener::onAdClosed);
    }
}
