package com.telbenex.zcomic.tab.user.resetpwd;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.baselibrary.string.MD5;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;

import java.util.List;

public class RestPwdPresenter extends BasePresenter<RestPwdActivity> {

    private HttpModel httpModel  = new HttpModel();
    private CheckModel checkModel  = new CheckModel();
    private DatabaseModel databaseModel  = DatabaseModel.getInstance();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    private UrlModel urlModel = new UrlModel();


    /**
     * Validates input and sends the password change. Every early return dismisses the loading
     * indicator itself, because no request is sent to dismiss it later.
     */
    public void resetPwd(){


        if (!NetWorkUtil.isConnect()){
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        String oldPwd = getView().getOldPwd();
        String newPwd = getView().getNewPwd();
        if (!CheckModel.checkPwdEmpty(oldPwd)){
            getView().showToast("原密码格式不正确");
            getView().dissmissLoading();
            return;
        }

        if (!CheckModel.checkPwd(newPwd)){
            getView().showToast("新密码格式不正确");
            getView().dissmissLoading();
            return;
        }



        // Both passwords leave the device only as MD5 digests. The user id is read from SpModel at
        // call time.
        httpModel.resetPwd(spModel.getUserId(), MD5.getMD5ofStr(oldPwd), MD5.getMD5ofStr(newPwd), new HttpUtils.NetworkLoadCallBack() {
            @Override
            public void success() {
                getView().showToast(getView().getResources().getString(R.string.str_toast_reset_pwd_success));
                // Success only closes the screen; no stored password value is changed here.
                AppManager.getAppManager().finishActivity(getView());
            }

            @Override
            public void fail() {
                // Retry restarts resetPwd from the top, so connectivity and both formats are
                // checked again. Loading is shown first because every exit path dismisses it.
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        resetPwd();
                    }
                });
            }

            @Override
            public void finish() {
                // Dismisses loading once the request ends.
                getView().dissmissLoading();
            }

            @Override
            public void success(List datas) {

            }

            @Override
            public void success(Object object) {

            }

            @Override
            public void emptyDatas() {

            }
        });

    }


}
