/*
 * Connects the Google Mobile Ads SDK to the BaseADAgent contract, so that ADManager can load and
 * open interstitial, banner and rewarded video ads through ADParam objects. init requests any
 * missing runtime permissions, and loadAdSource initializes MobileAds with the source's app id.
 * After that, each load and open pair drives SDK objects. Interstitials are kept per param id in a
 * map, and banners share one FrameLayout added to the activity by the first loadBanner. Rewarded
 * video uses a single SDK instance whose listener reports load events on mRewardParam and show
 * events on openVideoParam. SDK listener callbacks update the ADParam status and report to
 * ADManager.onADTJ.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Offer wall, splash and closeIntersitial are empty overrides, so calls to them have no effect
 * here.
 */
public class GoogleADAgent extends BaseADAgent {
    /**
     * Request code passed to requestPermissions; the user's answer arrives in the activity's
     * onRequestPermissionsResult with this value.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100; //权限
    private static final String TAG = "GoogleADAgent";
    public static final String AGENTNAME = "AdmobCN";

    FrameLayout mBannerAdContainer = null;//广告容器
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * mRewardParam is the param of the latest loadVideo and openVideoParam that of the latest
     * openVideo; the single video listener reads whichever one fits the event, so a second load
     * before the first finishes reports on the newer param.
     */
    ADParam mRewardParam, openVideoParam;

    private AdView showingBanner;//正在显示的adView
    /**
     * Holds the permissions found missing by checkAndRequestPermissions; each call appends to it
     * and nothing in this class resets it.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * Maps an ADParam id to the interstitial created for it; loadIntersitial replaces any earlier
     * entry with the same id, and the listener removes the entry on load failure or close.
     */
    HashMap<Integer, InterstitialAd> mInterstitialAdMap = new HashMap<>();

    @Override
    public boolean init(Activity activity){
        super.init(activity);
        checkAndRequestPermissions();
        // onInitFinish runs right after the permission request is issued, without waiting for the
        // user's answer, because requestPermissions returns at once and the result comes back
        // asynchronously.
        onInitFinish();
        return true;
    }

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    @Override
    public void loadAdSource(ADSourceParam sourceParam) {
        // MobileAds is initialized with the source's app id, while the ad unit codes used later
        // come from each ADParam.
        String appId=sourceParam.getAppId();
        MobileAds.initialize(mActivity,appId);
    }

    @Override
    public void loadOfferWall(ADParam param) {
    }

    @Override
    public void openOfferWall(ADParam param) {
    }

    @Override
    public void loadSplash(ADParam param) {

    }

    @Override
    public void openSplash(ADParam param) {

    }

    private void checkAndRequestPermissions() {
        // Runtime permissions exist only from Android 6.0 (API 23); below that they are granted at
        // install, so nothing is checked or requested.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            // Collect the permissions that are not yet granted
            int pmsRead = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
            int pmsWrite = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int noticePMS = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR);
            int locationPMS = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (pmsRead != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (pmsWrite != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (noticePMS != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
            }
            if (locationPMS != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // Only missing permissions are requested, and with all four granted no dialog appears;
            // for example, if only location is denied the array holds the single entry
            // ACCESS_FINE_LOCATION.
            if (mNeedRequestPMSList.size() > 0) {
                String[] permissions = new String[mNeedRequestPMSList.size()];
                mNeedRequestPMSList.toArray(permissions);
                ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_PERMISSIONS_CODE);
            }
        }
    }


    @Override
    public void loadIntersitial(final ADParam param) {
        final String code = param.getCode();
        Log.i(TAG, "loadIntersitial adParam.getId:" + param.getId());
        // A new InterstitialAd is made on every load, and it goes into the map before loading
        // starts, so openIntersitial can find it by id while the request is still in progress.
        final InterstitialAd interstitialAd = new InterstitialAd(mActivity);

        mInterstitialAdMap.put(param.getId(),interstitialAd);
        interstitialAd.setAdUnitId(code);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "interstitial AdListener onAdLoaded, adParam.getId():" + param.getId());
                param.setStatusLoadSuccess();
                // Load success is reported with 0,1; the failure path below uses 0,0 and opening
                // uses 1,1.
                ADManager.getInstance().onADTJ(param,0,1);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "interstitial AdListener onAdFailedToLoad ," + "errorCode:" + errorCode + "."+" and mInterstitialAdMap.remove(" + param.getId()+")");
                param.setStatusLoadFail();
                // Dropping the failed ad makes a later openIntersitial take the null branch and
                // report openFail. A newer load with the same id keeps its entry.
                if (mInterstitialAdMap.get(param.getId()) == interstitialAd) mInterstitialAdMap.remove(param.getId());
                ADManager.getInstance().onADTJ(param,0,0);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.d(TAG, "interstitial AdListener onAdOpened");
                param.setStatusOpened();
                //插屏广告的打开状态上报的是成功
                param.openSuccess();
                ADManager.getInstance().onADTJ(param,1,1);
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "interstitial AdListener onAdClosed, and mInterstitialAdMap.remove(" + param.getId()+")");
                param.setStatusClosed();
                // Dropping the entry on close means each interstitial is shown at most once, and
                // the id needs a new loadIntersitial before it can open again.
                if (mInterstitialAdMap.get(param.getId()) == interstitialAd) mInterstitialAdMap.remove(param.getId());
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "interstitial AdListener onAdLeftApplication");
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void openIntersitial(final ADParam param) {
        Log.i(TAG, "openIntersitial adParam.getId:" + param.getId());
        // Opening needs an earlier loadIntersitial with the same id; a missing entry and an entry
        // still loading both report openFail, while a successful show is reported by onAdOpened
        // rather than here.
        final InterstitialAd interstitialAd = mInterstitialAdMap.get(param.getId());
        if(interstitialAd!=null){
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d(TAG, "interstitial wasn't loaded yet");
                param.openFail();
            }
        }else{
            Log.d(TAG, "interstitial openFail");
            param.openFail();
        }
    }

    @Override
    public void closeIntersitial(ADParam param) {
    }

    @Override
    public void loadBanner(ADParam param) {
        Log.i(TAG, "loadBanner adParam.getId:" + param.getId());
        // The container is created once and reused by every later banner; its gravity combines
        // ADManager's horizontal and vertical values, e.g. CENTER_HORIZONTAL | BOTTOM places it at
        // bottom center.
        if (mBannerAdContainer == null) {
            //创建放置banner的布局并添加到Activity中
            mBannerAdContainer = new FrameLayout(mActivity);
            int bannerHGravity = ADManager.getInstance().getBannerHGravity();
            int bannerVGravity = ADManager.getInstance().getBannerVGravity();
            FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            rParams.gravity = bannerHGravity | bannerVGravity;
            mActivity.addContentView(mBannerAdContainer, rParams);
        }
        // Load success is set at once because loadBanner only prepares the container; the actual
        // ad request is made in openBanner.
        param.setStatusLoadSuccess();
    }

    @Override
    public void openBanner(final ADParam param) {
        Log.i(TAG, "openBanner  adParam.getId:" + param.getId());
        String code = param.getCode();
        // Without an earlier loadBanner the container is null and the open does nothing, not even
        // openFail.
        if(mBannerAdContainer!=null) {
            // Each open replaces the banner it showed before with a new AdView, which
            // showingBanner keeps for closeBanner to remove.
            if (showingBanner != null) {
                showingBanner.destroy();
                mBannerAdContainer.removeView(showingBanner);
            }
            final AdView adView = new AdView(mActivity);
            // SMART_BANNER sizes the ad to the screen width, matching the container's MATCH_PARENT
            // width.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(code);
            adView.setAdListener(new AdListener() {

                /**
                 * 当广告数据加载成功时回调该方法。
                 */
                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "IBannerAdListener  onAdLoaded");
                    param.setStatusLoadSuccess();
                    // requestLayout makes the WRAP_CONTENT container measure itself again to the
                    // loaded ad's height.
                    mBannerAdContainer.requestLayout();
                    ADManager.getInstance().onADTJ(param,0,1);
                }

                @Override
                public void onAdFailedToLoad(int eCode) {
                    Log.i(TAG, "IBannerAdListener onAdFailedToLoad , eCode: " + eCode);
                    param.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(param,0,0);
                }

                @Override
                public void onAdOpened() {
                    Log.i(TAG, "IBannerAdListener onAdOpened");
                    resetGameFocus(); //强制游戏重新获得焦点
                    param.setStatusOpened();
                    param.openSuccess();
                    ADManager.getInstance().onADTJ(param,1,1);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i(TAG, "IBannerAdListener onAdLeftApplication");
                    // Leaving the app after a click also forces the game to regain focus.
                    resetGameFocus();
                }

                @Override
                public void onAdClosed() {
                    Log.i(TAG, "IBannerAdListener onAdClosed");
                }
            });

            mBannerAdContainer.addView(adView);
            // showingBanner is set before loading, so a close while the request is still running
            // still finds and removes this view.
            showingBanner = adView;

            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    @Override
    public void closeBanner(ADParam param) {
        Log.i(TAG, "closeBanner adParam.getId:" + param.getId());
        // When no banner is showing, the status stays unchanged and repeated closes have no
        // effect.
        if(mBannerAdContainer != null && showingBanner != null) {
            Log.i(TAG, "closeBanner  mBannerAdContainer.getChildCount:" + mBannerAdContainer.getChildCount());
            showingBanner.destroy();
            // Removal goes through the view's current parent and is skipped if the view has none.
            if (showingBanner.getParent() != null) {
                ((ViewGroup)showingBanner.getParent()).removeView(showingBanner);
            }
            showingBanner = null;
            param.setStatusClosed();
        }
    }

    @Override
    public void loadVideo(final ADParam adParam) {
        // The param is stored before loading because the shared listener reports load results on
        // mRewardParam.
        mRewardParam=adParam;
        String code=adParam.getCode();
        Log.d(TAG, "video code=" + code);
        // The SDK's rewarded instance and its listener are set up only when none exists, that is,
        // on the first load or after closeVideo.
        if (mRewardedVideoAd == null) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem reward) {
                    // The reward is only logged; nothing here changes the param's status for it.
                    Log.d(TAG, "Video Rewarded!");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    // Leaving the application closes the param that is open.
                    openVideoParam.setStatusClosed();
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (openVideoParam != null) {
                        openVideoParam.setStatusClosed();
                    }
                    // Closing is reported with 1,1 on openVideoParam.
                    ADManager.getInstance().onADTJ(openVideoParam,1,1);
                    Log.d(TAG, "Video closed!");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    ADManager.getInstance().onADTJ(mRewardParam,0,0);
                    mRewardParam.setStatusLoadFail();
                    Log.d(TAG, "Video Ad Failed To Load!");
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    ADManager.getInstance().onADTJ(mRewardParam,0,1);
                    mRewardParam.setStatusLoadSuccess();
                    Log.d(TAG, "mRewardParam.getId()=" + mRewardParam.getId());
                    Log.d(TAG, "Video Loaded!");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.d(TAG, "openVideoParam.getId()=" + openVideoParam.getId());
                    if (openVideoParam != null) {
                        openVideoParam.setStatusOpened();
                    }
                    Log.d(TAG, "Video Opened!");
                }

                @Override
                public void onRewardedVideoStarted() {
                    if (openVideoParam != null) {
                        // openSuccess is reported when playback starts, not when the ad opens,
                        // which only sets the opened status.
                        openVideoParam.openSuccess();
                    }
                    Log.d(TAG, "Video Started!");
                }
            });
        }
        // Each loadVideo issues a new request on the shared instance with this param's code.
        mRewardedVideoAd.loadAd(code, new AdRequest.Builder().build());
    }

    @Override
    public void openVideo(final ADParam param) {
        // openVideoParam is set before showing so the show callbacks report on this param; it
        // keeps this value even when the open fails.
        openVideoParam=param;
        Log.d(TAG, "openVideo");
        if(mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()){
            mRewardedVideoAd.show();
            Log.d(TAG, "Video Ad Show!");
        } else {
            param.openFail();
        }
    }

    @Override
    public void closeVideo(ADParam param) {
        if (mRewardedVideoAd != null) {
            // Destroying the instance leaves the status of mRewardParam and openVideoParam
            // unchanged.
            mRewardedVideoAd.destroy(mActivity);
            // The destroyed instance loses its listener, so the next loadVideo sets it up again.
            mRewardedVideoAd = null;
        }
    }

}
