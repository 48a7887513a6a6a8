/*
 * Drives the email password-reset screen: the user types an email, asks for a verification code,
 * then enters the code, which the presenter checks before opening the password update screen. A
 * text watcher recolors the request button and sets the static getCodeClickable flag. The click
 * handler reads that flag before asking the presenter to send a code. The presenter starts
 * countDownTimer before its request, and the 60-second timer blocks further requests until it
 * finishes or stopCountDownTimer runs. Because the flag is static, its value outlives a single
 * screen instance, and setGetCodeClickable can also set it from outside.
 */
package com.telbenex.zcomic.login.forgetpwd.email;

import android.content.Intent;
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
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.custom.VerifyCodeView;
import com.telbenex.zcomic.model.CheckModel;

/**
 * email forgetPwd
 */
public class ForgetPwdEmailActivity extends BaseMvpActivity<ForgetPwdEmailActivity,ForgetPwdEmailPresenter>{


    /**
     * Lets the anonymous listeners and the timer refer to the activity itself; createView returns
     * this same reference.
     */
    private ForgetPwdEmailActivity context=this;


    private TextView mBtnTv;
    private EditText mEmailEdt;
    private TextView mTitleTv;
    private ImageView mBackIv;

    private VerifyCodeView codeView;
    /**
     * Non-null only while a countdown runs, which afterTextChanged uses to keep requests blocked
     * during the wait; onFinish and stopCountDownTimer reset it to null.
     */
    private CountDownTimer timer;


    /**
     * Static, so one value is shared by every instance; the presenter sets it true when code
     * checking fails.
     */
    private static Boolean flag=false;

    public static void intoActivity(FragmentActivity fragmentActivity) {
        fragmentActivity.startActivity(new Intent(fragmentActivity, ForgetPwdEmailActivity.class));
    }


    @Override
    public ForgetPwdEmailPresenter createPresneter() {
        return new ForgetPwdEmailPresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    public ForgetPwdEmailActivity createView() {
        return context;
    }


    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_email_forget_pwd);
    }

    @Override
    protected void initView() {
        mBtnTv= (TextView) findViewById(R.id.email_forgetpwd_code_tv);
        mEmailEdt= (EditText) findViewById(R.id.forgetpwd_email_edt);
        mTitleTv= (TextView) findViewById(R.id.custom_title_title_tv);
        mBackIv= (ImageView) findViewById(R.id.custom_title_back_iv);
        codeView= (VerifyCodeView) findViewById(R.id.email_verify_code_view);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        setTitle(getResources().getString(R.string.str_title_forget_pwd));
        // Starts with the disabled look because the email field begins empty; afterTextChanged
        // switches it once the email passes CheckModel.checkEmail.
        mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_unclick_btn));

    }

    @Override
    protected void initListener() {



        mBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are gated by this flag rather than by the view's enabled state: the
                // button always receives clicks and only its drawable and text color change.
                if (getCodeClickable){
                    String email=getEmail();
                    getPresneter().getEmailCode(email);
                }
            }
        });


        mEmailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(CheckModel.checkEmail(getEmail())){
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_click_btn));
                    mBtnTv.setTextColor(getResources().getColor(R.color.textColor));
                    // A valid email re-enables requests only when no countdown is running, so
                    // editing the email during a countdown cannot skip the 60-second wait.
                    getCodeClickable=timer == null;//倒计时中不可获取
                }else{
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_unclick_btn));
                    mBtnTv.setTextColor(getResources().getColor(R.color.white));
                    getCodeClickable=false;
                }
            }
        });


        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });


        codeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Runs on every completed entry in the code view, sending the trimmed email and
                // the entered code for checking.
                getPresneter().checkCode(getEmail(),getCode());
            }

            @Override
            public void invalidContent() {

            }
        });
    }

    public void setTitle(String title){
        mTitleTv.setText(title);
    }

    public String getEmail(){
        return  mEmailEdt.getText().toString().trim();
    }

    public String getCode(){
        return codeView.getEditContent();
    }

    /**
     * Static and false at class load; written by afterTextChanged, the timer callbacks,
     * stopCountDownTimer and setGetCodeClickable.
     */
    private static boolean getCodeClickable = false;// 声明一个标识符，是否可以获取验证码
    private static String code;//验证码
    public void countDownTimer() {
        // Cancelling first means a retry from the presenter restarts a fresh 60-second count
        // instead of leaving two timers writing to the same button text.
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeClickable = false;
                // The seconds shown are the remaining milliseconds divided by 1000 with integer
                // division, e.g. 45,300 ms left shows 45.
                mBtnTv.setText(getResources().getString(R.string.str_count_down_tip,millisUntilFinished / 1000+""));
            }

            @Override
            public void onFinish() {
                // 重新给Button设置文字
                timer = null;
                // Requests become possible again only if the field still holds a valid email at
                // the moment the countdown ends.
                if(CheckModel.checkEmail(getEmail())){
                    getCodeClickable=true;
                }
                mBtnTv.setText(getResources().getString(R.string.str_reset_get_code));
            }
        }.start();
    }

    /**
     * Called by the presenter when the send request returns no data, and by onDestroy; it sets the
     * flag true whatever the email field holds.
     */
    public void stopCountDownTimer(){
       if (timer!=null){
           timer.cancel();
           timer = null;
       }
        getCodeClickable = true;
        mBtnTv.setText(getResources().getString(R.string.str_reset_get_code));
    }

    /**
     * The presenter anchors its network-failure popup to the request button.
     */
    public View getPopView(){
        return mBtnTv;
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so its callbacks stop updating this activity's views once it
        // is destroyed.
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

    public TextView getmBtnTv() {
        return mBtnTv;
    }


    public static Boolean getFlag() {
        return flag;
    }

    public static void setFlag(Boolean flag) {
        ForgetPwdEmailActivity.flag = flag;
    }

    public static void setGetCodeClickable(boolean getCodeClickable) {
        ForgetPwdEmailActivity.getCodeClickable = getCodeClickable;
    }

    public static void setCode(String code) {
        ForgetPwdEmailActivity.code = code;
    }
}
