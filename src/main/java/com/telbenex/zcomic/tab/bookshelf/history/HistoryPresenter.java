/*
 * Presenter for the bookshelf reading-history view. A logged-out user gets history from the local
 * database only. A logged-in user with a connection gets it from the server: the view shows the
 * list, and each entry is then written to the local database tagged with the login flag.
 * `refreshLocalData` reads back the rows for the current login flag and turns them into view
 * entities, and a failed request offers a popup that retries `getHistory`.
 */
package com.telbenex.zcomic.tab.bookshelf.history;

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
import com.telbenex.zcomic.model.entity.HistoryEntity;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class HistoryPresenter extends BasePresenter<HistoryFragment> {
    private HttpModel httpModel;
    private CheckModel checkModel;
    private DatabaseModel databaseModel;
    private ParamsModel paramsModel;
    private SpModel spModel;
    private UrlModel urlModel;

    public HistoryPresenter() {
        httpModel = new HttpModel();
        checkModel = new CheckModel();
        databaseModel = DatabaseModel.getInstance();
        paramsModel = new ParamsModel();
        spModel = new SpModel();
        urlModel = new UrlModel();
    }

    public void getHistory() {
        // The login check comes before the network check, so a logged-out user sees local history
        // even when offline.
        if (!spModel.getIsLoginStatus()){
            getView().stopRefresh();
            refreshLocalData();
            return;
        }
        // Offline and logged in, nothing is loaded, and refresh is stopped here because no
        // callback will run.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().stopRefresh();
            return;
        }


        httpModel.historyList(spModel.getUserId(), new HttpUtils.NetworkLoadCallBack<HistoryEntity>() {
            @Override
            public void success(HistoryEntity entitys) {

            }

            @Override
            public void success() {
                // Both this callback and an empty or null list clear the view with null.
                getView().setHistoryData(null);
            }

            @Override
            public void success(List<HistoryEntity> datas) {
                if (datas != null && datas.size() > 0) {
                    // The view gets the server list before the database writes, so a failure while
                    // saving doesn't stop it from being shown.
                    getView().setHistoryData(datas);
                    for (int i = datas.size() - 1; i >= 0; i--) {
                        HistoryEntity entitys = datas.get(i);
                        // `getComicSectionItemSort` must be numeric; otherwise `parseInt` throws
                        // and the remaining entries are not saved. The login flag is read again at
                        // callback time, so it is 1 if the user is still logged in.
                        databaseModel.addHistory(entitys.getComicAuthor(),
                                entitys.getComicId(), entitys.getComicImg(),
                                entitys.getSectionSize(), entitys.getComicAppName(),
                                entitys.getComicSectionId(), entitys.getSectionSort(),
                                entitys.getComicSectionItemId(), Integer.parseInt(entitys.getComicSectionItemSort()),
                                spModel.getIsLoginStatus() ? 1 : 0,1,entitys.getStatus());
                    }
                } else {
                    getView().setHistoryData(null);
                }

            }


            @Override
            public void fail() {
                // The retry runs `getHistory` again, including the login and network checks.
                PopModel popModel = new PopModel();
                popModel.showNetworkFailPop(getView().getPopView(), getView().getActivity(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getHistory();
                    }
                });
            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void finish() {
                // Stops refresh for every request outcome; `getHistory`'s early returns handle it
                // themselves.
                getView().stopRefresh();
            }
        });
    }


    public void refreshLocalData(){
        // Login flag 1 or 0 selects which stored rows are read, keeping logged-in and logged-out
        // history apart.
        List<GreenDaoHistoryEntity> history = databaseModel.getHistoryList(spModel.getIsLoginStatus()?1:0);

        // A null result leaves the view's current data as it is, but refresh is still stopped
        // below.
        if (history!=null){
            List<HistoryEntity> historyEntities=new ArrayList<>();
            for (int i = 0; i < history.size(); i++) {
                HistoryEntity entity=new HistoryEntity();
                entity.setComicAuthor(history.get(i).getComicAuthor());
                entity.setComicId(history.get(i).getComicId());
                entity.setComicImg(history.get(i).getComicImg());
                entity.setComicAppName(history.get(i).getComicAppName());
                entity.setSectionSize(history.get(i).getSectionSize());
                entity.setComicSectionId(history.get(i).getComicSectionId());
                // A stored page of 7 gives the remark "最后阅读-第7话".
                entity.setRemark("最后阅读-第"+history.get(i).getComicSectionPage()+"话");
                entity.setStatus(history.get(i).getStatus());

                historyEntities.add(entity);
            }
            getView().setHistoryData(historyEntities);
        }
        getView().stopRefresh();

    }

}
