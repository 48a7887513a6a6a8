/*
 * Screen for setting a password by typing it twice. Two watchers compare the trimmed fields and
 * enable the submit button only when they match. A click on the enabled button shows loading and
 * calls SetPwdPresenter.setPwd(). The getCodeClickable flag is the only state shared between the
 * watchers and the click handler, and createView returns this same activity as the view. HTTP work
 * named "setPwd" is cancelled on destroy.
 */
package com.telbenex.zcomic.tab.user.setpwd;

import android.content.Intent;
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
import com.telbenex.zcomic.R;

public class SetPwdActivity extends BaseMvpActivity<SetPwdActivity, SetPwdPresenter> {


    /**
     * Keeps a reference to this instance for the anonymous listeners and createView.
     */
    private SetPwdActivity context = this;
    /**
     * Stays false, its Java default, until a watcher finds both fields equal, so early clicks are
     * ignored.
     */
    private boolean getCodeClickable;
    private TextView mTitleTv, mBtnTv;
    private EditText mPwdEdt, mRePwdEdt;
    private ImageView mBackIv;

    /**
     * 启动当前Activity
     */
    public static void intoActivity(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, SetPwdActivity.class));
    }

    @Override
    public SetPwdPresenter createPresneter() {
        return new SetPwdPresenter();
    }

    @Override
    public SetPwdActivity createView() {
        // The activity serves as its own view object.
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_pwd);
    }

    @Override
    protected void initView() {
        // Binds the views that initInstence and initListener use, so this must run before them.
        mBtnTv = findViewById(R.id.setpwd_code_tv);
        mPwdEdt = findViewById(R.id.setpwd_pwd_edt);
        mRePwdEdt = findViewById(R.id.setpwd_pwd_agin_edt);
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mBackIv = findViewById(R.id.custom_title_back_iv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // Depends on mTitleTv from initView being set.
        setTitle(getResources().getString(R.string.str_title_set_pwd));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is ignored unless the last edit left the two fields matching.
                if (getCodeClickable) {
                    showLoading();
                    getPresneter().setPwd();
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

        mPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the reset screen, there is no emptiness check here, only equality.
                // Example: "a1" and "a1" enable the button, while "a1" and "a2" disable it.
                if (getPwd().equals(getRePwd())) {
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
                // Same comparison, repeated so that whichever field is edited last decides the
                // button state.
                if (getPwd().equals(getRePwd())) {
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

    public String getPwd() {
        // Trimmed text, so "a1 " and "a1" count as the same password.
        return mPwdEdt.getText().toString().trim();
    }

    public String getRePwd() {
        return mRePwdEdt.getText().toString().trim();
    }

    public View getPopView() {
        // Exposes the submit button view to callers outside the activity.
        return mBtnTv;
    }

    @Override
    protected void onDestroy() {
        // Cancels HTTP work registered under "setPwd" before the base teardown runs.
        HttpUtils.getInstance().cancelHttpByName("setPwd");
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
