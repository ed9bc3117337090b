/*
 * Connects the game's ad layer to the AdView SDK for splash, interstitial, banner and rewarded
 * video ads. Each load call builds an SDK manager, routes its listener callbacks to the matching
 * ADParam status methods, and, except for splash, stores it by param id so the matching open call
 * can find it. Managers read the appid at construction, so loadAdSource must run before any load,
 * and an open finds nothing unless a load for that id came first. Splash and banner ads draw into
 * full-screen RelativeLayouts added once to the activity's content view. Video calls share state:
 * openAdParam marks a playing video, and loads made meanwhile are parked in nextAdParam and
 * started when that video closes or fails to play.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kuaiyou.loader.AdViewBannerManager;
import com.kuaiyou.loader.AdViewInstlManager;
import com.kuaiyou.loader.AdViewSpreadManager;
import com.kuaiyou.loader.AdViewVideoManager;
import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;
import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;
import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;
import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.libVigame.VigameLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adview/快游
 */
public class AdViewAgent extends BaseADAgent {
    /**
     * Returned by getAgentName as this agent's name.
     */
    public final static String AGENTNAME = "adview";


    /**
     * 必须权限申请返回
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private static final String TAG = "AdViewAgent";

    String mAppid = "";
    /**
     * Holds the manager from the latest loadVideo call, replaced on every load; openVideo instead
     * looks managers up in mVideoAdMap.
     */
    private AdViewVideoManager mAdViewVideoManager;

    private Context mContext;

    /**
     * 存储banner广告
     */
    private RelativeLayout mBannerAdContainer = null;
    /**
     * 存储开屏广告
     */
    RelativeLayout mSplashAdContainer = null;

    /**
     * One interstitial manager per param id; a second load with the same id replaces the earlier
     * manager.
     */
    private HashMap<Integer, AdViewInstlManager> mInterstitialAdMap = new HashMap<>();
    /**
     * One banner manager per param id; every banner's layout goes into the shared
     * mBannerAdContainer.
     */
    private HashMap<Integer, AdViewBannerManager> mBannerAdMap = new HashMap<>();
    private AdViewSpreadManager mAdViewSpreadManager = null;
    /**
     * Video managers by param id, looked up by openVideo before it checks isReady.
     */
    private HashMap<Integer, AdViewVideoManager> mVideoAdMap = new HashMap<>();

    /**
     * 表示需要展示广告的参数
     */
    ADParam openAdParam;
    /**
     * Param waiting to be loaded once the current video closes or errors. The load callbacks also
     * fill it from their own load's param, report it and clear it.
     */
    ADParam nextAdParam;
    ADParam loadAdParam=null;

    /**
     * Collects the permissions found not granted; they are requested together in one call.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    @Override
    public boolean init(Activity c) {
        super.init(c);
        // Runs before onInitFinish, so the permission prompt is raised during init.
        checkAndRequestPermissions();

        mContext = c;



        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam adSourceParam) {
        // Only stores the appid; every manager built by the load methods reads it at construction
        // time.
        mAppid = adSourceParam.getAppId();
    }

    @Override
    public void loadSplash(final ADParam param) {
        // The splash container is added to the activity only once; later loads reuse it and clear
        // out the previous splash's views.
        if (mSplashAdContainer==null){
            mSplashAdContainer = new RelativeLayout(mActivity);
            mActivity.addContentView(mSplashAdContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }else {
            mSplashAdContainer.removeAllViews();
        }

        // Each load replaces the previous splash manager, so openSplash always checks the latest
        // one.
        mAdViewSpreadManager = new AdViewSpreadManager(mActivity, mAppid, mSplashAdContainer);
        mAdViewSpreadManager.getParentLayout()
                .setBackgroundColor(Color.WHITE);
        mAdViewSpreadManager.setOnAdViewListener(new AdViewSpreadListener() {

            @Override
            public void onAdDisplayed() {
                Log.i(TAG, "loadSplash    onAdDisplayed");
                // The splash is shown as soon as the manager is built with its container, so
                // display is reported from here rather than from openSplash.
                resetGameFocus();
            }

            @Override
            public void onAdReceived() {
                Log.i(TAG, "loadSplash    onAdRecieved");
                param.setStatusLoadSuccess();
            }

            @Override
            public void onAdFailedReceived(String error) {
                // A failed splash clears its container, marks the param failed and drops its
                // manager, so openSplash reports the open as failed.
                Log.i(TAG, "loadSplash    onAdRecieveFailed   reason = " + error);
                resetGameFocus();
                param.setStatusLoadFail();
                mAdViewSpreadManager = null;

                mSplashAdContainer.removeAllViews();
            }

            @Override
            public void onAdClosed() {
                // Both this callback and onAdSpreadPrepareClosed clear the container and mark the
                // param closed; onAdClosedByUser only clears the view and leaves the status as it
                // was.
                Log.i(TAG, "loadSplash    onAdClosedAd");
                mSplashAdContainer.removeAllViews();
                resetGameFocus();
                param.setStatusClosed();
            }

            @Override
            public void onAdClicked() {
                param.onClicked();
            }

            @Override
            public void onAdSpreadPrepareClosed() {
                Log.i(TAG, "loadSplash    onAdSpreadPrepareClosed");
                resetGameFocus();
                mSplashAdContainer.removeAllViews();
                param.setStatusClosed();
            }

            @Override
            public void onAdClosedByUser() {
                Log.i(TAG, "loadSplash    onAdClosedByUser");
                mSplashAdContainer.removeAllViews();
                resetGameFocus();
            }

            @Override
            public void onAdNotifyCustomCallback(int won, int loss) {
            }
        });
    }

    @Override
    public void openSplash(ADParam param) {
        // Checks that a splash manager was created and its load has not failed.
        if (mAdViewSpreadManager != null) {
            param.setStatusOpened();
        } else {
            param.openFail();
        }
    }

    @Override
    public void loadIntersitial(final ADParam param) {
        // A new manager is built on every load; its listener captures this load's param, so all
        // status reports go to that param.
        AdViewInstlManager tAdViewInstlManager = new AdViewInstlManager(mActivity, mAppid, true);
        tAdViewInstlManager.setOnAdViewListener(new AdViewInstlListener() {

            @Override
            public void onAdDisplayed() {
                Log.i(TAG, "loadIntersitial    onAdDisplayed");
                // The open is reported only once the ad is actually displayed, not when
                // openIntersitial calls showInstl.
                param.setStatusOpened();
                param.openSuccess();

            }

            @Override
            public void onAdReceived() {
                Log.i(TAG, "loadIntersitial    onAdRecieved");
                param.setStatusLoadSuccess();

            }

            @Override
            public void onAdFailedReceived(String error) {
                Log.i(TAG, "loadIntersitial    onAdRecieveFailed");
                param.setStatusLoadFail();

            }

            @Override
            public void onAdReady() {

                Log.i(TAG, "loadIntersitial    onAdReady");
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "loadIntersitial    onAdClosed");

                // Focus is handed back to the game before the param is marked closed.
                resetGameFocus();
                param.setStatusClosed();
            }

            @Override
            public void onAdClicked() {
                param.onClicked();
            }
        });
        mInterstitialAdMap.put(param.getId(), tAdViewInstlManager);


    }

    @Override
    public void closeIntersitial(ADParam param) {

    }

    @Override
    public void openIntersitial(ADParam param) {

        AdViewInstlManager tAdViewInstlManager = mInterstitialAdMap.get(param.getId());
        if (tAdViewInstlManager!= null) {
            // Success is reported later by onAdDisplayed; this method reports only the case where
            // no load for this id was made.
            tAdViewInstlManager.showInstl(mActivity);
        } else {
            param.openFail();
        }
    }

    @Override
    public void loadBanner(final ADParam param) {
        // One container serves every banner, added to the content view on the first banner load
        // and kept for later ones.
        if (mBannerAdContainer ==null) {
            mBannerAdContainer = new RelativeLayout(mActivity);
            mActivity.addContentView(mBannerAdContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        final AdViewBannerManager tAdViewBannerManager = new AdViewBannerManager(mActivity, mAppid, AdViewBannerManager.BANNER_SMART,false);
        // The close button is hidden and the ad refreshes on the timer set next, so the banner
        // stays until closeBanner removes it.
        tAdViewBannerManager.setShowCloseBtn(false);
        tAdViewBannerManager.setRefreshTime(15);
        // The layout is placed in the container at load time, so a loaded banner may already be
        // visible before openBanner is called.
        if (mBannerAdContainer !=null) mBannerAdContainer.addView(tAdViewBannerManager.getAdViewLayout());
        tAdViewBannerManager.setOnAdViewListener(new AdViewBannerListener() {

            @Override
            public void onAdDisplayed() {
                Log.w(TAG, "BannerAd onAdDisplayed ");
            }

            @Override
            public void onAdReceived() {
                Log.w(TAG, "BannerAd onAdRecieved ");
                param.setStatusLoadSuccess();

            }

            @Override
            public void onAdFailedReceived(String error) {
                Log.w(TAG, "BannerAd onAdRecieveFailed "+error);
                param.setStatusLoadFail();
            }

            @Override
            public void onAdClosed() {
                resetGameFocus();
            }

            @Override
            public void onAdClicked() {
                resetGameFocus();
                param.onClicked();
            }
        });
        mBannerAdMap.put(param.getId(), tAdViewBannerManager);


    }

    @Override
    public void closeBanner(ADParam param) {

        AdViewBannerManager tAdViewBannerManager = mBannerAdMap.get(param.getId());
        // Status is reported as closed only when both the container and a manager for this id
        // exist; otherwise the param gets no status change.
        if (mBannerAdContainer != null && tAdViewBannerManager!= null) {
            ViewGroup rootView = mActivity.findViewById(android.R.id.content);
            // Removes the banner layout if it sits directly under the activity's content view.
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View view = rootView.getChildAt(i);
                if (view == tAdViewBannerManager.getAdViewLayout()) {
                    rootView.removeView(tAdViewBannerManager.getAdViewLayout());
                }
            }
            param.setStatusClosed();
        }
        if (mBannerAdContainer == null)return;
        // Clears every view in the shared container, so closing one banner also removes any other
        // banner layouts placed there.
        mBannerAdContainer.removeAllViews();

    }



    @Override
    public void openBanner(ADParam param) {

        AdViewBannerManager tAdViewBannerManager = mBannerAdMap.get(param.getId());
        if (mBannerAdContainer != null && tAdViewBannerManager!= null) {
            // A view can have only one parent, so the layout is taken off the parent it has (the
            // container, since loadBanner) before it is added to the container.
            ViewGroup rootView = (ViewGroup) tAdViewBannerManager.getAdViewLayout().getParent();
            if (rootView != null) {
                rootView.removeView(tAdViewBannerManager.getAdViewLayout());
            }
            mBannerAdContainer.addView(tAdViewBannerManager.getAdViewLayout());
            // Unlike the interstitial, the banner reports opened and openSuccess right away, with
            // no SDK display callback.
            resetGameFocus();
            param.setStatusOpened();
            param.openSuccess();
        } else {
            param.openFail();
        }

    }

    @Override
    public void loadOfferWall(ADParam param) {

    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }

    @Override
    public void loadVideo(final ADParam param) {
        Log.i(TAG, "loadVideo ++id="+param.getId());

        // 正在展示视频时先记下参数，关闭后再加载
        if (openAdParam!=null){
            Log.i(TAG, "loadVideo  return");
            nextAdParam=param;
            return;
        }
        String code =param.getCode();

        loadAdParam=param;

        // The listener captures this call's param as a fallback, but reports go to nextAdParam
        // first, so a reload started from a close reports to the parked param.
        mAdViewVideoManager = new AdViewVideoManager(mActivity, mAppid, code, new AdViewVideoListener() {
            @Override
            public void onReceivedVideo(String msg) {
                Log.i(TAG, "loadVideo    onReceivedVideo");
            }

            @Override
            public void onFailedReceivedVideo(String msg) {
                Log.i(TAG, "loadVideo    onFailedReceivedVideo");
                // Falls back to this load's param when nothing is parked, reports that param as
                // failed and clears both nextAdParam and openAdParam, so the next loadVideo is not
                // deferred.
                if(nextAdParam==null){
                    nextAdParam=param;
                }
                // Reported only here and in onVideoReady, the two load results, each with its own
                // flag pair.
                ADManager.getInstance().onADTJ(nextAdParam, 0, 0);
                nextAdParam.setStatusLoadFail();
                nextAdParam=null;
                openAdParam = null;
            }

            @Override
            public void onVideoReady() {
                // Falls back to this load's param when nothing is parked. nextAdParam is cleared
                // once reported, so a later load reports its own param.
                if(nextAdParam==null){
                    nextAdParam=param;
                }
                Log.i(TAG, "loadVideo    onVideoReady +++ ="+nextAdParam.getId());
                ADManager.getInstance().onADTJ(nextAdParam, 0, 1);
                nextAdParam.setStatusLoadSuccess();
                nextAdParam=null;
            }

            @Override
            public void onVideoStartPlayed() {
                Log.i(TAG, "loadVideo    onVideoStartPlayed");
            }

            @Override
            public void onVideoFinished() {
                Log.i(TAG, "loadVideo    onVideoFinished");
                // Only a video that openVideo started has an openAdParam; without one, a finished
                // event is logged and nothing is reported.
                if(openAdParam!=null) {
                    Log.i(TAG,openAdParam.getId()+"===" + " onVideoFinished");
                    ADManager.getInstance().onADTJ(openAdParam, 1, 1);

                }
            }

            @Override
            public void onVideoClosed() {
                Log.i(TAG, "loadVideo    onVideoClosed");
                if(  openAdParam!=null) {
                    // 只在关闭后才找奖
                    openAdParam.setStatusClosed();
                    // The open is marked successful only on close, after playback has finished or
                    // been skipped.
                    openAdParam.openSuccess();

                    Log.i(TAG,openAdParam.getId()+"openAdParam===" + " onVideoClosed");
                    // Cleared before the parked load below runs, so that loadVideo call does not
                    // defer again.
                    openAdParam = null;

                }
                // nextAdParam stays set while this reload runs; its load callbacks clear it.
                if (nextAdParam!=null){
                    Log.i(TAG,nextAdParam.getId()+"nextAdParam===" + " onVideoClosed");
                    loadVideo(nextAdParam);
                }

            }

            @Override
            public void onPlayedError(String msg) {
                Log.i(TAG, "loadVideo    onPlayedError");
                // A play error closes and fails the open param, then starts any parked load at
                // once.
                if (  openAdParam!=null) {
                    ADManager.getInstance().onADTJ(openAdParam, 1, 0);
                    openAdParam.setStatusClosed();
                    openAdParam.openFail();
                    openAdParam = null;
                }
                if (nextAdParam!=null){
                    loadVideo(nextAdParam);
                    // Cleared right after the reload starts, unlike the close path, so the new
                    // load's callbacks fall back to their own param, which is the same parked
                    // param.
                    nextAdParam=null;
                }
            }
        }, false);
        /**
         * 设置视频播放的方向：竖屏传1，横屏传0
         */
        if (VigameLoader.isScreenPortrait()){
            mAdViewVideoManager.setVideoOrientation(1);
        }else {
            mAdViewVideoManager.setVideoOrientation(0);
        }
        // Keyed by the load param's id, so openVideo must be called with a param of that id to
        // find this manager.
        mVideoAdMap.put(param.getId(), mAdViewVideoManager);


    }

    @Override
    public void openVideo(ADParam param) {
        Log.i(TAG, "openVideo ,id="+param.getId());

        // A manager that exists but is not ready fails the open instead of waiting.
        AdViewVideoManager tAdViewVideoManager = mVideoAdMap.get(param.getId());
        if (tAdViewVideoManager!= null && tAdViewVideoManager.isReady()) {
            // Set before playVideo so every play callback reports to this param and loads made
            // during play are deferred.
            openAdParam=param;
            Log.e(TAG, " openAdParam id = "+ openAdParam.getId());
            tAdViewVideoManager.playVideo(mActivity);
        } else {
            Log.i(TAG, "openVideo openVideoFail="+param.getId());
            param.openFail();
            // A failed open also reports closed, so callers get a closing event in both paths.
            param.setStatusClosed();
        }
    }

    @Override
    public void closeVideo(ADParam param) {
        Log.i(TAG, "closeVideo ");
    }

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    /**
     * Android6.0权限申请
     */
    private void checkAndRequestPermissions() {
        // Runtime permission checks apply only on API 23 and above; older versions grant these at
        // install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // No request is made when all four permissions are already granted.
            if (mNeedRequestPMSList.size() > 0) {
                String[] permissions = new String[mNeedRequestPMSList.size()];
                mNeedRequestPMSList.toArray(permissions);
                ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_PERMISSIONS_CODE);
            }
        }
    }
}
