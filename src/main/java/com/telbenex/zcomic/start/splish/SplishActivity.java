/*
 * Full-screen splash pager: the activity hides the status bar, inflates activity_splish and fills
 * its ViewPager with fragments supplied by SplishPresenter. The base hooks split the work:
 * initView looks up the pager, initInstence hides the status bar, and initData builds the adapter
 * and shows the first page.
 */
package com.telbenex.zcomic.start.splish;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.start.splish.adapter.MyAdapter;

public class SplishActivity extends BaseMvpActivity<SplishActivity,SplishPresenter> {

    private SplishActivity context = this;
    private ViewPager mVp;

    /**
     * Launches this screen from any FragmentActivity with a plain intent that carries no extras.
     */
    public static void intoActivity(FragmentActivity activity){
        Intent intent = new Intent(activity,SplishActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public SplishPresenter createPresneter() {
        return new SplishPresenter();
    }

    @Override
    public SplishActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splish);
    }

    @Override
    protected void initView() {
        mVp = findViewById(R.id.splish_vp);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
    }

    @Override
    protected void initData() {
        startSplish();
    }

    @Override
    protected void initListener() {
    }

    //开始闪屏
    public void startSplish(){
        // Needs mVp to be set by initView first, or setAdapter fails on null. Each call builds a
        // new adapter over a new fragment list from the presenter.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(),getPresneter().getSplishFragments());
        mVp.setAdapter(adapter);
        // Index 0 is SplishOneFragment, the first entry the presenter adds.
        mVp.setCurrentItem(0);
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
