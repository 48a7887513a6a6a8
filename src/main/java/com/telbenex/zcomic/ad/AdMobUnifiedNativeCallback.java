/*
 * Callbacks for a native ad's lifecycle: loading or failing to load, opening, impression, click,
 * closing, and the user leaving the app.
 */
package com.telbenex.zcomic.ad;

public interface AdMobUnifiedNativeCallback {


    /**
     * 广告加载失败
     */
    void onAdFailedToLoad();

    /**
     * 广告加载完成
     */
    void onAdLoaded();

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告打开
     */
    void onAdOpened();

    /**
     * 离开了app
     */
    void onAdLeftApplication();

    /**
     * 广告被查看
     */
    void onAdImpression();
}
