/*
 * Drives email sign-up: the user types an email, asks for a verification code, enters the password
 * twice, and filling in the whole code starts registration through RegisterEmailPresenter. The
 * code button is gated by getCodeClickable, which the email watcher opens only when the address is
 * valid and no countdown is running. The presenter starts the 60-second countdown through
 * countDownTimer and resets it through stopCountDownTimer when a request fails. When the screen is
 * destroyed, the requests named "email" and "register" are cancelled and the timer is stopped.
 */
package com.telbenex.zcomic.login.registeremail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.custom.VerifyCodeView;
import com.telbenex.zcomic.model.CheckModel;

public class RegisterEmailActivity extends BaseMvpActivity<RegisterEmailActivity, RegisterEmailPresenter> {
    /**
     * Kept so the presenter receives this activity as its view, and so the back button can finish
     * exactly this instance.
     */
    private RegisterEmailActivity context = this;
    private TextView mBtnTv;
    private EditText mEmailEdt, mPwdEdt, mRePwdEdt;
    private ImageView mBackIv;
    private VerifyCodeView codeView;
    private View mSplitView;
    private CountDownTimer timer;
    /**
     * Starts false, so the button does nothing until a valid email has been typed, and it stays
     * false while a countdown runs.
     */
    private boolean getCodeClickable;

    public static void intoActivity(FragmentActivity activity) {
        Intent intent = new Intent(activity, RegisterEmailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public RegisterEmailPresenter createPresneter() {
        return new RegisterEmailPresenter();
    }

    @Override
    public RegisterEmailActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_email_register);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        mBtnTv = (TextView) findViewById(R.id.email_register_code_tv);
        mEmailEdt = (EditText) findViewById(R.id.register_email_edt);
        mPwdEdt = (EditText) findViewById(R.id.email_register_pwd_edt);
        mRePwdEdt = (EditText) findViewById(R.id.email_register_pwd_agin_edt);
        mBackIv = (ImageView) findViewById(R.id.custom_title_back_iv);
        codeView = (VerifyCodeView) findViewById(R.id.email_verify_code_view);
        mSplitView = findViewById(R.id.custom_title_split);
        mSplitView.setVisibility(View.GONE);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // Gives the button its disabled look at startup, to match getCodeClickable starting false.
        mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_unclick_btn));
    }

    @Override
    protected void initListener() {
        //获取验证码
        mBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the gate is closed are ignored with no message; the presenter still
                // checks the network and the email format again before sending.
                if (getCodeClickable) {
                    String email = getEmail();
                    getPresneter().getEmaiVerifyCode(email);
                }
            }
        });

        //邮箱监听
        mEmailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //邮箱验证
                if (CheckModel.checkEmail(getEmail())) {
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_click_btn));
                    mBtnTv.setTextColor(Color.parseColor("#000000"));
                    // For example, if the email turns valid with 30 seconds left on the countdown,
                    // timer is not null, so the button looks enabled but stays closed until
                    // onFinish reopens it.
                    getCodeClickable = timer == null;//倒计时中不可获取
                } else {
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_unclick_btn));
                    mBtnTv.setTextColor(Color.parseColor("#FFFFFF"));
                    getCodeClickable = false;
                }
            }
        });

        //返回按钮
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });

        //完成验证码输入
        codeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The spinner is shown before the presenter validates; the presenter hides it on
                // each early return and in the request's finish callback.
                showLoading();
                getPresneter().register(getEmail(), getCode(), getPwd(), getRePwd());
            }

            @Override
            public void invalidContent() {
            }
        });

    }


    public String getEmail() {
        // Trimming means surrounding spaces are dropped here and in the password getters, so a
        // password is checked and hashed without them.
        return mEmailEdt.getText().toString().trim();
    }

    public String getPwd() {
        return mPwdEdt.getText().toString().trim();
    }

    public String getRePwd() {
        return mRePwdEdt.getText().toString().trim();
    }

    public String getCode() {
        return codeView.getEditContent();
    }

    public void countDownTimer() {
        // Runs 60000 ms with a tick every 1000 ms, and the label shows whole seconds left; a tick
        // at 59999 ms shows 59. Each call replaces the timer reference.
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the gate closed on every tick, even if an email edit set it in the
                // meantime.
                getCodeClickable = false;
                mBtnTv.setText(getResources().getString(R.string.str_count_down_tip, millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                // Clearing the reference lets later email edits reopen the gate, because the
                // watcher checks timer == null.
                timer = null;
                // The button reopens only if the email currently typed is still valid.
                if (CheckModel.checkEmail(getEmail())) {
                    getCodeClickable = true;
                }
                mBtnTv.setText(getResources().getString(R.string.str_reset_get_code));
            }
        }.start();
    }

    public void stopCountDownTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Unlike onFinish, this opens the gate without checking the email, so a failed send can be
        // retried right away.
        getCodeClickable = true;
        mBtnTv.setText(getResources().getString(R.string.str_reset_get_code));
    }

    public View getPopView() {
        return mBtnTv;
    }

    @Override
    protected void onDestroy() {
        // Asks HttpUtils to cancel work registered under these two names before the view goes
        // away.
        HttpUtils.getInstance().cancelHttpByName("email");
        HttpUtils.getInstance().cancelHttpByName("register");
        // Stopping the timer here keeps ticks from updating the button after the activity is
        // destroyed.
        stopCountDownTimer();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
