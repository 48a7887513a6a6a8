/*
 * Validates a new password, then submits it with the email and verification code to reset the
 * account password. Every early return dismisses the loading indicator, and so does the callback's
 * finish, so the caller shows loading before calling updatePwd; the retry path does exactly that.
 * The password is sent only as its MD5 hash. On success AppManager closes both the email entry
 * screen and the update screen.
 */
package com.telbenex.zcomic.login.forgetpwd.email;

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

class UpdatePwdEmailPresenter extends BasePresenter<UpdatePwdEmailActivity> {



    private HttpModel httpModel=new HttpModel();
    private CheckModel checkModel=new CheckModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private ParamsModel paramsModel=new ParamsModel();
    private SpModel spModel=new SpModel();
    private UrlModel urlModel=new UrlModel();

    public UpdatePwdEmailPresenter() {
    }

    public void updatePwd(final String email,final String code,final String pwd,final  String rePwd) {
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView(). dissmissLoading();
            return;
        }
        if (!CheckModel.checkEmail(email)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_email_format_error));
            getView(). dissmissLoading();
            return;
        }
        if (!CheckModel.checkPwd(pwd)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_pwd_format_error));
            getView(). dissmissLoading();
            return;
        }
        // The checks run in order: network, email, password format, then match. Only the first
        // rule that fails is reported.
        if (!CheckModel.checkRePwd(pwd,rePwd)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_pwd_not_eq));
            getView(). dissmissLoading();
            return;
        }

        // Only the hash from MD5.getMD5ofStr is passed to forgetPwd; rePwd serves solely for the
        // match check above.
        httpModel.forgetPwd(email, code, MD5.getMD5ofStr(pwd), new HttpUtils.NetworkLoadCallBack() {
            @Override
            public void success(Object bean) {

            }

            @Override
            public void success(List datas) {

            }

            @Override
            public void success() {
                getView().showToast(getView().getResources().getString(R.string.str_toast_reset_pwd_success));
                // Finishing ForgetPwdEmailActivity by class and then this view closes both steps
                // of the reset flow together.
                AppManager.getAppManager().finishActivity(ForgetPwdEmailActivity.class);
                AppManager.getAppManager().finishActivity(getView());
            }

            @Override
            public void finish() {
                getView().dissmissLoading();
            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void fail() {
                PopModel popModel=new PopModel();
                popModel.showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        // Loading is shown again because updatePwd dismisses it on every exit
                        // path, including any validation failure it repeats.
                        getView().showLoading();
                        updatePwd(email,code,pwd,rePwd);
                    }
                });
            }
        });

    }
}
