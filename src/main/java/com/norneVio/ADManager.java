package com.norneVio;

import android.util.Log;
import android.view.Gravity;

/**
 * The game's ad manager: where the agents report their statistics and read the banner's place.
 */
public class ADManager {
    private static final String TAG = "ADManager";
    private static final ADManager sInstance = new ADManager();

    public static ADManager getInstance() {
        return sInstance;
    }

    /**
     * Reports one statistics event: type 0 load or 1 open, result 1 success or 0 fail.
     */
    public void onADTJ(ADParam param, int type, int result) {
        Log.i(TAG, "onADTJ id=" + param.getId() + " type=" + (type == 0 ? "load" : "open")
                + " result=" + (result == 1 ? "success" : "fail"));
    }

    public int getBannerHGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    public int getBannerVGravity() {
        return Gravity.BOTTOM;
    }
}
