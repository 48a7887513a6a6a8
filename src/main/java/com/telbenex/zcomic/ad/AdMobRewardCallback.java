/*
 * Callbacks for a rewarded ad: the reward being earned, the ad failing to show, and the ad opening
 * and closing.
 */
package com.telbenex.zcomic.ad;

public interface AdMobRewardCallback {

    /**
     * 获得奖励
     */
    void onUserEarnedReward();

    /**
     * 广告显示失败
     */
    void onRewardedAdFailedToShow();

    /**
     * 广告关闭
     */
    void onRewardedAdClosed();

    /**
     * 广告打开
     */
    void onRewardedAdOpened();
}
