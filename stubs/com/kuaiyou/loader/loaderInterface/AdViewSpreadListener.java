// Stand-in for the AdView SDK: the splash callbacks that AdViewAgent implements.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewSpreadListener {
    void onAdDisplayed();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdClosed();

    void onAdClicked();

    void onAdSpreadPrepareClosed();

    void onAdClosedByUser();

    void onAdNotifyCustomCallback(int won, int loss);
}
