// Stand-in for the AdView SDK's splash: no ad network is reached. It answers later on the main
// thread; a request with an empty app id fails, any other fills and closes after its display time.
package com.kuaiyou.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;

public class AdViewSpreadManager {
    private static final long DISPLAY_MILLIS = 3000;

    private final String mAppId;
    private final RelativeLayout mParentLayout;

    public AdViewSpreadManager(Activity activity, String appId, ViewGroup container) {
        mAppId = appId;
        mParentLayout = new RelativeLayout(activity);
        container.addView(mParentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RelativeLayout getParentLayout() {
        return mParentLayout;
    }

    public void setOnAdViewListener(final AdViewSpreadListener listener) {
        mParentLayout.setOnClickListener(v -> listener.onAdClicked());
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (TextUtils.isEmpty(mAppId)) {
                listener.onAdFailedReceived("empty app id");
                return;
            }
            listener.onAdReceived();
            listener.onAdDisplayed();
            handler.postDelayed(listener::onAdClosed, DISPLAY_MILLIS);
        });
    }
}
