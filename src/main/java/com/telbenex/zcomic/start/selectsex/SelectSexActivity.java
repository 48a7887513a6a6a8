/*
 * Shows a screen where the user taps one of two images or a skip label, saves a matching value
 * through the presenter, then opens the main screen and closes itself. initInstence puts the
 * finish button in its inactive state, with no click listener. Tapping either image swaps the
 * images on both views, activates the finish button and saves that image's label. The skip text
 * saves a fixed label and leaves at once. The finish button only navigates, so the saved value is
 * the one from the image tapped last.
 */
package com.telbenex.zcomic.start.selectsex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.start.main.MainActivity;

public class SelectSexActivity extends BaseMvpActivity<SelectSexActivity,SelectSexPresenter> {

    private SelectSexActivity context = this;
    private ImageView mManIv,mWomanIv;
    private TextView mFinishBtn;
    private TextView mJumpTv;

    /**
     * Static entry point, so callers open this screen without building the intent themselves.
     */
    public static void intoActivity(FragmentActivity activity){
        Intent intent = new Intent(activity,SelectSexActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public SelectSexPresenter createPresneter() {
        return new SelectSexPresenter();
    }

    @Override
    public SelectSexActivity createView() {
        // Hands the activity itself to the base class as the view paired with the presenter.
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_sex);
    }

    @Override
    protected void initView() {
        mJumpTv = findViewById(R.id.select_sex_jump_tv);
        mFinishBtn = findViewById(R.id.select_sex_finish_tv);
        mManIv = findViewById(R.id.select_sex_man_iv);
        mWomanIv = findViewById(R.id.select_sex_woman_iv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // Relies on mFinishBtn having been found already; otherwise the background and listener
        // calls would have no view to act on.
        setFinishBtnUnClicked();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mJumpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip path saves a fixed label and never needs an image to be tapped first.
                getPresneter().setUserSex("保密");
                closeAndGotoMain();
            }
        });
        mManIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMan();
            }
        });
        mWomanIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWoman();
            }
        });
    }

    /**
     * Starts the main screen first, then finishes this activity through AppManager, so going back
     * from the main screen does not land here again.
     */
    public void closeAndGotoMain(){
        MainActivity.intoActivity(context);
        AppManager.getAppManager().finishActivity(context);
    }

    /**
     * Background and listener are set together, so the active look always comes with a working tap
     * that navigates.
     */
    public void setFinishBtnClicked(){
        mFinishBtn.setBackgroundResource(R.drawable.dra_splish_finish_clicked);
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndGotoMain();
            }
        });
    }

    public void setFinishBtnUnClicked(){
        mFinishBtn.setBackgroundResource(R.drawable.dra_splish_finish_unclicked);
        // A null listener turns the button off, so it ignores taps until an image is chosen.
        mFinishBtn.setOnClickListener(null);
    }

    /**
     * Each tap replaces the finish listener with a new one and saves the label again, so tapping
     * repeatedly leaves one listener and the latest value.
     */
    public void selectMan(){
        mManIv.setImageResource(R.mipmap.ic_man_select);
        mWomanIv.setImageResource(R.mipmap.ic_woman);
        setFinishBtnClicked();
        getPresneter().setUserSex("男生");
    }

    public void selectWoman(){
        mManIv.setImageResource(R.mipmap.ic_man);
        mWomanIv.setImageResource(R.mipmap.ic_woman_select);
        setFinishBtnClicked();
        getPresneter().setUserSex("女生");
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
