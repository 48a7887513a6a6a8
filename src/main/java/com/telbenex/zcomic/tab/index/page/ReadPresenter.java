/*
 * Backs the reader screen: it loads a comic's chapter data, keeps reading settings and the coin
 * balance in SpModel, and unlocks a paid chapter either with coins or with a rewarded video. The
 * network callbacks check getView() for null before touching the screen, because the request can
 * outlive the activity. Both unlock paths write the chapter as "OPEN" into the local database,
 * post MessageChangeBookShelf and MessagePaySuccess on the default EventBus, and call payFinish on
 * the view. Only the coin path then refreshes the balance with change=true, so that
 * MessageChangeMoney is posted.
 */
package com.telbenex.zcomic.tab.index.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.HttpUtils2;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.baselibrary.toast.ToastUtil;
import com.telbenex.zcomic.ad.AdMobRewardCallback;
import com.telbenex.zcomic.ad.AdMobUtils;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.entity.BuyEntity;
import com.telbenex.zcomic.model.entity.ReadCartoomEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeBookShelf;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeMoney;
import com.telbenex.zcomic.model.entity.eventbus.MessagePaySuccess;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReadPresenter extends BasePresenter<ReadActivity> {
    private HttpModel httpModel = new HttpModel();
    /**
     * Shared singleton, so the chapter and position rows written here go to the same database
     * other screens read through DatabaseModel.getInstance().
     */
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private SpModel spModel = new SpModel();

    /**
     * Read from SpModel on each call, so a login or logout takes effect at once. It picks the
     * position record used by getItemPosition and gates payMoney and the balance refresh in
     * readCartoom.
     */
    public boolean isLogin() {
        return spModel.getIsLoginStatus();
    }

    /**
     * K币余额（沙盒里是字符串，没取过时为空）
     */
    public int getMoney() {
        // The balance is stored as a string that may hold a decimal. Parsing it as a double and
        // casting truncates, so "12.9" gives 12. A parse failure, including an empty or null
        // value, returns 0, which sends payMoney to the top-up screen.
        try {
            return (int) Double.parseDouble(spModel.getMoney());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the auto-buy flag as setReadModel stores it: 1 for on, 0 for off.
     */
    public int getReadModel() {
        return spModel.getReadModel();
    }

    /**
     * 自动购买 true:1 false:0
     */
    public void setReadModel(boolean readModel) {
        spModel.setReadModel(readModel ? 1 : 0);
    }

    public void updateComicStatus(String comicId) {
        databaseModel.updataComicStatus(comicId);
    }

    /**
     * 本章上次看到的页（从0开始）
     */
    public int getItemPosition(String comicId, String sectionId) {
        // The last argument picks the logged-in record (1) or the visitor record (0) for this
        // comic and chapter.
        return databaseModel.getReadPositionByComicId(comicId, sectionId, isLogin() ? 1 : 0);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //本页没有需要处理的回调
    }

    public void readCartoom(final String comicId) {
        // Offline, no request is made and so no finish() follows. The index view and loading state
        // must therefore be settled here before returning.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().showIndex();
            getView().dissmissLoading();
            return;
        }
        // For a member, the balance refresh runs alongside the chapter load. change=false stores
        // the value without posting MessageChangeMoney.
        if (isLogin()) {
            getUserMoney(false);
        }
        httpModel.readCommic(comicId, spModel.getUserId(), new HttpUtils.NetworkLoadCallBack<ReadCartoomEntity>() {
            @Override
            public void success(ReadCartoomEntity entity) {
                // The activity may be gone by the time the answer arrives, so the view is touched
                // only when getView() is not null.
                if (getView() == null) {
                    return;
                }
                getView().setCurrentComicData(entity);
            }

            @Override
            public void success(List<ReadCartoomEntity> list) {

            }

            @Override
            public void success() {

            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void fail() {
                if (getView() == null) {
                    return;
                }
                // The retry button shows loading again and calls readCartoom with the same
                // comicId, which repeats the offline check and the balance refresh.
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        readCartoom(comicId);
                    }
                });
            }

            @Override
            public void finish() {
                if (getView() == null) {
                    return;
                }
                // According to the order recorded in AccountRulesTest, finish() arrives before
                // fail() or emptyDatas(). Loading is therefore cleared before the retry pop
                // appears.
                getView().showIndex();
                getView().dissmissLoading();
            }
        });
    }

    /**
     * K币购买章节
     */
    public void payMoney(final String author, final String comicId, final String image, final int sectionSize, final String name,
                         final String sectionId, final int sort, final String sectionItemId, final int page) {
        // The checks run in the order login, balance, network. Each early return clears the
        // loading state itself, because no request and so no finish() follows.
        if (!isLogin()) {
            getView().dissmissLoading();
            getView().showLoginPop();
            return;
        }
        // Fewer than 5 coins opens top-up instead of buying. For example, a stored "4.9" truncates
        // to 4 and goes to UserChargeActivity.
        if (getMoney() < 5) {
            getView().dissmissLoading();
            UserChargeActivity.intoActivity(getView());
            return;
        }
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        // Both data-carrying success overloads forward to success(). The outcome is the same
        // whether the server answers with an entity, a list or no body.
        httpModel.buyComic(comicId, spModel.getUserId(), sectionId, new HttpUtils.NetworkLoadCallBack<BuyEntity>() {
            @Override
            public void success() {
                // The chapter is marked bought locally, with the given page, before the bookshelf
                // event is posted. Listeners that reload on MessageChangeBookShelf then already
                // see it.
                databaseModel.updateBuyStatus(author, comicId, image, sectionSize, name, sectionId, sort, sectionItemId, page, "OPEN");
                EventBus.getDefault().post(new MessageChangeBookShelf());
                // change=true makes the refreshed amount post MessageChangeMoney once it is
                // stored. payFinish below does not wait for that reply.
                getUserMoney(true);
                if (getView() != null) {
                    getView().payFinish();
                }
                // Posted even when the view is gone, so other subscribers still learn of the
                // purchase.
                EventBus.getDefault().post(new MessagePaySuccess());
            }

            @Override
            public void success(BuyEntity entity) {
                success();
            }

            @Override
            public void success(List<BuyEntity> list) {
                success();
            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void fail() {

            }

            @Override
            public void finish() {
                if (getView() == null) {
                    return;
                }
                // Clears the loading state once the purchase request ends, whatever its outcome.
                getView().dissmissLoading();
            }
        });
    }

    /**
     * 看激励视频解锁章节
     */
    public void showVideo(final String author, final String comicId, final String image, final int sectionSize, final String name,
                          final String sectionId, final int sort, final String sectionItemId, final int page,
                          Context context, Activity activity, Map<String, Integer> sectionPageTotle, Map<String, String> sectionNextId,
                          CommonAdapter<ReadCartoomEntity.SectionListBean.ItemListBean> adapter) {
        // The unlock request is sent only from onUserEarnedReward. A video that fails to show or
        // is closed without a reward leaves the chapter locked.
        AdMobUtils.getinstance().showRewardVideo(context, activity, "YOUR_REWARDED_AD_UNIT_ID", new AdMobRewardCallback() {
            @Override
            public void onUserEarnedReward() {
                httpModel.unlockComicByVideo(spModel.getUserId(), sectionId, "YOUR_APP_ID", comicId, new HttpUtils2.NetworkLoadCallBack() {
                    @Override
                    public void success(String s) {
                        // The unlock answer is a raw body string that
                        // NetWorkUtil.checkResponseBody judges. A rejected body shows a toast and
                        // writes nothing locally.
                        if (!NetWorkUtil.checkResponseBody(s)) {
                            ToastUtil.toastError("解锁失败");
                            return;
                        }
                        // This is the same local write and bookshelf event as payMoney, but with
                        // no balance refresh because no coins were spent. setSectionForFree lets
                        // the view treat this chapter as open before payFinish.
                        databaseModel.updateBuyStatus(author, comicId, image, sectionSize, name, sectionId, sort, sectionItemId, page, "OPEN");
                        EventBus.getDefault().post(new MessageChangeBookShelf());
                        if (getView() != null) {
                            getView().setSectionForFree(sectionId);
                            getView().payFinish();
                        }
                        EventBus.getDefault().post(new MessagePaySuccess());
                    }

                    @Override
                    public void fail() {
                        ToastUtil.toastError("解锁失败");
                    }

                    @Override
                    public void finish() {

                    }
                });
            }

            @Override
            public void onRewardedAdFailedToShow() {

            }

            @Override
            public void onRewardedAdClosed() {

            }

            @Override
            public void onRewardedAdOpened() {

            }
        });
    }

    /**
     * 刷新K币余额
     */
    private void getUserMoney(final boolean change) {
        // Stores the answer as the string that getMoney later parses. A null answer leaves the
        // stored balance unchanged.
        httpModel.getUserMonay(spModel.getUserId(), new HttpUtils.NetworkLoadCallBack<String>() {
            @Override
            public void success(String money) {
                if (money == null) {
                    return;
                }
                spModel.setMoney(money);
                // change is false on the reader's initial load and true after a coin purchase, so
                // only a purchase announces the new balance.
                if (change) {
                    EventBus.getDefault().post(new MessageChangeMoney());
                }
            }

            @Override
            public void success(List<String> list) {

            }

            @Override
            public void success() {

            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void fail() {

            }

            @Override
            public void finish() {

            }
        });
    }
}
