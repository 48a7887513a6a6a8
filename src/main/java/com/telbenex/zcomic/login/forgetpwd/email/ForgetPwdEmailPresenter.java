/*
 * Sends the reset code to an email address and checks the code the user types, reporting back
 * through the activity. Both getEmailCode and checkCode stop early with a toast when there is no
 * network or the email fails CheckModel.checkEmail. Otherwise they call HttpModel with a callback.
 * On failure both show a network-failure popup whose retry calls the same method with the same
 * arguments, so each retry repeats these checks.
 */
package com.telbenex.zcomic.login.forgetpwd.email;

import android.widget.TextView;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;

import java.util.List;

class ForgetPwdEmailPresenter extends BasePresenter<ForgetPwdEmailActivity> {



    private HttpModel httpModel=new HttpModel();
    private CheckModel checkModel=new CheckModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private ParamsModel paramsModel=new ParamsModel();
    private SpModel spModel=new SpModel();
    private UrlModel urlModel=new UrlModel();

    private TextView btn;

    public ForgetPwdEmailPresenter() {
    }

    public void getEmailCode(final  String email) {
        //判断网络连接情况
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            return;
        }
        // Only after both checks pass is the countdown started and the request sent, so a bad
        // email or lost connection never locks the button for 60 seconds.
        if (!CheckModel.checkEmail(email)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_email_format_error));
            return;
        }

        /*
           开始执行倒数定时器：用户点击验证码按钮之后开始执行定时器
         */
        getView().countDownTimer();
        //开始调用接口
        httpModel.email(email,"FindPwd",new HttpUtils.NetworkLoadCallBack() {

            @Override
            public void success(Object bean) {

            }

            @Override
            public void success(List datas) {

            }

            @Override
            public void success() {
                // The no-argument success only confirms with a toast; the countdown keeps running.
                getView().showToast(getView().getResources().getString(R.string.str_toast_send_code_success));
            }

            @Override
            public void finish() {

            }

            @Override
            public void emptyDatas() {
                // An empty response ends the countdown at once and lets the user request a code
                // again.
                getView().stopCountDownTimer();
            }

            @Override
            public void fail() {
                PopModel popModel=new PopModel();
                popModel.showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        // Retrying re-enters getEmailCode, which restarts the countdown from 60
                        // seconds through countDownTimer.
                        getEmailCode(email);
                    }
                });
            }
        });

    }

    public void checkCode(final String email,final String code) {
        // Uses the same guards as getEmailCode, run on every completed code entry and every retry.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            return;
        }
        if (!CheckModel.checkEmail(email)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_email_format_error));
            return;
        }

        httpModel.checkEmailCode(email, code, new HttpUtils.NetworkLoadCallBack() {
            @Override
            public void success(Object bean) {

            }

            @Override
            public void success(List datas) {

            }

            // Hands the email and code to the update screen; UpdatePwdEmailPresenter.updatePwd
            // takes the same pair when it submits the new password.
            @Override
            public void success() {
                 /*
               跳转到修改密码的界面
                 */

                UpdatePwdEmailActivity.intoActivity(getView(), email,code);
            }

            @Override
            public void finish() {

            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void fail() {
                /*
                  设置标识符
                 */
                ForgetPwdEmailActivity.setFlag(true);
                // The static flag on the activity is set before the popup appears; its retry
                // re-runs checkCode with the same email and code.
                PopModel popModel=new PopModel();
                popModel.showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        checkCode(email,code);
                    }
                });
            }
        });





    }
}
