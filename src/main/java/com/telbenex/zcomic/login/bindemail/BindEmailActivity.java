/*
 * Binds an email address to the account: the user types an address, requests a code, and filling
 * the verification view sends the bind request. The activity holds the widgets, the intent extras
 * and the countdown state. BindEmailPresenter validates input, makes the network calls, and calls
 * back into countDownTimer, stopCountDownTimer, getEmail and getCode. The base class is expected
 * to call initLayout, initView, initInstence and initListener in that order, so the views exist
 * before extras and listeners use them.
 */
package com.telbenex.zcomic.login.bindemail;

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
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.custom.VerifyCodeView;
import com.telbenex.zcomic.model.CheckModel;

public class BindEmailActivity extends BaseMvpActivity<BindEmailActivity, BindEmailPresenter> {
    private BindEmailActivity context = this;
    private TextView mTitleTv;
    private ImageView mBackIv;
    private TextView mBtnTv;
    private EditText mEmailEdt;
    private VerifyCodeView codeView;
    /**
     * True only while the email passes CheckModel.checkEmail and no countdown is running; the code
     * button ignores taps otherwise.
     */
    private boolean getCodeClickable;
    /**
     * Non-null only while a countdown runs; onFinish sets it back to null, and the text watcher
     * reads it to keep the button locked.
     */
    private CountDownTimer timer;
    private String key, nick, avatar;
    private int type;

    public static final String KEY = "key";
    public static final String TYPE = "type";
    public static final String NICK = "nick";
    public static final String AVATAR = "avatar";

    /**
     * Starts this screen with values that are later passed unchanged to bindEmail; type travels as
     * an int extra and becomes a string only when the bind request is built.
     */
    public static void intoActivity(FragmentActivity activity, String key, int type, String nick, String avatar) {
        Intent intent = new Intent(activity, BindEmailActivity.class);
        intent.putExtra(KEY, key);
        intent.putExtra(TYPE, type);
        intent.putExtra(NICK, nick);
        intent.putExtra(AVATAR, avatar);
        activity.startActivity(intent);
    }


    @Override
    public BindEmailPresenter createPresneter() {
        return new BindEmailPresenter();
    }

    @Override
    public BindEmailActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_email);
    }

    @Override
    protected void initView() {
        mBtnTv = findViewById(R.id.bindemail_code_tv);
        mEmailEdt = findViewById(R.id.bindemail_email_edt);
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mBackIv = findViewById(R.id.custom_title_back_iv);
        codeView = findViewById(R.id.email_verify_code_view);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        setTitle(getResources().getString(R.string.str_title_bind_phone));
        mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_unclick_btn));

        key = getIntent().getStringExtra(KEY);
        nick = getIntent().getStringExtra(NICK);
        avatar = getIntent().getStringExtra(AVATAR);
        // A missing type extra falls back to 0.
        type = getIntent().getIntExtra(TYPE, 0);
    }

    @Override
    protected void initListener() {
        mBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter validates again, so this flag only filters taps while the address
                // looks invalid or a countdown is active.
                if (getCodeClickable) {
                    String email = getEmail();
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
                // Checked again on every edit, so deleting one character from a valid address
                // disables the button at once.
                if (CheckModel.checkEmail(getEmail())) {
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_click_btn));
                    getCodeClickable = timer == null;//倒计时中不可获取
                } else {
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_unclick_btn));
                    getCodeClickable = false;
                }
            }
        });

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });

        // Fires when the code view is full; showLoading runs first because the presenter's finish
        // callback, or its offline early return, is what dismisses it.
        codeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                showLoading();
                getPresneter().bindEmail(key, type + "", nick, avatar);
            }

            @Override
            public void invalidContent() {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * Cancels pending requests tagged with these names and stops the countdown, so no tick updates
     * views after destruction.
     */
    protected void onDestroy() {
        HttpUtils.getInstance().cancelHttpByName("sms");
        HttpUtils.getInstance().cancelHttpByName("bindPhone");
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    public String getEmail() {
        return mEmailEdt.getText().toString().trim();
    }

    public String getCode() {
        return codeView.getEditContent();
    }

    public void countDownTimer() {
        // Runs for 60 seconds with one tick per second; a tick with 45,300 ms left shows 45
        // because of integer division.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeClickable = false;
                mBtnTv.setText(getResources().getString(R.string.str_count_down_tip, millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                timer = null;
                // Re-enables the button only if the current text is still a valid email, the same
                // rule the text watcher applies.
                if (CheckModel.checkEmail(getEmail())) {
                    getCodeClickable = true;
                }
                mBtnTv.setText(getResources().getString(R.string.str_reset_get_code));
            }
        }.start();
    }

    public void stopCountDownTimer() {
        // cancel does not run onFinish, so it is called directly to clear timer, reset the label
        // and re-enable the button when the address is valid.
        if (timer == null) return;
        timer.cancel();
        timer.onFinish();
    }

    public View getPopView() {
        return mBtnTv;
    }
}
