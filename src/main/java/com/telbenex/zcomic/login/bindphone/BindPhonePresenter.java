/*
 * Drives the phone binding screen. getSms checks connectivity and number format, starts the view's
 * countdown and requests an SMS code. bindPhone sends the typed number and code together with the
 * third-party values and stored user data. On a network failure, both methods show a popup
 * anchored on the view's code button, whose retry calls the same method again with the same
 * arguments. A successful bind stores the returned account in SpModel, posts a login-status event,
 * opens the password-setting screen and closes the login screen and this one.
 */
package com.telbenex.zcomic.login.bindphone;

import android.text.TextUtils;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;
import com.telbenex.zcomic.model.entity.LoginEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;
import com.telbenex.zcomic.tab.user.setpwd.SetPwdActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BindPhonePresenter extends BasePresenter<BindPhoneActivity> {
    private HttpModel httpModel;
    private CheckModel checkModel;
    private DatabaseModel databaseModel;
    private ParamsModel paramsModel;
    private SpModel spModel;
    private UrlModel urlModel;

    public BindPhonePresenter() {
        httpModel = new HttpModel();
        checkModel = new CheckModel();
        databaseModel = DatabaseModel.getInstance();
        paramsModel = new ParamsModel();
        spModel = new SpModel();
        urlModel = new UrlModel();
    }


    /**
     * The offline and format checks return before countDownTimer, so a rejected number leaves the
     * button usable.
     */
    public void getSms(final String phone) {
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            return;
        }
        if (!CheckModel.checkPhone(phone)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_phone_format_error));
            return;
        }
        // Locks the button before the request goes out, so repeated taps cannot send again while
        // waiting.
        getView().countDownTimer();

        httpModel.sms(phone, "Verify_mobile", new HttpUtils.NetworkLoadCallBack() {
            @Override
            public void success(Object baseEntity) {

            }

            @Override
            public void success(List datas) {

            }

            @Override
            public void success() {
                if (getView() == null) return;
                getView().showToast(getView().getResources().getString(R.string.str_toast_send_code_success));

            }

            @Override
            public void fail() {
                if (getView() == null) return;
                // A retry reruns the whole method, including the checks and a fresh 60-second
                // countdown, because countDownTimer replaces any running timer.
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getSms(phone);
                    }
                });
            }

            @Override
            public void emptyDatas() {
                // An empty response stops the countdown, so a new code can be requested at once.
                if (getView() == null) return;
                getView().stopCountDownTimer();

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * Called after the view's showLoading, so the indicator is dismissed either in the offline
     * branch here or in finish after a network result.
     */
    public void bindPhone(final String key, final String type, final String nick, final String avatar) {
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        // Number and code are read from the view when the request is built; user id and sex come
        // from SpModel.
        httpModel.bindPhone(spModel.getUserId(), type, getView().getPhone(), getView().getCode(), nick, avatar, spModel.getUserSex(), new HttpUtils.NetworkLoadCallBack<LoginEntity>() {
            @Override
            public void success() {

            }

            @Override
            public void success(List<LoginEntity> datas) {

            }

            @Override
            public void success(LoginEntity loginEntity) {
                if (getView() == null) return;
                if (loginEntity != null) {
                    getView().showToast(getView().getResources().getString(R.string.str_toast_bind_email_success));
                    spModel.setUserId(loginEntity.getId());
                    // "0" selects the first label, "1" the second, and any other value, including
                    // null, the third.
                    spModel.setUserSex("0".equals(loginEntity.getSex()) ? "男生" : "1".equals(loginEntity.getSex()) ? "女生" : "保密");
                    spModel.setUserNickname(loginEntity.getNick());
                    spModel.setIsLoginStatus(true);
                    spModel.setUserPwd(loginEntity.getPassword());
                    spModel.setFirendInvitecodeId(loginEntity.getRecommendId());
                    spModel.setUserInviteCode(loginEntity.getInviteCode());

                    MessageChangeLoginStatus messageChangeLoginStatus = new MessageChangeLoginStatus();
                    EventBus.getDefault().post(messageChangeLoginStatus);

                    // Unlike the email flow, this opens without checking getIsEnabled(), and it
                    // opens before the current screens close so it ends up on top.
                    SetPwdActivity.intoActivity(getView());

                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    AppManager.getAppManager().finishActivity(getView());

                }
            }

            @Override
            public void fail() {
                if (getView() == null) return;
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        // Shows loading again because the retry goes back through bindPhone, whose
                        // finish or offline branch dismisses it; the original arguments are
                        // reused.
                        getView().showLoading();
                        bindPhone(key, type, nick, avatar);
                    }
                });
            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void finish() {
                // Runs after a network result of the bind and clears the indicator shown by the
                // completion listener or by a retry.
                if (getView() == null) return;
                getView().dissmissLoading();
            }
        });
    }


}
