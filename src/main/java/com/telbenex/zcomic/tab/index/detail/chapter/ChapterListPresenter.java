/*
 * Runs the chapter-list screen. It has the same login, balance and read-mode helpers as the detail
 * screen, loads the comic detail, and unlocks chapters with K coins or a rewarded video. Both
 * unlock paths go through unlocked, which writes the purchase record and posts bookshelf and
 * detail-refresh events; each path then posts a pay-success event. The video path reads the
 * chapter straight from the adapter of the RecyclerView that the view returns as its popup view,
 * by list position.
 */
package com.telbenex.zcomic.tab.index.detail.chapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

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
import com.telbenex.zcomic.model.entity.CommicDetailEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeBookShelf;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeMoney;
import com.telbenex.zcomic.model.entity.eventbus.MessageDetailChapterBuyRefresh;
import com.telbenex.zcomic.model.entity.eventbus.MessagePaySuccess;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoHistoryEntity;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChapterListPresenter extends BasePresenter<ChapterListActivity> {
    private HttpModel httpModel = new HttpModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private SpModel spModel = new SpModel();

    public boolean isLogin() {
        return spModel.getIsLoginStatus();
    }

    /**
     * K币余额（沙盒里是字符串，没取过时为空）
     */
    public int getMoney() {
        try {
            // Parsed the same way as on the detail screen: the double is truncated, so "7.5" gives
            // 7, and null or bad text gives 0.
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
        return databaseModel.getHistoryListByComicId(comicId, isLogin() ? 1 : 0);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //本页没有需要处理的回调
    }

    public void getCommicDetail(final String comicId) {
        // When offline it dismisses loading and sends nothing; after a failed request, the popup's
        // retry shows loading and calls this method again with the same id.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        if (isLogin()) {
            getUserMoney(false);
        }
        httpModel.getCommicDetail(comicId, spModel.getUserId(), "getCommicDetailChapter", new HttpUtils.NetworkLoadCallBack<CommicDetailEntity>() {
            @Override
            public void success(CommicDetailEntity entity) {
                // A null entity is dropped just like a detached view, so setLoadDetail always gets
                // a value.
                if (getView() == null || entity == null) {
                    return;
                }
                getView().setLoadDetail(entity);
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
                        getView().showLoading();
                        getCommicDetail(comicId);
                    }
                });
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
                         final String sectionId, final int readSection, final String sectionItemId, final int itemPosition, final int pos) {
        if (!isLogin()) {
            getView().dissmissLoading();
            // Unlike the detail screen, the login popup here is anchored on the view's popup view.
            getView().showLoginPop(getView().getPopView());
            return;
        }
        // A balance below 5 opens the charge screen before the network check; a stored "4.9"
        // truncates to 4 and lands here.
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
        httpModel.buyComic(comicId, spModel.getUserId(), sectionId, new HttpUtils.NetworkLoadCallBack<BuyEntity>() {
            @Override
            public void success() {
                // unlocked runs before the view check, so the record and events are kept even if
                // the screen has closed.
                unlocked(author, comicId, image, sectionSize, name, sectionId, readSection, sectionItemId, itemPosition);
                getUserMoney(true);
                if (getView() != null) {
                    getView().finishPay();
                    getView().payFinish(pos);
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
     * 看激励视频解锁章节，pos是列表中的位置（列表可能是倒序）
     */
    public void showVideo(final int pos, Context context, Activity activity, final CommicDetailEntity bean) {
        // getPopView must return the RecyclerView, and its adapter must be a CommonAdapter of
        // SectionListBean, or the casts throw. pos indexes the adapter's data, so it follows the
        // displayed order whether or not the list is reversed.
        RecyclerView rv = (RecyclerView) getView().getPopView();
        // The section is fetched before the ad plays, so the unlock targets the tapped item object
        // even if the list changes meanwhile.
        final CommicDetailEntity.SectionListBean section = ((CommonAdapter<CommicDetailEntity.SectionListBean>) rv.getAdapter()).getDatas().get(pos);
        AdMobUtils.getinstance().showRewardVideo(context, activity, "YOUR_REWARDED_AD_UNIT_ID", new AdMobRewardCallback() {
            @Override
            public void onUserEarnedReward() {
                httpModel.unlockComicByVideo(spModel.getUserId(), section.getId(), "YOUR_APP_ID", bean.getId(), new HttpUtils2.NetworkLoadCallBack() {
                    @Override
                    public void success(String s) {
                        if (!NetWorkUtil.checkResponseBody(s)) {
                            ToastUtil.toastError("解锁失败");
                            return;
                        }
                        // readSection must be an integer string, or parseInt throws. sectionItemId
                        // and itemPosition are fixed to "" and 0 for video unlocks, and the
                        // section count is the full list size.
                        unlocked(bean.getAuthor(), bean.getId(), bean.getImage(), bean.getSectionList().size(), bean.getAppName(),
                                section.getId(), Integer.parseInt(bean.getReadSection()), "", 0);
                        // Marks the adapter's own item as paid, because section came from the
                        // adapter's data list.
                        section.setNeedPay(false);
                        if (getView() != null) {
                            getView().finishPay();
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
     * 购买/解锁成功：本地记录，书架和详情页刷新
     */
    private void unlocked(String author, String comicId, String image, int sectionSize, String name,
                          String sectionId, int readSection, String sectionItemId, int itemPosition) {
        // Every unlock is recorded with status "OPEN". Among the presenters here, only this one
        // also posts MessageDetailChapterBuyRefresh, which lets the detail screen reload.
        databaseModel.updateBuyStatus(author, comicId, image, sectionSize, name, sectionId, readSection, sectionItemId, itemPosition, "OPEN");
        EventBus.getDefault().post(new MessageChangeBookShelf());
        EventBus.getDefault().post(new MessageDetailChapterBuyRefresh());
    }

    /**
     * 刷新K币余额
     */
    private void getUserMoney(final boolean change) {
        // A null body keeps the old stored balance; the money event is posted only when change is
        // true, which happens only after a coin purchase.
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
