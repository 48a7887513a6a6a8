/*
 * Fetches one page of coin records for the current user and passes the outcome to
 * MoneyRecordActivity. If there is no connection, the user is told at once and the loading
 * indicators are stopped without sending a request. Otherwise the request callbacks add rows, show
 * the empty state or offer a retry popup, and the finish callback clears the indicators.
 */
package com.telbenex.zcomic.tab.user.moneyrecord;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;
import com.telbenex.zcomic.model.entity.MoneyRecordEntity;

import java.util.List;

/**
 * 描述：金钱记录 presenter
 */

public class MoneyRecordPresenter extends BasePresenter<MoneyRecordActivity> {

    private HttpModel httpModel = new HttpModel();
    private CheckModel checkModel = new CheckModel();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    private UrlModel urlModel = new UrlModel();
    /**
     * Type of the most recent request. It is used to drop failures from requests whose type has
     * since been replaced.
     */
    private String loadType;//最近请求的记录类型


    /**
     * 获取点币记录
     */
    public void getMoneyRecord(final int page,final String type){
        // All three indicators are cleared here because no request callback will run to clear
        // them.
        if(!NetWorkUtil.isConnect()){
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().stopLoadMore();
            getView().stopRefresh();
            getView().dissmissLoading();
            return;
        }
        loadType = type;
        httpModel.money(spModel.getUserId(), page, type, new HttpUtils.NetworkLoadCallBack<MoneyRecordEntity>() {
            @Override
            public void success(MoneyRecordEntity data) {
                // Each callback returns early when getView gives null, so no view method is called
                // on a missing view.
                if(getView() == null){
                    return;
                }
                if(data == null){
                    return;
                }
                getView().setData(data);
            }

            @Override
            public void success(List<MoneyRecordEntity> datas) {

            }

            @Override
            public void emptyDatas() {
                if(getView() == null){
                    return;
                }
                getView().setEmptyData();
            }

            @Override
            public void fail() {
                // A failure is ignored once the user has switched type, so no retry popup appears
                // for a list that was abandoned. For example, with loadType "1", a failing type
                // "0" request is dropped.
                if(getView() == null || !type.equals(loadType)){
                    return;
                }
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        // Retry repeats the same page and type, and goes through the connection
                        // check again.
                        getView().showLoading();
                        getMoneyRecord(page,type);
                    }
                });
            }

            @Override
            public void finish() {
                if(getView() == null){
                    return;
                }
                getView().stopLoadMore();
                getView().stopRefresh();
                getView().dissmissLoading();
            }

            @Override
            public void success() {

            }
        });
    }
}
