/*
 * Fetches comic list pages for CommicListActivity and routes each outcome back to it, and opens
 * the detail screen for a chosen item. getCommicList checks connectivity first; offline, it shows
 * a toast and ends all loading indicators without sending a request. Online, success hands the
 * entity to setCommicListData, failure shows a retry pop that repeats the same call with the same
 * arguments, and finish ends the indicators.
 */
package com.telbenex.zcomic.tab.index.list;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.entity.CommicListEntity;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;

import java.util.List;

public class CommicListPresenter extends BasePresenter<CommicListActivity> {

    private HttpModel httpModel = new HttpModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    /**
     * The activity view itself is the launching context for the detail screen.
     */
    public void gotoDetail(String id){
        CommicDetailActivity.intoActivity(getView(),id);
    }

    public void getCommicList(final String zyCategoryid, final String name , final int page, final String sortField,final int type){
        if(!NetWorkUtil.isConnect()){
            // The offline path makes no request, so it must end load-more, refresh and the loading
            // image itself, as finish would have done.
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().stopLoadMore();
            getView().stopRefresh();
            getView().showIndex();
            return;
        }
        httpModel.getCommicList(zyCategoryid, name, page, sortField,type, new HttpUtils.NetworkLoadCallBack<CommicListEntity>() {
            @Override
            public void success(CommicListEntity entity) {
                // The activity may already be gone when the reply arrives; a null entity is
                // dropped without touching the list.
                if(getView() == null || entity == null){
                    return;
                }
                getView().setCommicListData(entity);
            }

            @Override
            public void fail() {
                if(getView() == null){
                    return;
                }
                PopModel popModel = new PopModel();
                // Retrying shows the loading image and re-runs getCommicList with the captured
                // arguments, including the same page, and re-checks connectivity first.
                popModel.showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        getCommicList(zyCategoryid,name,page,sortField,type);
                    }
                });
            }

            @Override
            public void finish() {
                // Ending both load-more and refresh is harmless, because each stop method acts
                // only while the layout's state is not None.
                if(getView() == null){
                    return;
                }
                getView().stopLoadMore();
                getView().stopRefresh();
                getView().showIndex();
            }

            @Override
            public void emptyDatas() {

            }
            @Override
            public void success(List<CommicListEntity> response) {

            }

            @Override
            public void success() {

            }
        });
    }
}
