/*
 * Connects the search screen to its data: comic results and hot words come from the network
 * through HttpModel, and search history comes from the local DatabaseModel. Both network calls
 * check connectivity first. When a request fails, they show a popup whose retry runs the same call
 * again with the same arguments, and their finish callbacks end the view's loading and refresh
 * states. Each change to the history reloads it from the database and pushes the result to the
 * view.
 */
package com.telbenex.zcomic.tab.index.search;

import android.text.TextUtils;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;
import com.telbenex.zcomic.model.entity.CommicListEntity;
import com.telbenex.zcomic.model.entity.HotSearchEntity;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoSearchHistoryEntity;

import java.util.List;

public class SearchPresenter extends BasePresenter<SearchActivity> {

    private HttpModel httpModel;

    private CheckModel checkModel;

    private DatabaseModel databaseModel;

    private ParamsModel paramsModel;

    private SpModel spModel;

    private UrlModel urlModel;

    public SearchPresenter() {
        httpModel = new HttpModel();
        checkModel = new CheckModel();
        databaseModel = DatabaseModel.getInstance();
        paramsModel = new ParamsModel();
        spModel = new SpModel();
        urlModel = new UrlModel();
    }
//  获取漫画列表

    public void getCommicList(final String zyCategoryid, final String name, final int page, final String sortField, final int type) {
        // When offline, the loading view and both refresh animations are stopped and no request is
        // sent.
        if (!(NetWorkUtil.isConnect())) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().stopLoadMore();
            getView().stopRefresh();
            getView().dissmissLoading();
            return;
        }
        // Empty text gives a toast and no request. Otherwise the text is written back into the
        // search field so that a tapped history or hot term shows as the query, which also fires
        // the activity's TextWatcher and shows its clear button.
        if (TextUtils.isEmpty(name)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_search_content_empty));
            getView().dissmissLoading();
            return;
        } else {
            getView().setSearchContent(name);
        }
        httpModel.getCommicList(zyCategoryid, name, page, sortField, type, new HttpUtils.NetworkLoadCallBack<CommicListEntity>() {
            @Override
            public void success(CommicListEntity commicListEntity) {
                // A page above 1 is passed to the view as a load-more response.
                getView().setSearchData(commicListEntity, page > 1);
            }

            @Override
            public void success() {
            }

            @Override
            public void emptyDatas() {
            }

            @Override
            public void success(List<CommicListEntity> entities) {

            }

            @Override
            public void fail() {
                PopModel popModel = new PopModel();
                popModel.showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        // The retry reuses the same page number, so a failed load-more tries the
                        // same page again.
                        getCommicList(zyCategoryid, name, page, sortField, type);
                    }
                });
            }

            @Override
            public void finish() {
                getView().stopLoadMore();
                getView().stopRefresh();
                getView().dissmissLoading();
            }
        });
    }

    public void addSearchHistory(String content) {
        databaseModel.addSearchHistory(content);
        // Reloads the history after each change so the list on screen matches the database.
        loadSearchHistory();
    }

    public void deleteSearchHistory() {
        databaseModel.deleteAllSearchHistory();
        loadSearchHistory();
    }

    public void loadSearchHistory() {
        List<GreenDaoSearchHistoryEntity> searchHistory = databaseModel.getSearchHistory();
        // A null or empty history hides the history widgets; otherwise they are shown and filled.
        if (searchHistory != null && searchHistory.size() > 0) {
            getView().showHistory();
            getView().setHistoryData(searchHistory);
        } else {
            getView().hideHistory();
        }

    }


    public void hotSearch() {
        if (!(NetWorkUtil.isConnect())) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        httpModel.hotSearch(new HttpUtils.NetworkLoadCallBack<HotSearchEntity>() {
            @Override
            public void success() {

            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void success(List<HotSearchEntity> entities) {
                // A null view or an empty list leaves the existing hot-word chips as they are.
                if (getView() == null || entities == null || entities.size() <= 0) {
                    return;
                }
                getView().setHotData(entities);
            }

            @Override
            public void success(HotSearchEntity hotSearchEntity) {


            }

            @Override
            public void fail() {
                PopModel popModel = new PopModel();
                popModel.showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        hotSearch();
                    }
                });
            }

            @Override
            public void finish() {
                getView().dissmissLoading();
            }
        });
    }
}
