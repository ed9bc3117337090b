// Stand-in for the AdView SDK: the interstitial callbacks that AdViewAgent implements.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewInstlListener {
    void onAdDisplayed();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdReady();

    void onAdClosed();

    void onAdClicked();
}
