// Stand-in for the AdView SDK's banner: no ad network is reached. It answers later on the main
// thread; a request with an empty app id fails, any other fills.
package com.kuaiyou.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

public class AdViewBannerManager {
    public static final int BANNER_SMART = 0;

    private final String mAppId;
    private final RelativeLayout mAdViewLayout;
    private boolean mShowCloseBtn;
    private int mRefreshTime;

    /**
     * @param option the SDK's own switch; nothing here depends on it
     */
    public AdViewBannerManager(Activity activity, String appId, int size, boolean option) {
        mAppId = appId;
        mAdViewLayout = new RelativeLayout(activity);
    }

    public void setShowCloseBtn(boolean showCloseBtn) {
        mShowCloseBtn = showCloseBtn;
    }

    public void setRefreshTime(int refreshTime) {
        mRefreshTime = refreshTime;
    }

    public RelativeLayout getAdViewLayout() {
        return mAdViewLayout;
    }

    public void setOnAdViewListener(final AdViewBannerListener listener) {
        mAdViewLayout.setOnClickListener(v -> listener.onAdClicked());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(mAppId)) {
                listener.onAdFailedReceived("empty app id");
                return;
            }
            listener.onAdReceived();
            listener.onAdDisplayed();
        });
    }
}
