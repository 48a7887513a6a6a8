/*
 * Fetches one page of the current user's invite records and routes the outcome back to the
 * activity. When offline it sends no request: it shows a toast and closes the refresh, load-more
 * and loading indicators. Otherwise it sends the stored user id and the page number. A non-null
 * result goes to setData, an empty result goes to setEmptyData, and a failure opens a retry popup
 * that reissues the same page. The finish callback closes the indicators.
 */
package com.telbenex.zcomic.tab.user.invitefirendrecord;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;
import com.telbenex.zcomic.model.entity.InviteRecordEntity;

import java.util.List;

public class InviteFirendRecordPresenter  extends BasePresenter<InviteFirendRecordActivity> {

    private HttpModel httpModel = new HttpModel();
    private CheckModel checkModel = new CheckModel();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    private UrlModel urlModel = new UrlModel();

    public void getInviteRecord(final int page){
        if (!NetWorkUtil.isConnect()){
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().stopLoadMore();
            getView().stopRefresh();
            getView().dissmissLoading();
            return ;
        }
        httpModel.inviteRecord(spModel.getUserId(), page, new HttpUtils.NetworkLoadCallBack<InviteRecordEntity>() {

            @Override
            public void success(InviteRecordEntity bean) {
                // The activity may already be detached when the response arrives; in that case the
                // result is dropped.
                if (getView() == null){
                   return;
                }
                if (bean == null){
                    return;
                }
                getView().setData(bean);
            }

            @Override
            public void success(List<InviteRecordEntity> dataList) {

            }

            @Override
            public void success() {

            }

            @Override
            public void emptyDatas() {
                if (getView() == null){
                    return ;
                }
                getView().setEmptyData();

            }

            @Override
            public void fail() {
                // The popup is anchored on the activity's list. Its retry shows loading again and
                // repeats the request for the same page, which the final parameter captures.
                PopModel popModel = new PopModel();
                popModel.showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        getInviteRecord(page);

                    }
                });

            }

            @Override
            public void finish() {
                // Closes all three indicators; each stop method skips the layout when it is
                // already idle.
                getView().stopLoadMore();
                getView().stopRefresh();
                getView().dissmissLoading();
            }
        });
    }


}
