// Stand-in for the AdView SDK: the banner callbacks that AdViewAgent implements.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewBannerListener {
    void onAdDisplayed();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdClosed();

    void onAdClicked();
}
