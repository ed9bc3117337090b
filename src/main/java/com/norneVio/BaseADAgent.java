package com.norneVio;

import android.app.Activity;
import android.util.Log;

/**
 * Base of every ad agent: the ad manager hands it the game's activity, then its ad params.
 */
public abstract class BaseADAgent {
    private static final String TAG = "BaseADAgent";

    protected Activity mActivity;

    public boolean init(Activity activity) {
        mActivity = activity;
        return true;
    }

    /**
     * Records that the agent is ready for loads.
     */
    protected void onInitFinish() {
        Log.i(TAG, getAgentName() + " init finished");
    }

    /**
     * Gives the focus back to the game's view after an ad has taken it.
     */
    protected void resetGameFocus() {
        mActivity.findViewById(android.R.id.content).requestFocus();
    }

    public abstract String getAgentName();

    public abstract void loadAdSource(ADSourceParam adSourceParam);

    public abstract void loadSplash(ADParam param);

    public abstract void openSplash(ADParam param);

    public abstract void loadIntersitial(ADParam param);

    public abstract void openIntersitial(ADParam param);

    public abstract void closeIntersitial(ADParam param);

    public abstract void loadBanner(ADParam param);

    public abstract void openBanner(ADParam param);

    public abstract void closeBanner(ADParam param);

    public abstract void loadVideo(ADParam param);

    public abstract void openVideo(ADParam param);

    public abstract void closeVideo(ADParam param);

    public abstract void loadOfferWall(ADParam param);

    public abstract void openOfferWall(ADParam param);
}
