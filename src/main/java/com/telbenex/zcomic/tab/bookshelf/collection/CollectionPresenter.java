/*
 * Presenter for the bookshelf collection view. Online, it asks the server for the saved user's
 * collection, updates each item's progress in the local database and hands the list to the view.
 * Offline, `getCollectionLocal` rebuilds the same list from database rows, writing the remark in
 * the same "current/total" form that `getCollection` parses, so both sources look alike to the
 * view. A failed request shows a retry popup whose callback calls `getCollection` again, and every
 * finished request stops the view's refresh indicator.
 */
package com.telbenex.zcomic.tab.bookshelf.collection;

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
import com.telbenex.zcomic.model.entity.CollectionEntity;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class CollectionPresenter extends BasePresenter<CollectionFragment> {
    private HttpModel httpModel;
    private CheckModel checkModel;
    private DatabaseModel databaseModel;
    private ParamsModel paramsModel;
    private SpModel spModel;
    private UrlModel urlModel;

    public CollectionPresenter() {
        httpModel = new HttpModel();
        checkModel = new CheckModel();
        databaseModel = DatabaseModel.getInstance();
        paramsModel = new ParamsModel();
        spModel = new SpModel();
        urlModel = new UrlModel();
    }

    /**
     * Reads the login flag stored through `SpModel`; this class does not check it itself.
     */
    public boolean isLogin() {
        return spModel.getIsLoginStatus();
    }

    public void getCollection() {
        // With no connection the request is skipped, and refresh must still be stopped here
        // because `finish` never runs.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().stopRefresh();
            return;
        }
        httpModel.collectionList(spModel.getUserId(), new HttpUtils.NetworkLoadCallBack<CollectionEntity>() {
            @Override
            public void success() {
                // The no-argument success hands the view an empty list rather than null.
                getView().setCollectionData(new ArrayList<>());
            }

            @Override
            public void success(List<CollectionEntity> datas) {

                // Remarks are expected as "<current>/<total>话", e.g. "第12话/30话" gives current 12
                // and total 30, while "未读/30话" gives current 1 and total 30.
                for (int i = datas.size() - 1; i >= 0; i--) {
                    CollectionEntity entitys = datas.get(i);

                    try {
                        String remarks = entitys.getRemark().split("\\/")[0];
                        int sectionSize = Integer.parseInt(entitys.getRemark().split("\\/")[1].replace("话", ""));

                        int currentSectionSort = 0;

                        if (remarks.equals("未读")) {
                            currentSectionSort = 1;
                        } else {
                            currentSectionSort = Integer.parseInt(remarks.replace("话", "").replace("第", ""));
                        }
                        databaseModel.updateCollectionStatus(entitys.getDataId(), entitys.getDataImg(),
                                sectionSize, entitys.getDataComicName(),
                                currentSectionSort, 1, entitys.getStatus());
                    } catch (Exception e) {
                        // An item whose remark doesn't split or parse skips only its database
                        // update; it still reaches the view below.
                        continue;
                    }

                }

                // The whole server list is shown as received, including items skipped above.
                getView().setCollectionData(datas);
            }

            @Override
            public void success(CollectionEntity entity) {

            }

            @Override
            public void fail() {
                // The retry popup calls `getCollection` again, so a repeated failure shows the
                // popup again.
                PopModel popModel = new PopModel();
                popModel.showNetworkFailPop(getView().getPopView(), getView().getActivity(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getCollection();
                    }
                });
            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void finish() {
                getView().stopRefresh();
            }
        });
    }

    /**
     * Makes no network call and does not touch the refresh indicator.
     */
    public void getCollectionLocal(){
        List<CollectionEntity> collectionEntityList=new ArrayList<>();
        List<GreenDaoHistoryEntity> greenDaoHistoryEntities = databaseModel.getCollectionList();
        for (int i = 0; i < greenDaoHistoryEntities.size(); i++) {
            CollectionEntity entity=new CollectionEntity();
            entity.setDataId(greenDaoHistoryEntities.get(i).getComicId());
            entity.setDataImg(greenDaoHistoryEntities.get(i).getComicImg());
            entity.setDataComicName(greenDaoHistoryEntities.get(i).getComicAppName());
            entity.setStatus(greenDaoHistoryEntities.get(i).getStatus());
            // Builds the remark that `getCollection` parses: readStatus 1 with page 12 and size 30
            // gives "第12话/30话", and any other readStatus gives "未读/30话".
            entity.setRemark((greenDaoHistoryEntities.get(i).getReadStatus() == 1 ? "第" + greenDaoHistoryEntities.get(i).getComicSectionPage() + "话" : "未读")+"/"+greenDaoHistoryEntities.get(i).getSectionSize()+"话");


            collectionEntityList.add(entity);
        }

        // An empty database yields an empty list, not null.
        getView().setCollectionData(collectionEntityList);
    }
}
