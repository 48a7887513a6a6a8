/*
 * Drives the login screen. Email login checks the input locally, sends only an MD5 hash of the
 * password, and stores the returned account. Third-party login goes through Login3Model, whose
 * callback passes the provider uid to login3 for the server login. A successful server login
 * writes the user fields into SpModel, posts a login-status event and closes the activity; a
 * third-party account without an email goes to the bind-email screen instead. initLogin3Model must
 * run after the view is attached and before googleLogin, fbLogin, twitterLogin or
 * onActivityResult, because all of them use login3Model.
 */
package com.telbenex.zcomic.login.login;

import android.content.Intent;
import android.text.TextUtils;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.baselibrary.string.MD5;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.login.bindemail.BindEmailActivity;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.Login3Model;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.entity.LoginEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends BasePresenter<LoginActivity> {
    //第三方登录类型
    public static final int TYPE_FACEBOOK = 2;
    public static final int TYPE_GOOGLE = 3;
    public static final int TYPE_TWITTER = 4;

    private HttpModel httpModel;
    private SpModel spModel;
    private Login3Model login3Model;

    /**
     * login3Model stays null here and is created only in initLogin3Model.
     */
    public LoginPresenter() {
        this.httpModel = new HttpModel();
        this.spModel = new SpModel();
    }

    //界面绑定之后创建（Login3Model的构造方法要用getView()）
    public void initLogin3Model() {
        login3Model = new Login3Model(this);
    }

    public void googleLogin() {
        login3Model.googleLogin(getLogin3CallBack(TYPE_GOOGLE));
    }

    public void fbLogin() {
        login3Model.fbLogin(getView(), getLogin3CallBack(TYPE_FACEBOOK));
    }

    public void twitterLogin() {
        login3Model.twitterLogin(getView(), getLogin3CallBack(TYPE_TWITTER));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result straight to login3Model, so it throws NullPointerException if
        // initLogin3Model has not run yet.
        login3Model.onLogin3ActivityResult(requestCode, resultCode, data);
    }

    /**
     * One callback is built per provider call, with type captured so onLoginSuccess knows which
     * server login to make; failure and cancel only show a toast, and they skip it once the view
     * is detached.
     */
    private Login3Model.LoginCallBack getLogin3CallBack(final int type) {
        return new Login3Model.LoginCallBack() {
            @Override
            public void onLoginSuccess(String uid) {
                //Twitter由Login3Model自己调用login3
                if (type != TYPE_TWITTER) {
                    login3(type, uid);
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                if (getView() == null) return;
                getView().showToast("登录失败 " + msg);
            }

            @Override
            public void onLoginCancel() {
                if (getView() == null) return;
                getView().showToast("取消登录");
            }
        };
    }

    //邮箱登录
    public void login(final String email, final String pwd) {
        // Each early exit dismisses the loading indicator without sending a request; the retry
        // path shows that indicator before it calls login.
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
        if (!CheckModel.checkPwd(pwd)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_pwd_format_error));
            getView().dissmissLoading();
            return;
        }
        // Only the hashed password is passed to the server here; the plain pwd is kept just for
        // the retry closure.
        httpModel.login(email, MD5.getMD5ofStr(pwd), new HttpUtils.NetworkLoadCallBack<LoginEntity>() {
            @Override
            public void success(LoginEntity loginEntity) {
                if (getView() == null) return;
                saveLogin(loginEntity);
            }

            @Override
            public void fail() {
                if (getView() == null) return;
                // Retry shows loading again and re-runs the whole login with the same email and
                // password, including the connectivity and format checks.
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        login(email, pwd);
                    }
                });
            }

            @Override
            public void finish() {
                if (getView() == null) return;
                getView().dissmissLoading();
            }

            @Override
            public void success(List<LoginEntity> list) {
            }

            @Override
            public void success() {
            }

            @Override
            public void emptyDatas() {
            }
        });
    }

    //第三方登录
    public void login3(final int type, final String key) {
        // Unlike login, login3 shows the loading indicator itself and only after the offline
        // check, so that early exit has nothing to dismiss.
        if (getView() == null) return;
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            return;
        }
        getView().showLoading();
        httpModel.login3(type, key, spModel.getUserSex(), new HttpUtils.NetworkLoadCallBack<LoginEntity>() {
            @Override
            public void success(LoginEntity loginEntity) {
                if (getView() == null) return;
                // A null or empty email selects the binding path, where only the user id is saved;
                // the login status stays false until binding finishes.
                if (TextUtils.isEmpty(loginEntity.getEmail())) {
                    //第三方账号没有邮箱，先绑定邮箱（绑定成功后BindEmailPresenter保存登录状态并关闭登录界面）
                    spModel.setUserId(loginEntity.getId());
                    BindEmailActivity.intoActivity(getView(), key, type, loginEntity.getNick(), "");
                } else {
                    saveLogin(loginEntity);
                }
            }

            @Override
            public void finish() {
                if (getView() == null) return;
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
                if (getView() == null) return;
                getView().showToast("登录失败");
            }

            @Override
            public void emptyDatas() {
            }
        });
    }

    //保存登录信息并关闭登录界面
    private void saveLogin(LoginEntity loginEntity) {
        spModel.setUserId(loginEntity.getId());
        // Maps the server sex code to a label: "0" becomes 男生, "1" becomes 女生, and anything else,
        // null included, becomes 保密; the literal-first equals cannot throw on null.
        spModel.setUserSex("0".equals(loginEntity.getSex()) ? "男生" : "1".equals(loginEntity.getSex()) ? "女生" : "保密");
        spModel.setUserNickname(loginEntity.getNick());
        spModel.setIsLoginStatus(true);
        spModel.setUserPwd(loginEntity.getPassword());
        spModel.setFirendInvitecodeId(loginEntity.getRecommendId());
        spModel.setUserInviteCode(loginEntity.getInviteCode());
        //改变首页状态
        MessageChangeLoginStatus messageEvent = new MessageChangeLoginStatus();
        // Each post sends a fresh, empty event object; only its type carries the signal, and it
        // goes out before the activity is finished.
        EventBus.getDefault().post(messageEvent);
        getView().showToast("登录成功");
        //关闭界面
        AppManager.getAppManager().finishActivity(getView());
    }
}
