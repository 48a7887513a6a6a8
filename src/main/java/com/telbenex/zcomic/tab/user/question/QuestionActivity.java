/*
 * Feedback screen where the user types a question and sends it. Through the base MVP class,
 * createPresneter supplies the presenter, and createView returns the activity itself, so the
 * presenter can read the input and find a popup anchor through the public methods. Tapping submit
 * shows a loading indicator and hands off to the presenter. Destroying the screen cancels the HTTP
 * request named "questionSubmit". initView must run before initInstence and initListener, because
 * both use the views it binds.
 */
package com.telbenex.zcomic.tab.user.question;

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

/**
 * 描述：意见反馈界面
 */

public class QuestionActivity extends BaseMvpActivity<QuestionActivity,QuestionPresenter> {

    private QuestionActivity context = this;

    /**
     * Starts this screen from any fragment activity without extras.
     */
    public static void intoActivity(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity,QuestionActivity.class);
        fragmentActivity.startActivity(intent);
    }

    private EditText mQuestionEdt;
    private TextView mSubmitTv;
    private TextView mTitleTv;
    private ImageView mBackIv;

    @Override
    public QuestionPresenter createPresneter() {
        return new QuestionPresenter();
    }

    @Override
    public QuestionActivity createView() {
        // The activity acts as its own view, so presenter callbacks land directly on this
        // instance.
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_question);
    }

    @Override
    protected void initView() {
        mQuestionEdt = findViewById(R.id.question_content_edt);
        mSubmitTv = findViewById(R.id.question_submit_tv);
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mBackIv = findViewById(R.id.custom_title_back_iv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // mTitleTv must already be bound by initView, or setTitle throws a NullPointerException.
        setTitle(getResources().getString(R.string.str_title_question));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitQuestion takes no arguments, so the presenter has to pull the text from
                // this view itself.
                showLoading();
                getPresneter().submitQuestion();
            }
        });
    }


    /**
     * 设置title
     */
    public void setTitle(String title){
        mTitleTv.setText(title);
    }

    /**
     * 获取提问的内容
     */
    public String getQuestionContent() {
        // Trimming means input made only of whitespace comes back as an empty string.
        return mQuestionEdt.getText().toString().trim();
    }

    /**
     * 获取pop的父view
     */
    public View getPopView() {
        // The submit button doubles as the anchor view for popups.
        return mSubmitTv;
    }

    @Override
    protected void onDestroy() {
        // Cancels the request registered under this name before the activity is torn down.
        HttpUtils.getInstance().cancelHttpByName("questionSubmit");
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
