/*
 * Runs a comic's detail screen. It loads the detail and related comics from the server, toggles
 * the collection, and unlocks chapters by spending K coins or by watching a rewarded video. Login
 * state, coin balance, read mode and the shared comic id live in SpModel; history, collection and
 * purchase records go through the DatabaseModel singleton. After a purchase or unlock it writes
 * the local record, posts bookshelf and pay-success events, and tells the view which row changed.
 * The activity must forward onActivityResult so that a share started here can finish.
 */
package com.telbenex.zcomic.tab.index.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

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
import com.telbenex.zcomic.model.ShareModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.entity.BuyEntity;
import com.telbenex.zcomic.model.entity.CommicDetailEntity;
import com.telbenex.zcomic.model.entity.LikeEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeBookShelf;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeMoney;
import com.telbenex.zcomic.model.entity.eventbus.MessagePaySuccess;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoHistoryEntity;
import com.telbenex.zcomic.tab.index.page.ReadActivity;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommicDetailPresenter extends BasePresenter<CommicDetailActivity> {
    private HttpModel httpModel = new HttpModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private SpModel spModel = new SpModel();
    /**
     * Kept for the presenter's whole lifetime because it holds the share callback that
     * onActivityResult needs later.
     */
    private ShareModel shareModel = new ShareModel();

    public boolean isLogin() {
        return spModel.getIsLoginStatus();
    }

    /**
     * K币余额（沙盒里是字符串，没取过时为空）
     */
    public int getMoney() {
        // The stored text is parsed as a double and truncated: "12.8" gives 12. Null, empty or
        // non-numeric text throws, and the catch turns that into 0.
        try {
            return (int) Double.parseDouble(spModel.getMoney());
        } catch (Exception e) {
            return 0;
        }
    }

    public int getReadModel() {
        return spModel.getReadModel();
    }

    /**
     * 自动购买 true:1 false:0
     */
    public void setReadModel(boolean readModel) {
        spModel.setReadModel(readModel ? 1 : 0);
    }

    public List<GreenDaoHistoryEntity> getHistoryListByComidId(String comicId) {
        // The second argument is 1 when logged in and 0 otherwise, so the history lookup depends
        // on the current login state.
        return databaseModel.getHistoryListByComicId(comicId, isLogin() ? 1 : 0);
    }

    public void updateComicStatus(String comicId) {
        databaseModel.updataComicStatus(comicId);
    }

    public void gotoCommicRead(String comicId, int sort, int sectionSize, String sectionId, String sectionItemId, String author, String name, String image) {
        ReadActivity.intoActivity(getView(), comicId, sort, sectionSize, sectionId, author, name, image);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result goes to ShareModel, which acts only on its own request code.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    public void share(View view, String comicId) {
        // Stored before the sheet opens, so ShareModel can claim the share reward for this comic
        // when the chooser returns.
        spModel.setShareComicId(comicId);
        shareModel.showSharePop(view, getView(), new ShareModel.ShareCallBack() {
            @Override
            public void onShareSuccess() {
                ToastUtil.toastSuccess("分享成功");
            }

            @Override
            public void onShareCancel() {
                ToastUtil.toastError("取消分享");
            }

            @Override
            public void onShareFailed(String msg) {
                ToastUtil.toastError("分享失败" + msg);
            }
        });
    }

    public void getCommicDetail(final String comicId) {
        // When offline it skips the request and calls showIndex, the same call finish makes once a
        // request ends.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().showIndex();
            return;
        }
        // Refreshes the stored balance alongside the detail request without posting a money event,
        // so later getMoney checks use the server value once it arrives.
        if (isLogin()) {
            getUserMoney(false);
        }
        httpModel.getCommicDetail(comicId, spModel.getUserId(), "getCommicDetail", new HttpUtils.NetworkLoadCallBack<CommicDetailEntity>() {
            @Override
            public void success(CommicDetailEntity entity) {
                if (getView() == null) {
                    return;
                }
                getView().setContentData(entity);
            }

            @Override
            public void success(List<CommicDetailEntity> list) {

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
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading(true);
                    }
                });
            }

            @Override
            public void finish() {
                if (getView() == null) {
                    return;
                }
                getView().showIndex();
            }
        });
    }

    public void getLike(String comicId) {
        // Related comics are handled only in the list form of success; every other outcome leaves
        // the view as it is.
        httpModel.getLike(comicId, new HttpUtils.NetworkLoadCallBack<LikeEntity>() {
            @Override
            public void success(List<LikeEntity> list) {
                if (getView() == null) {
                    return;
                }
                getView().setLikeData(list);
            }

            @Override
            public void success(LikeEntity entity) {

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

    /**
     * 收藏/取消收藏（服务器切换状态）
     */
    public void collection(final String comicId, final String image, final int sectionSize, final String name, final int readSection, final boolean collected) {
        // The checks run in order, login first and then connectivity, and each early exit
        // dismisses the loading indicator the caller showed.
        if (!isLogin()) {
            getView().dissmissLoading();
            getView().showLoginPop();
            return;
        }
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        // The server flips the state, so the local record and the view follow from the collected
        // flag the caller passed. For example, collected true writes 0 and shows the comic as not
        // collected; collected false writes 1 and shows it as collected.
        httpModel.collection(comicId, spModel.getUserId(), new HttpUtils.NetworkLoadCallBack() {
            @Override
            public void success() {
                // The database write and the bookshelf event come before the view check, so they
                // still happen if the screen closed during the request.
                databaseModel.updateCollectionStatus(comicId, image, sectionSize, name, readSection, collected ? 0 : 1, "OPEN");
                EventBus.getDefault().post(new MessageChangeBookShelf());
                if (getView() == null) {
                    return;
                }
                getView().setCollectionStatus(!collected);
                getView().showCollectionToast(!collected);
            }

            @Override
            public void success(Object o) {
                success();
            }

            @Override
            public void success(List list) {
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
                getView().dissmissLoading();
            }
        });
    }

    /**
     * K币购买章节
     */
    public void payMoney(final String author, final String comicId, final String image, final int sectionSize, final String name,
                         final String sectionId, final int readSection, final String sectionItemId, final int itemPosition, final int position) {
        if (!isLogin()) {
            getView().dissmissLoading();
            getView().showLoginPop();
            return;
        }
        // A balance below 5 opens the charge screen before any network check; a stored "4.9"
        // parses to 4 and lands here.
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
        // Every success form falls through to success(), which writes the purchase record before
        // the view check and then calls getUserMoney(true) to refresh the balance and post
        // MessageChangeMoney.
        httpModel.buyComic(comicId, spModel.getUserId(), sectionId, new HttpUtils.NetworkLoadCallBack<BuyEntity>() {
            @Override
            public void success() {
                databaseModel.updateBuyStatus(author, comicId, image, sectionSize, name, sectionId, readSection, sectionItemId, itemPosition, "OPEN");
                EventBus.getDefault().post(new MessageChangeBookShelf());
                getUserMoney(true);
                if (getView() != null) {
                    getView().finishPay();
                    // payFinish receives the row position the caller passed in.
                    getView().payFinish(position);
                }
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
                getView().dissmissLoading();
            }
        });
    }

    /**
     * 看激励视频解锁章节
     */
    public void showVideo(final String author, final String comicId, final String image, final int sectionSize, final String name,
                          final String sectionId, final int readSection, final String sectionItemId, final int itemPosition, final int position,
                          Context context, Activity activity, CommicDetailEntity bean) {
        // The unlock request goes out only after the ad reports an earned reward; failing to show,
        // opening and closing do nothing here.
        AdMobUtils.getinstance().showRewardVideo(context, activity, "YOUR_REWARDED_AD_UNIT_ID", new AdMobRewardCallback() {
            @Override
            public void onUserEarnedReward() {
                httpModel.unlockComicByVideo(spModel.getUserId(), sectionId, "YOUR_APP_ID", comicId, new HttpUtils2.NetworkLoadCallBack() {
                    @Override
                    public void success(String s) {
                        // The body arrives as raw text. If checkResponseBody rejects it, a failure
                        // toast appears and the local record stays unchanged.
                        if (!NetWorkUtil.checkResponseBody(s)) {
                            ToastUtil.toastError("解锁失败");
                            return;
                        }
                        databaseModel.updateBuyStatus(author, comicId, image, sectionSize, name, sectionId, readSection, sectionItemId, itemPosition, "OPEN");
                        EventBus.getDefault().post(new MessageChangeBookShelf());
                        if (getView() != null) {
                            getView().finishPay();
                            // The view is told through updateChapterState, and no balance refresh
                            // follows, because this path spends no K coins.
                            getView().updateChapterState(position);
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
        // A null body is ignored and the old balance stays. change is true only after a coin
        // purchase, so a detail load refreshes silently.
        httpModel.getUserMonay(spModel.getUserId(), new HttpUtils.NetworkLoadCallBack<String>() {
            @Override
            public void success(String money) {
                if (money == null) {
                    return;
                }
                spModel.setMoney(money);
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
