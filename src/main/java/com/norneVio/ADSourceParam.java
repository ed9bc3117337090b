package com.norneVio;

/**
 * The ad network's settings for this game: its app id.
 */
public class ADSourceParam {
    private final String mAppId;

    public ADSourceParam(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
