// Stand-in for the AdView SDK's rewarded video: no ad network is reached. It requests when made and
// answers later on the main thread; an empty app id or position id fails, any other fills. A played
// video finishes and closes at once, as there is no creative to watch.
package com.kuaiyou.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;

public class AdViewVideoManager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdViewVideoListener mListener;
    private boolean mReady;
    private int mOrientation;

    /**
     * @param option the SDK's own switch; nothing here depends on it
     */
    public AdViewVideoManager(Activity activity, final String appId, final String posId, AdViewVideoListener listener, boolean option) {
        mListener = listener;
        mHandler.post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                mListener.onFailedReceivedVideo("empty app id or position id");
                return;
            }
            mListener.onReceivedVideo(posId);
            mReady = true;
            mListener.onVideoReady();
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void setVideoOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void playVideo(Activity activity) {
        if (!mReady) return;
        mReady = false;
        mHandler.post(() -> {
            mListener.onVideoStartPlayed();
            mListener.onVideoFinished();
            mListener.onVideoClosed();
        });
    }
}
