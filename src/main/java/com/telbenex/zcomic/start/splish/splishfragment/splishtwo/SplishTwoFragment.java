/*
 * Holds the second splash page, whose single button hands each tap to the presenter to leave the
 * splash flow for the sex-selection screen. The fragment does no work itself and only wires the
 * view to the presenter. initView must look up mBtn before initListener attaches the click handler
 * to it.
 */
package com.telbenex.zcomic.start.splish.splishfragment.splishtwo;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telbenex.baselibrary.baseui.BaseMvpFragment;
import com.telbenex.zcomic.R;

public class SplishTwoFragment extends BaseMvpFragment<SplishTwoFragment, SplishTwoPresenter> {

    private AppCompatActivity context = (AppCompatActivity) getActivity();
    private TextView mBtn;

    @Override
    public SplishTwoPresenter createPresneter() {
        return new SplishTwoPresenter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void initView(View v) {
        // Looks the button up in the inflated page view passed in, not in the activity.
        mBtn = v.findViewById(R.id.splish_fm_btn);
    }

    @Override
    protected void initListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is left to the presenter, so this fragment never starts activities
                // directly.
                getPresneter().gotoNextActivity();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initInstence() {

    }

    @Override
    public SplishTwoFragment createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splish_two;
    }

}
