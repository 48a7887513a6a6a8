/*
 * Shows two popups over an activity: a full-screen network-failure notice with a retry action, and
 * an invite prompt gated by stored preferences. Both store the shown window in mPop, which their
 * click handlers dismiss.
 */
package com.telbenex.zcomic.model;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.android.material.button.MaterialButton;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.start.main.MainActivity;

public class PopModel {
    /**
     * Holds the last popup shown by either method; handlers read the field when clicked, so they
     * dismiss whichever popup was shown last.
     */
    private CustomPopWindow mPop;

    public interface RestCallBack {
        public void callback();
    }

    /**
     * 显示网络不可用弹框
     *
     * @param view
     * @param activity
     * @param callBack
     */
    public void showNetworkFailPop(View view, FragmentActivity activity, RestCallBack callBack) {
        FrameLayout mPopView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.pop_network_fail, null);
        TextView mTextView = mPopView.findViewById(R.id.pop_network_fail_tv);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Test", "onClick: 点击");
                // The callback runs before the popup closes. The popup fills the screen and
                // ignores outside touches, so this text is the only way to close it.
                callBack.callback();
                mPop.dissmiss();
            }
        });
        mPop = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(mPopView)
                .size(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                .enableOutsideTouchableDissmiss(false)
                .create()
                .showAsDropDown(view);
    }

    /**
     * 显示邀请弹窗
     *
     * @param view
     * @param context
     */
    public void showInvitePop(View view, FragmentActivity context) {
        SpModel spModel = new SpModel();
        // Returns without showing when the user opted out or is not logged in; these preference
        // checks run before the null checks on the arguments.
        if (spModel.getUserInviteNoShow()) {
            return;
        }
        if (!spModel.getIsLoginStatus()) {
            return;
        }
        if (view == null || context == null) {
            return;
        }

        ConstraintLayout mPopView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.pop_invite, null);
        ImageView mCloseBtn = mPopView.findViewById(R.id.pop_invite_close_iv);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dissmiss();
            }
        });
        MaterialButton mInviteBtn = mPopView.findViewById(R.id.pop_invite_goto_btn);
        mInviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).setTabIndex(2);
                mPop.dissmiss();
            }
        });
        MaterialButton mInviteNoShowBtn = mPopView.findViewById(R.id.pop_invite_no_tip_btn);
        mInviteNoShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpModel spModel = new SpModel();
                // Saves the opt-out, so every later showInvitePop call returns at the first check.
                spModel.setUserInviteNoShow();
                mPop.dissmiss();
            }
        });

        // Centered over the given view, with the rest of the screen dimmed to 0.7 alpha.
        mPop = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(mPopView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
