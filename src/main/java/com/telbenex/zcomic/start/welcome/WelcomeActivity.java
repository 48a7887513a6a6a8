/*
 * Launch screen that shows the welcome layout with the status bar hidden, then gives control to
 * WelcomePresenter through welcomeInitLogic. It offers three navigation methods, for the main,
 * splash and sex-selection screens. Each one opens its target screen and then finishes this
 * activity through AppManager.
 */
package com.telbenex.zcomic.start.welcome;

import android.os.Bundle;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.start.selectsex.SelectSexActivity;
import com.telbenex.zcomic.start.splish.SplishActivity;

public class WelcomeActivity extends BaseMvpActivity<WelcomeActivity, WelcomePresenter> {

    /**
     * Holds this activity so the navigation calls and createView can pass it as a Context and as
     * the MVP view.
     */
    private WelcomeActivity context = this;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public WelcomePresenter createPresneter() {
        return new WelcomePresenter();
    }

    @Override
    public WelcomeActivity createView() {
        // The presenter is bound to this same activity instance, so calls from the presenter land
        // on the goto methods below.
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // Runs after the layout is set and the status bar is hidden, so any screen the presenter
        // picks opens from a fully set-up welcome screen.
        getPresneter().welcomeInitLogic();
    }

    /**
     * 跳转到MainActivity
     */
    public void gotoMainActivity() {
        MainActivity.intoActivity(context);
        // The next screen is started first and only then is this activity finished.
        AppManager.getAppManager().finishActivity(context);
    }

    public void gotoSplishActivity() {
        SplishActivity.intoActivity(context);
        AppManager.getAppManager().finishActivity(context);
    }

    public void gotoSelectSexActivity() {
        SelectSexActivity.intoActivity(context);
        AppManager.getAppManager().finishActivity(context);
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
