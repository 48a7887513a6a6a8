/*
 * Changes the signed-in user's password by checking connectivity and format, sending an MD5 hash
 * of the entered password with the stored user id, and on success saving that hash locally and
 * closing the screen. A failed request offers a retry popup that runs the whole flow again.
 */
package com.telbenex.zcomic.tab.user.setpwd;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.baselibrary.string.MD5;
import com.telbenex.baselibrary.toast.ToastUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;

import java.util.List;

/**
 * Callbacks check getView() for null before touching the activity.
 */
public class SetPwdPresenter extends BasePresenter<SetPwdActivity> {

    private HttpModel httpModel  = new HttpModel();
    private CheckModel checkModel  = new CheckModel();
    private DatabaseModel databaseModel  = DatabaseModel.getInstance();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    private UrlModel urlModel = new UrlModel();


    /**
     * Callers show loading first, and each early return dismisses it.
     */
    public void setPwd(){
        if (!NetWorkUtil.isConnect()){
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        String pwd = getView().getPwd();
        if (!CheckModel.checkPwd(pwd)){
            getView().showToast(getView().getResources().getString(R.string.str_toast_pwd_format_error));
            getView().dissmissLoading();
            return;
        }

        // Only the MD5 hash is sent, never the plain password.
        httpModel.setPwd(spModel.getUserId(), MD5.getMD5ofStr(pwd), new HttpUtils.NetworkLoadCallBack() {
            @Override
            public void success() {
                // The hash is saved before the view check, so local state updates even if the
                // screen is gone.
                spModel.setUserPwd(MD5.getMD5ofStr(pwd));
                if (getView() == null) return;
                ToastUtil.toastSuccess(getView().getResources().getString(R.string.str_toast_set_pwd_success));
                AppManager.getAppManager().finishActivity(getView());
            }

            @Override
            public void fail() {
                if (getView() == null) return;
                // On retry, loading is shown again and setPwd rereads the password from the view,
                // so an edited entry is re-validated.
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        setPwd();
                    }
                });
            }

            @Override
            public void finish() {

                if (getView() == null) return;
                getView().dissmissLoading();
            }

            // The list, object and empty-data callbacks do nothing.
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
