/*
 * Loads the user's purchase records either from the server or from the local database and hands
 * them to the fragment as a HistoryEntity list. The network path checks connectivity, requests the
 * list by the stored user id, writes each record into the local database, then passes the list to
 * the view. A failed request shows a popup whose retry calls getBuy again, and the finish callback
 * stops the view's refresh indicator. The local path turns stored rows into HistoryEntity objects
 * with a last-read remark.
 */
package com.telbenex.zcomic.tab.bookshelf.buy;

import android.text.TextUtils;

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

public class BuyPresenter extends BasePresenter<BuyFragment> {

    private HttpModel httpModel;
    private CheckModel checkModel;
    private DatabaseModel databaseModel;
    private ParamsModel paramsModel;
    private SpModel spModel;
    private UrlModel urlModel;

    public BuyPresenter() {
        httpModel = new HttpModel();
        checkModel = new CheckModel();
        databaseModel = DatabaseModel.getInstance();
        paramsModel = new ParamsModel();
        spModel = new SpModel();
        urlModel = new UrlModel();
    }

    /**
     * @return 返回当前登陆状态
     */
    public boolean isLogin() {
        return spModel.getIsLoginStatus();
    }


    /**
     * 请求订阅记录
     */
    public void getBuy() {
        // With no connection it shows a toast, stops the refresh indicator and sends no request,
        // so the list on screen stays as it was.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().stopRefresh();
            return;
        }
        httpModel.buyList(spModel.getUserId(), new HttpUtils.NetworkLoadCallBack<HistoryEntity>() {
            @Override
            public void success(List<HistoryEntity> entityList) {
                // Records are written to the database from last to first; the list passed to the
                // view keeps the server's order.
                for (int i = entityList.size() - 1; i >= 0; i--) {
                    HistoryEntity historyEntity = entityList.get(i);
                    // An empty item sort is stored as 0, otherwise it is parsed as an int, so "12"
                    // becomes 12 and text that is not a number makes Integer.parseInt throw.
                    databaseModel.updateBuyStatus(historyEntity.getComicAuthor(), historyEntity.getComicId(), historyEntity.getComicImg(),
                            historyEntity.getSectionSize(), historyEntity.getComicAppName(), historyEntity.getComicSectionId(), historyEntity.getSectionSort(),
                            historyEntity.getComicSectionItemId(), TextUtils.isEmpty(historyEntity.getComicSectionItemSort()) ? 0 : Integer.parseInt(historyEntity.getComicSectionItemSort()), historyEntity.getStatus());
                }
                getView().setBuyData(entityList);
            }

            @Override
            public void success(HistoryEntity historyEntity) {
            }

            @Override
            public void emptyDatas() {
            }

            @Override
            public void fail() {
                new PopModel().showNetworkFailPop(getView().getPopView(), getView().getActivity(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        // Retrying goes through getBuy again, so the connectivity check runs again
                        // before the new request.
                        getBuy();
                    }
                });
            }

            @Override
            public void finish() {
                // Stopping the refresh here covers every outcome that ends in finish, not only
                // success.
                getView().stopRefresh();
            }

            @Override
            public void success() {
                // The no-argument success gives the view an empty list, so earlier rows are
                // cleared rather than left on screen.
                List<HistoryEntity> entityList = new ArrayList<>();
                getView().setBuyData(entityList);
            }
        });
    }

    /**
     * 获取本地数据库的订阅信息
     */
    public void getBuyLocal() {
        List<HistoryEntity> entityList = new ArrayList<>();
        // Reads purchase rows from the local database only, with no network access, so this works
        // offline.
        List<GreenDaoHistoryEntity> historyEntityList = databaseModel.getBuyList();
        for (int i = 0; i < historyEntityList.size(); i++) {
            HistoryEntity historyEntity = new HistoryEntity();
            historyEntity.setComicAuthor(historyEntityList.get(i).getComicAuthor());
            historyEntity.setComicId(historyEntityList.get(i).getComicId());
            historyEntity.setComicImg(historyEntityList.get(i).getComicImg());
            historyEntity.setComicAppName(historyEntityList.get(i).getComicAppName());
            historyEntity.setSectionSize(historyEntityList.get(i).getSectionSize());
            historyEntity.setComicSectionId(historyEntityList.get(i).getComicSectionId());
            // The remark is built from the stored page number, so page 5 becomes "最后阅读-第5话".
            historyEntity.setRemark("最后阅读-第" + historyEntityList.get(i).getComicSectionPage() + "话");
            historyEntity.setStatus(historyEntityList.get(i).getStatus());
            entityList.add(historyEntity);
        }
        // The view receives the list even when there are no stored rows, so an empty database
        // clears the display.
        getView().setBuyData(entityList);
    }
}
