/*
 * Runs the invite-friends screen and routes its taps. The layout is set, the views are found, the
 * status bar is hidden and the title text is set. The invite button asks the presenter whether the
 * user is logged in. If so, the presenter opens its share popup; if not, a bottom popup offers to
 * go to the login screen. Activity results go to the presenter first; a successful result for
 * request code 2019 is then sent on as an image through a system share chooser.
 */
package com.telbenex.zcomic.tab.user.invitefirend;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.zhouwei.library.CustomPopWindow;
import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.size.DisplayUtil;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.tab.user.invitefirendrecord.InviteFirendRecordActivity;

public class InviteFirendActivity extends BaseMvpActivity<InviteFirendActivity, InviteFirendPresenter> {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mInviteBtnTv;
    /**
     * Holds this activity. It is used as the Context in listeners and popups, and is returned by
     * createView as the MVP view.
     */
    private InviteFirendActivity context = this;
    /**
     * Reassigned on every showLoginPop call. The popup's buttons dismiss whichever popup is stored
     * here when they are clicked, so only the latest one is reachable.
     */
    private CustomPopWindow mGotoLoginPopWindow;


    /**
     * Static launcher, so callers need not build the Intent themselves.
     */
    public static void intoActivity(FragmentActivity fragmentActivity) {
        fragmentActivity.startActivity(new Intent(fragmentActivity, InviteFirendActivity.class));
    }

    @Override
    public InviteFirendPresenter createPresneter() {
        return new InviteFirendPresenter();
    }

    @Override
    public InviteFirendActivity createView() {
        // Returning this activity means the presenter's getView() yields this screen, which the
        // presenter hands to ShareModel as the popup host.
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_firend);
    }

    @Override
    protected void initView() {
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mInviteBtnTv = findViewById(R.id.invite_friend_tv);
        mBackIv = findViewById(R.id.custom_title_back_iv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // setTitle writes to mTitleTv, so this needs initView to have run first, or it throws a
        // NullPointerException.
        setTitle(getResources().getString(R.string.str_title_invitecode));
    }

    @Override
    protected void initData() {

    }




    @Override
    protected void initListener() {
        // Closes the screen through AppManager rather than calling finish() directly.
        mBackIv.setOnClickListener(v -> AppManager.getAppManager().finishActivity(context));
        findViewById(R.id.invite_record_tv).setOnClickListener(v -> InviteFirendRecordActivity.intoActivity(context));
        mInviteBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag decides the path: share popup when logged in, otherwise the login
                // prompt anchored on the same button.
                if (getPresneter().isLogin()) {
                    getPresneter().share(mInviteBtnTv);
                } else {
                    showLoginPop(mInviteBtnTv);
                }
            }
        });
    }

    /**
     * 设置title
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void showLoginPop(View v) {
        // Inflated with no parent, so the popup builder sets the final size.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_goto_login, null);
        TextView cancelTv = (TextView) layout.findViewById(R.id.pop_goto_login_cancel_tv);
        TextView sureTv = (TextView) layout.findViewById(R.id.pop_goto_login_sure_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGotoLoginPopWindow.dissmiss();
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.intoActivity(context);
                mGotoLoginPopWindow.dissmiss();
            }
        });
        // The popup is the full display width and 149dp tall. The background is dimmed at 0.7
        // alpha, and it is shown at the bottom of the window that holds v.
        mGotoLoginPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(layout)
                .size(getWindowManager().getDefaultDisplay().getWidth(), DisplayUtil.dp2px(context, 149.0f))
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result code is checked, so ShareModel sees every result, including
        // cancelled ones.
        getPresneter().onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2019: {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享至：");
                    intent.putExtra(Intent.EXTRA_STREAM, data.getData());
                    Intent chooser = Intent.createChooser(intent, "分享至：");
                    context.startActivity(chooser);
                    break;
                }
            }
        }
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
