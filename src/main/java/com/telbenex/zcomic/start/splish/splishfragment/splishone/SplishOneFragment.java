/*
 * Holds the first splash page with no behaviour of its own: it supplies its presenter, returns
 * itself as the view and names its layout, and every init hook is empty, so the page shows only
 * what the layout contains.
 */
package com.telbenex.zcomic.start.splish.splishfragment.splishone;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telbenex.baselibrary.baseui.BaseMvpFragment;
import com.telbenex.zcomic.R;

public class SplishOneFragment extends BaseMvpFragment<SplishOneFragment,SplishOnePresenter> {

    private AppCompatActivity context = (AppCompatActivity) getActivity();

    @Override
    public SplishOnePresenter createPresneter() {
        return new SplishOnePresenter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public SplishOneFragment createView() {
        // Returns the fragment itself as the view the base class pairs with the presenter.
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splish_one;
    }

    @Override
    protected void initView(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initInstence() {

    }

    @Override
    protected void initListener() {

    }


}
