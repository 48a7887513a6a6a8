/*
 * Wraps Google Mobile Ads calls behind a lazily created singleton: initAD starts the SDK,
 * showUnifiedNativeAd loads a native ad into a template view inside a list holder, and
 * showRewardVideo loads a rewarded ad and shows it as soon as loading completes. Load and display
 * events are forwarded to caller-supplied callback interfaces, which must be non-null because the
 * listeners call them without a check.
 */
package com.telbenex.zcomic.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telbenex.baselibrary.adapter.ViewHolder;
import com.telbenex.zcomic.R;

public class AdMobUtils {
    private static AdMobUtils adMobUtils;


    /**
     * synchronized makes the null check and the creation one atomic step, so concurrent first
     * calls still produce a single instance.
     */
    public static synchronized AdMobUtils getinstance() {
        if (adMobUtils == null) {
            adMobUtils = new AdMobUtils();
        }
        return adMobUtils;
    }

    /**
     * 初始化广告
     */
    public void initAD(Context context) {
        // Neither load method calls this, so initializing the SDK is left to the caller.
        MobileAds.initialize(context);

    }

    /**
     * 展示广告
     */
    public void showUnifiedNativeAd(final ViewHolder holder, Context context, String adUnitId, AdMobUnifiedNativeCallback adMobUnifiedNativeCallback) {
        // The loader is built per call and not kept, so each call issues a fresh request and
        // repeated calls on one holder load separate ads.
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.RED)).build();

                        // The holder's layout must contain a TemplateView with id my_template; the
                        // style above paints the ad's main background red.
                        TemplateView template = holder.getView(R.id.my_template);

                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // The LoadAdError is dropped, so the callback only learns that loading
                        // failed, not why.
                        adMobUnifiedNativeCallback.onAdFailedToLoad();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        adMobUnifiedNativeCallback.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        adMobUnifiedNativeCallback.onAdClosed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        adMobUnifiedNativeCallback.onAdOpened();
                    }


                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adMobUnifiedNativeCallback.onAdLoaded();
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    public void showRewardVideo(Context context, Activity activity, String adUnitId, AdMobRewardCallback adMobRewardCallback) {


        // A new RewardedAd is created per call, shown once from its load callback, and not cached
        // for reuse.
        final RewardedAd rewardedAd = new RewardedAd(context, adUnitId);

        //奖励回调
        final RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {


            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();
                adMobRewardCallback.onRewardedAdOpened();

            }


            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                adMobRewardCallback.onRewardedAdClosed();

            }


            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                super.onRewardedAdFailedToShow(adError);
                adMobRewardCallback.onRewardedAdFailedToShow();
            }


            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // The RewardItem's type and amount are not passed on; the callback only signals
                // that a reward was earned.
                adMobRewardCallback.onUserEarnedReward();

            }
        };

        //加载回调
        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                // Showing uses the activity parameter rather than context, captured here and used
                // only once loading finishes.
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show(activity, rewardedAdCallback);
                }
            }


            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
                // Load failures are reported through onRewardedAdFailedToShow, so the caller
                // receives the same signal whether the ad failed to load or to display.
                adMobRewardCallback.onRewardedAdFailedToShow();
            }

        };
        //加载广告
        rewardedAd.loadAd(new AdRequest.Builder().build(),rewardedAdLoadCallback);
    }


}
