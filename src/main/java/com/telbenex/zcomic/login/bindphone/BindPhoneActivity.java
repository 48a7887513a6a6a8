/*
 * Binds a phone number to the account and follows the same flow as the email screen. The user
 * types a number, requests an SMS code, and filling the verification view sends the bind through
 * BindPhonePresenter. The activity keeps the widgets, the intent extras and the countdown. The
 * presenter validates input, calls the network and drives countDownTimer, stopCountDownTimer and a
 * retry popup anchored on getPopView. getCodeClickable, updated by the text watcher and the timer,
 * decides whether the code button responds.
 */
package com.telbenex.zcomic.login.bindphone;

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

public class BindPhoneActivity extends BaseMvpActivity<BindPhoneActivity, BindPhonePresenter> {
    private BindPhoneActivity context = this;
    private TextView mTitleTv;
    private ImageView mBackIv;
    private TextView mBtnTv;
    private EditText mPhoneEdt;
    private VerifyCodeView codeView;
    /**
     * True only when the input is exactly 11 characters and no countdown is running.
     */
    private boolean getCodeClickable;
    /**
     * Non-null only while counting down; onFinish sets it back to null.
     */
    private CountDownTimer timer;
    private String key, nick, avatar;
    private int type;

    public static final String KEY = "key";
    public static final String TYPE = "type";
    public static final String NICK = "nick";
    public static final String AVATAR = "avatar";

    /**
     * Packs the values that bindPhone later receives; the int type becomes a string when the
     * request is sent.
     */
    public static void intoActivity(FragmentActivity activity, String key, int type, String nick, String avatar) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra(KEY, key);
        intent.putExtra(TYPE, type);
        intent.putExtra(NICK, nick);
        intent.putExtra(AVATAR, avatar);
        activity.startActivity(intent);
    }


    @Override
    public BindPhonePresenter createPresneter() {
        return new BindPhonePresenter();
    }

    @Override
    public BindPhoneActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initView() {
        mBtnTv = findViewById(R.id.bindphone_code_tv);
        mPhoneEdt = findViewById(R.id.bindphone_phone_edt);
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mBackIv = findViewById(R.id.custom_title_back_iv);
        codeView = findViewById(R.id.verify_code_view);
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
        // A missing type extra yields 0.
        type = getIntent().getIntExtra(TYPE, 0);
    }

    @Override
    protected void initListener() {
        mBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a length check guards this tap; the presenter then applies
                // CheckModel.checkPhone, so an 11-character string that fails it gets a format
                // toast.
                if (getCodeClickable) {
                    String phone = getPhone();
                    getPresneter().getSms(phone);
                }
            }
        });

        mPhoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing the eleventh character enables the button, and a twelfth or a deletion
                // disables it. s.length() counts the raw text while getPhone trims it, so leading
                // or trailing spaces count here but are not sent.
                if (s.length() == 11) {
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

        // showLoading comes before bindPhone because the presenter dismisses the indicator in
        // finish or in its offline branch.
        codeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                showLoading();
                getPresneter().bindPhone(key, type+"", nick, avatar);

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
     * Cancels requests tagged with these names and stops the countdown, so no callback or tick
     * reaches the destroyed screen.
     */
    protected void onDestroy() {
        HttpUtils.getInstance().cancelHttpByName("sms");
        HttpUtils.getInstance().cancelHttpByName("bindPhone");
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    public String getPhone() {
        return mPhoneEdt.getText().toString().trim();
    }

    public String getCode() {
        return codeView.getEditContent();
    }

    public void countDownTimer() {
        // Cancelling a running countdown first keeps only one timer alive; a retry from the
        // failure popup calls getSms again, which restarts the 60 seconds here.
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeClickable = false;
                // Shows whole seconds left: 45,300 ms gives 45.
                mBtnTv.setText(getResources().getString(R.string.str_count_down_tip, millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                timer = null;
                // Uses the same rule as the text watcher: the button becomes active again only if
                // the number is still 11 characters.
                if (getPhone().length() == 11) {
                    getCodeClickable = true;
                }
                mBtnTv.setText(getResources().getString(R.string.str_reset_get_code));
            }
        }.start();
    }

    public void stopCountDownTimer() {
        // cancel does not run onFinish, so it is called directly to clear timer and restore the
        // label and button state.
        if (timer == null) return;
        timer.cancel();
        timer.onFinish();
    }

    /**
     * Anchor view for the presenter's network-failure popup.
     */
    public View getPopView() {
        return mBtnTv;
    }
}
