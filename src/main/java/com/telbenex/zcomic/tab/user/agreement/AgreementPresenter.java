/*
 * Loads the user agreement text and shows it in AgreementActivity. getAgreement first checks the
 * network, then asks httpModel.agreement for a UserAgreementEntity and passes its content to the
 * view. Of the callbacks, only the single-entity success, fail and finish do any work. fail opens
 * a retry pop whose callback starts the whole flow again, and finish hides the loading indicator.
 */
package com.telbenex.zcomic.tab.user.agreement;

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
import com.telbenex.zcomic.model.entity.UserAgreementEntity;

import java.util.List;

public class AgreementPresenter extends BasePresenter<AgreementActivity> {

    private HttpModel httpModel = new HttpModel();
    private CheckModel checkModel = new CheckModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    private UrlModel urlModel = new UrlModel();

    public void getAgreement() {
        // When offline, no request is sent, so the loading indicator is dismissed here because no
        // finish() callback will ever run to do it.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        httpModel.agreement(new HttpUtils.NetworkLoadCallBack<UserAgreementEntity>() {
            @Override
            public void success(UserAgreementEntity userAgreementEntity) {
                // Nothing is set when the entity is null or the view is no longer attached. This
                // is the only callback here that checks getView() for null.
                if (userAgreementEntity == null || getView() == null) {
                    return;
                }
                getView().setAgreement(userAgreementEntity.getContent());
            }

            @Override
            public void success(List<UserAgreementEntity> userAgreementEntityList) {

            }

            @Override
            public void success() {

            }

            @Override
            public void fail() {
                // On failure a network-fail pop is shown. Its retry callback shows loading again
                // and calls getAgreement, so the connectivity check and request both run again
                // from the start.
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        getAgreement();
                    }
                });
            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void finish() {
                // Hides the loading indicator once the request ends, including after a retry that
                // showed it.
                getView().dissmissLoading();
            }


        });
    }

}
