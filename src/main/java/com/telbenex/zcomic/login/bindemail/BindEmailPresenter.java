/*
 * Drives the email binding screen. getEmailCode checks connectivity and format, starts the view's
 * countdown and requests a code. bindEmail sends the typed email and code together with the
 * third-party values and stored user data. A successful bind writes the returned account into
 * SpModel, posts a login-status event on EventBus and closes both the login screen and this one.
 * Each network callback checks getView() for null first, because responses can arrive after the
 * activity is gone.
 */
package com.telbenex.zcomic.login.bindemail;

import android.text.TextUtils;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.baselibrary.log.LogUtil;
import com.telbenex.baselibrary.toast.ToastUtil;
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
import com.telbenex.zcomic.tab.user.setpwd.SetPwdActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BindEmailPresenter extends BasePresenter<BindEmailActivity> {
    private HttpModel httpModel;
    private CheckModel checkModel;
    private DatabaseModel databaseModel;
    private ParamsModel paramsModel;
    private SpModel spModel;
    private UrlModel urlModel;

    public BindEmailPresenter() {
        httpModel = new HttpModel();
        checkModel = new CheckModel();
        databaseModel = DatabaseModel.getInstance();
        paramsModel = new ParamsModel();
        spModel = new SpModel();
        urlModel = new UrlModel();
    }




    /**
     * The offline and format checks return before the countdown starts, so a rejected address
     * leaves the button usable.
     */
    public void getEmailCode(final String email) {
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            return;
        }
        if (!CheckModel.checkEmail(email)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_email_format_error));
            return;
        }
        // Starting the countdown before the request locks the button immediately, so repeated taps
        // cannot send duplicate requests while waiting.
        getView().countDownTimer();

        httpModel.email(email, "Verify_email", new HttpUtils.NetworkLoadCallBack() {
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

            // Failure and an empty response both stop the countdown, so the user can ask again
            // without waiting the full 60 seconds.
            @Override
            public void fail() {
                if (getView() == null) return;
                getView().stopCountDownTimer();
            }

            @Override
            public void emptyDatas() {
                if (getView() == null) return;
                getView().stopCountDownTimer();

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * Called from the code view's completion listener after showLoading, so the loading indicator
     * is dismissed either in the offline branch here or in the finish callback after a network
     * result.
     */
    public void bindEmail(final String key, final String type, final String nick, final String avatar) {
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        // Email and code are read from the view when the request is built rather than passed in;
        // user id and sex come from SpModel.
        httpModel.bindEmail(spModel.getUserId(), key, type, getView().getEmail(), getView().getCode(), nick, avatar, spModel.getUserSex(), new HttpUtils.NetworkLoadCallBack<LoginEntity>() {
            @Override
            public void success() {

            }

            @Override
            public void success(List<LoginEntity> datas) {

            }

            @Override
            public void success(LoginEntity loginEntity) {
                if (getView() == null) return;
                // A null entity is ignored, which leaves the user on this screen with only the
                // loading indicator dismissed by finish.
                if (loginEntity != null) {
                    ToastUtil.toastSuccess(getView().getResources().getString(R.string.str_toast_bind_email_success));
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
                    // Posted after the SpModel writes, so subscribers to MessageChangeLoginStatus
                    // read the new account.
                    EventBus.getDefault().post(messageChangeLoginStatus);

                    // When getIsEnabled() is null, the password-setting screen opens before the
                    // current screens close, so it ends up on top.
                    if (loginEntity.getIsEnabled() == null) {
                        LogUtil.e("密码不存在，需要设置密码");
                        SetPwdActivity.intoActivity(getView());
                    }

                    // Closes the login screen that led here as well as this one.
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    AppManager.getAppManager().finishActivity(getView());
                }
            }

            @Override
            public void fail() {

            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void finish() {
                if (getView() == null) return;
                getView().dissmissLoading();
            }
        });
    }


}
