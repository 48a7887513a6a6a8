/*
 * Collects a new password on the step that follows email verification, carrying the email and code
 * it was started with. intoActivity packs both values into the Intent and initInstence reads them
 * back. Clicking the button shows loading and hands email, code and both trimmed password entries
 * to the presenter's updatePwd. Back closes the screen through AppManager, and onDestroy cancels
 * requests tagged "forgetPwd". initView must run before initInstence, because setTitle writes to
 * the title view that initView looks up.
 */
package com.telbenex.zcomic.login.forgetpwd.email;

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

public class UpdatePwdEmailActivity extends BaseMvpActivity<UpdatePwdEmailActivity,UpdatePwdEmailPresenter>{


    /**
     * The same instance serves as the MVP view from createView and as the Activity passed to
     * StatusBarUtil and AppManager.
     */
    private UpdatePwdEmailActivity context=this;


    /**
     * Extra keys written in intoActivity and read back in initInstence; the two must stay
     * identical or the values arrive as null.
     */
    public static final String EMAIL = "email";
    public static final String CODE = "code";

    /**
     * Null when the matching extra is missing; forwarded to the presenter unchanged.
     */
    private String email;
    private String code;

    private TextView mBtnTv;
    private EditText mPwdEdt;
    private EditText mRePwdEdt;
    private TextView mTitleTv;
    private ImageView mBackIv;



    public static void intoActivity(FragmentActivity fragmentActivity,String email,String code) {
        Intent intent=new Intent(fragmentActivity, UpdatePwdEmailActivity.class);
        intent.putExtra(EMAIL,email);
        intent.putExtra(CODE,code);
        fragmentActivity.startActivity(intent);
    }


    @Override
    public UpdatePwdEmailPresenter createPresneter() {
        return new UpdatePwdEmailPresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    public UpdatePwdEmailActivity createView() {
        return context;
    }


    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_email_pwd);
    }

    @Override
    protected void initView() {
        mBtnTv= (TextView) findViewById(R.id.update_pwd_email_code_tv);
        mPwdEdt= (EditText) findViewById(R.id.update_pwd_email_edt);
        mRePwdEdt= (EditText) findViewById(R.id.update_pwd_email_agin_edt);
        mTitleTv= (TextView) findViewById(R.id.custom_title_title_tv);
        mBackIv= (ImageView) findViewById(R.id.custom_title_back_iv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // Dereferences mTitleTv, so a null here means initView has not yet run.
        setTitle(getResources().getString(R.string.str_title_update_pwd));
        Intent intent=getIntent();
        email=intent.getStringExtra(EMAIL);
        code=intent.getStringExtra(CODE);
    }

    @Override
    protected void initListener() {
        mBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Both fields are sent as typed; this class does not check that they match or are
                // non-empty.
                getPresneter().updatePwd(email,code, getPwd(),getRePwd());
            }
        });


        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });
    }

    public void setTitle(String title){
        mTitleTv.setText(title);
    }

    public String getPwd(){
        // Trimming means leading or trailing spaces never reach the presenter; an empty field
        // yields "".
        return  mPwdEdt.getText().toString().trim();
    }
    public String getRePwd(){
        return  mRePwdEdt.getText().toString().trim();
    }

    public View getPopView(){
        return mBtnTv;
    }

    @Override
    protected void onDestroy() {
        //按照Tag取消网络请求
        HttpUtils.getInstance().cancelHttpByName("forgetPwd");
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
