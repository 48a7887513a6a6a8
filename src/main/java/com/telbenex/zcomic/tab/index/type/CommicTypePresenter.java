/*
 * Loads the comic category list for CommicTypeActivity and routes a chosen category to the comic
 * list screen. getCommicTypeList first checks connectivity; when offline it shows a toast and
 * stops the refresh without making a request. Otherwise HttpModel runs the request: the list
 * callback pushes data into the view, the failure callback shows a retry popup that reruns the
 * same method, and finish ends the pull-down.
 */
package com.telbenex.zcomic.tab.index.type;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;
import com.telbenex.zcomic.model.entity.CommicTypeEntity;
import com.telbenex.zcomic.tab.index.list.CommicListActivity;

import java.util.List;

/**
 * The presenter is bound to CommicTypeActivity, so getView() returns the activity whose callbacks
 * it drives.
 */
public class CommicTypePresenter extends BasePresenter<CommicTypeActivity> {

    private HttpModel httpModel;
    private CheckModel checkModel;
    private DatabaseModel databaseModel;
    private ParamsModel paramsModel;
    private SpModel spModel;
    private UrlModel urlModel;

    public CommicTypePresenter() {
        httpModel = new HttpModel();
        checkModel = new CheckModel();
        databaseModel = DatabaseModel.getInstance();
        paramsModel = new ParamsModel();
        spModel = new SpModel();
        urlModel = new UrlModel();
    }

    //跳转
    public void gotoCommicList(String title,String classId){
        //跳转
        CommicListActivity.intoActivity(getView(),title,true,classId,CommicListActivity.COMMIC_TYPE);
    }

    public void getCommicTypeList(){
        // The offline path returns before the request, so no HTTP callback, including finish,
        // runs, and stopRefresh must be called here directly.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().stopRefresh();
            return;
        }

        httpModel.getCommicTypeList(new HttpUtils.NetworkLoadCallBack<CommicTypeEntity>() {
            // The single-object, no-argument and emptyDatas callbacks are left empty; only the
            // list form updates the screen.
            @Override
            public void success(CommicTypeEntity netWorkBase) {}

            @Override
            public void success(List<CommicTypeEntity> dataObject) {
                // The activity may be gone by the time the response arrives, and a null list is
                // ignored; any other list, even an empty one, is passed to setTypeData.
                if (null == getView() || null == dataObject) {
                    return;
                }
                //赋值
                getView().setTypeData(dataObject);
            }

            @Override
            public void success() {}

            @Override
            public void fail() {
                // The popup is anchored on the grid; its retry action calls getCommicTypeList
                // again, so the connectivity check repeats before a new request.
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        //重试
                        getCommicTypeList();
                    }
                });
            }

            @Override
            public void emptyDatas() {}

            @Override
            public void finish() {
                // Guarded because the activity may already be destroyed when the request finishes.
                if (null != getView()) {
                    getView().stopRefresh();
                }
            }
        });
    }
}
