/*
 * Shows the app's about screen: a title bar with a back button, and the app version. The base
 * activity's hooks build it up: initLayout sets the layout, initView looks up the three views,
 * initInstence fills the title and version, and initListener wires the back button. initInstence
 * and initListener use fields that initView assigns, so initView must run first.
 */
package com.telbenex.zcomic.tab.user.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.app.AppUtil;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;

public class AboutActivity extends BaseMvpActivity<AboutActivity, AboutPresenter> {

    /**
     * Holds this same instance, so the anonymous click listener and createView can hand it out.
     */
    private AboutActivity context = this;

    private TextView mTitleTv;
    private ImageView mBackIv;
    private TextView mVersionTv;

    /**
     * Starts the screen with a plain Intent; it reads no extras.
     */
    public static void intoActivity(FragmentActivity context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public AboutPresenter createPresneter() {
        return new AboutPresenter();
    }

    @Override
    public AboutActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initView() {
        mTitleTv = (TextView) findViewById(R.id.custom_title_title_tv);
        mVersionTv = (TextView) findViewById(R.id.about_version_tv);
        mBackIv = (ImageView) findViewById(R.id.custom_title_back_iv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // The title comes from a string resource rather than a literal.
        setTitle(getResources().getString(R.string.str_title_about));
        // Prefixes the version name with "V", so a version name of 1.2.0 is shown as V1.2.0.
        setVsersion("V" + AppUtil.getAppVersionName());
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
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setVsersion(String version) {
        mVersionTv.setText(version);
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
