/*
 * Screen for changing a password when the current one is known. Watchers on the three text fields
 * enable a submit button only when the current password is non-empty and the new password equals
 * its repeat. A click on the enabled button shows loading and calls RestPwdPresenter.resetPwd().
 * The getCodeClickable flag is the state shared by the watchers and the click handler, and
 * createView returns this same activity as the view. On destroy, HTTP work named "resetPwd" is
 * cancelled.
 */
package com.telbenex.zcomic.tab.user.resetpwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.telbenex.baselibrary.string.StrUtils;
import com.telbenex.zcomic.R;

public class RestPwdActivity extends BaseMvpActivity<RestPwdActivity, RestPwdPresenter> {


    /**
     * Holds this instance so the anonymous listeners and createView can refer to the activity.
     */
    private RestPwdActivity context = this;
    /**
     * Gate read by the submit click; Java starts it at false, so clicks do nothing until a watcher
     * has seen a valid combination.
     */
    private boolean getCodeClickable;
    private TextView mTitleTv, mBtnTv;
    private EditText mOldPwdEdt, mPwdEdt, mRePwdEdt;
    private ImageView mBackIv;

    /**
     * 启动当前Activity
     */
    public static void intoActivity(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, RestPwdActivity.class));
    }

    @Override
    public RestPwdPresenter createPresneter() {
        return new RestPwdPresenter();
    }

    @Override
    public RestPwdActivity createView() {
        // Returns the activity itself, so the view and the activity are one object.
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rest_pwd);
    }

    @Override
    protected void initView() {
        // Binds the fields; initInstence and initListener dereference them, so this has to run
        // before both.
        mBtnTv = findViewById(R.id.resetpwd_code_tv);
        mOldPwdEdt = findViewById(R.id.resetpwd_oldpwd_edt);
        mPwdEdt = findViewById(R.id.resetpwd_pwd_edt);
        mRePwdEdt = findViewById(R.id.resetpwd_pwd_agin_edt);
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mBackIv = findViewById(R.id.custom_title_back_iv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // setTitle writes to mTitleTv, so this fails with a null view if initView has not run yet.
        setTitle(getResources().getString(R.string.str_title_reset_pwd));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the flag is false the click is swallowed, so the presenter is never called
                // with mismatched input.
                if (getCodeClickable) {
                    showLoading();
                    getPresneter().resetPwd();
                }
            }
        });

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen through AppManager.
                AppManager.getAppManager().finishActivity(context);
            }
        });
        mOldPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: old "abc", new "x1 " and repeat "x1" both trim to "x1", so the button
                // is enabled; an empty old field disables it whatever the other two hold.
                if (!StrUtils.isEmpty(getOldPwd()) && getNewPwd().equals(getNewRePwd())) {
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_click_btn));
                    // Only this watcher sets the text colour to black; the other two change just
                    // the background.
                    mBtnTv.setTextColor(Color.parseColor("#000000"));
                    getCodeClickable = true;
                } else {
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_unclick_btn));
                    getCodeClickable = false;
                }
            }
        });

        mPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the old-password watcher, re-run because an edit to any of the
                // three fields can change the outcome.
                if (!StrUtils.isEmpty(getOldPwd()) && getNewPwd().equals(getNewRePwd())) {
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_click_btn));
                    getCodeClickable = true;
                } else {
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_unclick_btn));
                    getCodeClickable = false;
                }
            }
        });

        mRePwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Third copy of the rule, so typing the repeat last still updates the button.
                if (!StrUtils.isEmpty(getOldPwd()) && getNewPwd().equals(getNewRePwd())) {
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_click_btn));
                    getCodeClickable = true;
                } else {
                    mBtnTv.setBackground(getResources().getDrawable(R.drawable.dra_commom_unclick_btn));
                    getCodeClickable = false;
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public String getOldPwd() {
        // Trimmed, so leading or trailing spaces never count toward emptiness or matching.
        return mOldPwdEdt.getText().toString().trim();
    }

    public String getNewPwd() {
        return mPwdEdt.getText().toString().trim();
    }

    public String getNewRePwd() {
        return mRePwdEdt.getText().toString().trim();
    }

    public View getPopView() {
        // Exposes the submit button view to callers outside the activity.
        return mBtnTv;
    }

    @Override
    protected void onDestroy() {
        // Cancels HTTP work registered under "resetPwd" before the base class tears the activity
        // down.
        HttpUtils.getInstance().cancelHttpByName("resetPwd");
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
