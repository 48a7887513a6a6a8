/*
 * Shows the user agreement. On start it shows a loading indicator and asks AgreementPresenter for
 * the text, which arrives through setAgreement and is rendered as HTML. initView must run before
 * initInstence and initListener, which use the title and back views it looks up. When the screen
 * is destroyed, HTTP work registered under the name "agreement" is cancelled.
 */
package com.telbenex.zcomic.tab.user.agreement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;

public class AgreementActivity extends BaseMvpActivity<AgreementActivity, AgreementPresenter> {

    private AgreementActivity context = this;

    private TextView mTitleTv;
    private ImageView mBackIv;
    private TextView mAgreementTv;

    public static void intoActivity(FragmentActivity context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    public AgreementPresenter createPresneter() {
        return new AgreementPresenter();
    }

    @Override
    public AgreementActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    protected void initView() {
        StatusBarUtil.hideStatusBar(context);
        mAgreementTv = (TextView) findViewById(R.id.agreement_content_tv);
        mTitleTv = (TextView) findViewById(R.id.custom_title_title_tv);
        mBackIv = (ImageView) findViewById(R.id.custom_title_back_iv);
    }

    @Override
    protected void initInstence() {
        setTitle(getResources().getString(R.string.str_title_agreement));
    }

    @Override
    protected void initData() {
        // The loading indicator is shown before the request is made, so it covers the wait for the
        // result.
        showLoading();
        getPresneter().getAgreement();
    }

    @Override
    protected void initListener() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });
    }

    /**
     * The guard means a call made before initView has found the TextView is ignored instead of
     * throwing. The content is parsed as HTML, so tags such as <b> become styled text.
     */
    public void setAgreement(String content) {
        if (mAgreementTv == null) {
            return;
        }
        mAgreementTv.setText(Html.fromHtml(content));
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * Returns the agreement TextView, which is null until initView runs.
     */
    public View getPopView() {
        return mAgreementTv;
    }

    @Override
    protected void onDestroy() {
        // Cancellation runs before super.onDestroy(), while the activity is still intact.
        HttpUtils.getInstance().cancelHttpByName("agreement");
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
