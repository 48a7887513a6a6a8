/*
 * Loads the current user's balance for MoneyActivity. It looks up the user id in SpModel, requests
 * the balance through HttpModel, saves a non-null result back into SpModel and then pushes it to
 * the view. Only the single-string success callback acts. The list, empty, fail and finish
 * callbacks do nothing, so on those outcomes the screen keeps its previous text.
 */
package com.telbenex.zcomic.tab.user.money;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;

import java.util.List;

public class MoneyPresenter extends BasePresenter<MoneyActivity> {


    private HttpModel httpModel = new HttpModel();
    private CheckModel checkModel = new CheckModel();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    private UrlModel urlModel = new UrlModel();

    public void setMoneyValues() {
        getMoney();
    }

    public void getMoney() {

        httpModel.getUserMonay(spModel.getUserId(), new HttpUtils.NetworkLoadCallBack<String>() {
            @Override
            public void success(String money) {
                // The reply can arrive after the screen has gone, so the callback stops here
                // rather than calling setMoneyValues with no view.
                if (getView() == null){
                    return ;
                }
                // A null balance leaves both the saved value and the displayed text unchanged.
                if (money == null){
                    return;
                }
                spModel.setMoney(money);

                getView().setMoneyValues(money);
            }

            @Override
            public void success(List<String> dataList) {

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
