/*
 * Validates the email registration inputs and runs the two network calls behind the screen:
 * sending a verification code and creating the account. Each method checks the network first, then
 * the input formats, and reports any problem as a toast on the view before returning.
 * getEmaiVerifyCode locks the view's code button with a countdown before sending and unlocks it on
 * an empty or failed reply. register sends the password as an MD5 hash together with the stored
 * sex. On success it saves the returned profile in SpModel, posts a login-status event, and closes
 * both the login and registration screens.
 */
package com.telbenex.zcomic.login.registeremail;

import android.text.TextUtils;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.baselibrary.string.MD5;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;
import com.telbenex.zcomic.model.entity.LoginEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegisterEmailPresenter extends BasePresenter<RegisterEmailActivity> {
    /**
     * Only httpModel and spModel take part in the flows below: one sends the requests, the other
     * supplies the stored sex and receives the new profile.
     */
    private HttpModel httpModel;
    private CheckModel checkModel;
    private DatabaseModel databaseModel;
    private ParamsModel paramsModel;
    private SpModel spModel;
    private UrlModel urlModel;

    public RegisterEmailPresenter() {
        this.httpModel = new HttpModel();
        this.checkModel = new CheckModel();
        this.databaseModel = DatabaseModel.getInstance();
        this.paramsModel = new ParamsModel();
        this.spModel = new SpModel();
        this.urlModel = new UrlModel();
    }

    //检测是否是邮箱
    public void checkIsEamil(String email) {
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            return;
        }
        if (!CheckModel.checkEmail(email)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_email_format_error));
            return;
        }
    }

    public void getEmaiVerifyCode(String email) {
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            return;
        }
        if (!CheckModel.checkEmail(email)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_email_format_error));
            return;
        }

        // The countdown starts before the request goes out, so the button locks at once;
        // emptyDatas and fail undo this through stopCountDownTimer.
        getView().countDownTimer();
        // The literal "Reg" is sent with the address, and only the no-argument success callback
        // shows a toast.
        httpModel.email(email, "Reg", new HttpUtils.NetworkLoadCallBack() {
            @Override
            public void success() {
                //获取邮箱验证码成功
                getView().showToast(getView().getResources().getString(R.string.str_toast_send_code_success));
            }

            @Override
            public void emptyDatas() {
                getView().stopCountDownTimer();
            }

            @Override
            public void fail() {
                // Returns quietly when the presenter no longer has a view attached.
                if (getView() == null) return;
                getView().stopCountDownTimer();
            }

            @Override
            public void finish() {
            }

            @Override
            public void success(List list) {
            }

            @Override
            public void success(Object object) {
            }
        });
    }

    public void register(String email, String code, String pwd, String rePwd) {
        // Every early return hides the loading spinner, because the activity showed it before
        // calling register.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        if (!CheckModel.checkEmail(email)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_email_format_error));
            getView().dissmissLoading();
            return;
        }
        // The password is checked, then compared with the repeat; the verification code is passed
        // on as entered.
        if (!CheckModel.checkPwd(pwd)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_pwd_format_error));
            getView().dissmissLoading();
            return;
        }

        if (!CheckModel.checkRePwd(pwd, rePwd)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_pwd_not_eq));
            getView().dissmissLoading();
            return;
        }
        // The plain password is never sent: MD5.getMD5ofStr hashes it first, and the sex comes
        // from local storage.
        httpModel.registerEmail(email, code, MD5.getMD5ofStr(pwd), spModel.getUserSex(), new HttpUtils.NetworkLoadCallBack<LoginEntity>() {
            @Override
            public void success(LoginEntity loginEntity) {
                spModel.setUserId(loginEntity.getId());
                // A sex of "0" maps to one stored label, "1" to a second, and any other value,
                // including null, maps to a third.
                spModel.setUserSex("0".equals(loginEntity.getSex()) ? "男生" : "1".equals(loginEntity.getSex()) ? "女生" : "保密");
                spModel.setUserNickname(loginEntity.getNick());
                spModel.setIsLoginStatus(true);
                // Stores the password value that the server returns, not the one typed locally.
                spModel.setUserPwd(loginEntity.getPassword());

                spModel.setFirendInvitecodeId(loginEntity.getRecommendId());
                spModel.setUserInviteCode(loginEntity.getInviteCode());
                //改变首页状态
                MessageChangeLoginStatus messageEvent = new MessageChangeLoginStatus();
                // The event carries no fields, so subscribers react only to its type.
                EventBus.getDefault().post(messageEvent);
                //关闭界面
                AppManager.getAppManager().finishActivity(LoginActivity.class);
                AppManager.getAppManager().finishActivity(getView());

                getView().showToast(getView().getResources().getString(R.string.str_register_success));
            }

            @Override
            public void finish() {
                // The spinner is hidden here, while the fail and emptyDatas callbacks do nothing
                // further.
                getView().dissmissLoading();
            }

            @Override
            public void success(List<LoginEntity> list) {
            }

            @Override
            public void success() {
            }


            @Override
            public void fail() {
            }

            @Override
            public void emptyDatas() {
            }
        });
    }
}
