/*
 * Login screen in the MVP pattern: the activity finds its views and wires up clicks, while
 * LoginPresenter carries out email login and the Google, Facebook and Twitter flows. The presenter
 * reads input back through getEmail and getPwd. Third-party sign-in results arrive through
 * onActivityResult, which hands them to the presenter. Network requests registered under "login"
 * and "login3" are cancelled when the activity is destroyed.
 */
package com.telbenex.zcomic.login.login;

import android.content.Intent;
import android.os.Bundle;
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
import com.telbenex.zcomic.login.forgetpwd.email.ForgetPwdEmailActivity;
import com.telbenex.zcomic.login.registeremail.RegisterEmailActivity;

/**
 * 登录界面：邮箱登录 + Google/Facebook/Twitter登录
 */
public class LoginActivity extends BaseMvpActivity<LoginActivity, LoginPresenter> {
    /**
     * Holds this activity; it is the view returned by createView and the context passed to the
     * listeners, AppManager and the StatusBarUtil call.
     */
    private LoginActivity context = this;
    private TextView mTitleTv;
    private ImageView mBackIv;
    private EditText mEmailEdt, mPwdEdt;
    private TextView mLoginTv, mRegisterTv, mForgetPwdTv;
    private TextView mGoogleTv, mFacebookTv, mTwitterTv;

    public static void intoActivity(FragmentActivity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public LoginPresenter createPresneter() {
        return new LoginPresenter();
    }

    @Override
    public LoginActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mBackIv = findViewById(R.id.custom_title_back_iv);
        mEmailEdt = findViewById(R.id.login_email_edt);
        mPwdEdt = findViewById(R.id.login_pwd_edt);
        mLoginTv = findViewById(R.id.login_btn_tv);
        mRegisterTv = findViewById(R.id.login_register_tv);
        mForgetPwdTv = findViewById(R.id.login_forget_pwd_tv);
        mGoogleTv = findViewById(R.id.login_google_tv);
        mFacebookTv = findViewById(R.id.login_facebook_tv);
        mTwitterTv = findViewById(R.id.login_twitter_tv);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        mTitleTv.setText("登录");
        // Sets up the presenter's third-party login model; the Google, Facebook and Twitter
        // buttons below call the presenter, never an SDK directly.
        getPresneter().initLogin3Model();
    }

    @Override
    protected void initListener() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });

        //邮箱登录
        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before the request starts and is not cleared anywhere in this
                // class; the trimmed email and password go to the presenter as entered.
                showLoading();
                getPresneter().login(getEmail(), getPwd());
            }
        });

        //注册（注册成功后由RegisterEmailPresenter关闭登录界面）
        mRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterEmailActivity.intoActivity(context);
            }
        });

        //忘记密码
        mForgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdEmailActivity.intoActivity(context);
            }
        });

        mGoogleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresneter().googleLogin();
            }
        });

        mFacebookTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresneter().fbLogin();
            }
        });

        mTwitterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresneter().twitterLogin();
            }
        });
    }

    public String getEmail() {
        // Trimmed, so leading or trailing spaces never reach the presenter; an empty field yields
        // an empty string.
        return mEmailEdt.getText().toString().trim();
    }

    public String getPwd() {
        // Also trimmed: a password typed as " abc123 " is sent as "abc123".
        return mPwdEdt.getText().toString().trim();
    }

    public View getPopView() {
        // Returns the login button itself, for callers that need a view to anchor to.
        return mLoginTv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-in results come back to the activity, and the presenter sees them only through this
        // forwarding call.
        super.onActivityResult(requestCode, resultCode, data);
        getPresneter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Requests registered under these two names are cancelled before the base class teardown
        // runs.
        HttpUtils.getInstance().cancelHttpByName("login");
        HttpUtils.getInstance().cancelHttpByName("login3");
        super.onDestroy();
    }
}
