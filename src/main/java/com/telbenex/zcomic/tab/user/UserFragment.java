/*
 * Runs the user tab screen: it binds the profile rows, shows different content to logged-in and
 * logged-out users, and sends each tap either to another screen or to a popup. Login, nickname,
 * sex, password and read-mode state come from UserPresenter, which reads and writes the stored
 * profile and calls the server, then calls back here so the views are redrawn. initInstence and
 * initListener both use the views that initView binds. The fragment registers with EventBus in
 * initInstence and unregisters in onDestroy, and refreshes itself when login-status or money
 * events arrive while it is registered.
 */
package com.telbenex.zcomic.tab.user;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.telbenex.baselibrary.baseui.BaseMvpFragment;
import com.telbenex.baselibrary.size.DisplayUtil;
import com.telbenex.baselibrary.string.SpanUtils;
import com.telbenex.baselibrary.toast.ToastUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeMoney;
import com.telbenex.zcomic.tab.user.about.AboutActivity;
import com.telbenex.zcomic.tab.user.agreement.AgreementActivity;
import com.telbenex.zcomic.tab.user.bindcode.BindCodeActivity;
import com.telbenex.zcomic.tab.user.invitefirend.InviteFirendActivity;
import com.telbenex.zcomic.tab.user.money.MoneyActivity;
import com.telbenex.zcomic.tab.user.question.QuestionActivity;
import com.telbenex.zcomic.tab.user.resetpwd.RestPwdActivity;
import com.telbenex.zcomic.tab.user.setpwd.SetPwdActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * Acts as both the MVP view and the owner of its presenter: createView returns this fragment and
 * createPresneter builds a new UserPresenter.
 */
public class UserFragment extends BaseMvpFragment<UserFragment, UserPresenter> {


    /**
     * Flipped between 0 and 1 by setModel.
     */
    private int model = 0;
    private FrameLayout mMoneyLayout;
    private FrameLayout mReadModelLayout;
    private FrameLayout mAdviceLayout;
    private FrameLayout mResetPwdLayout;
    private FrameLayout mSexLayout;
    private FrameLayout mClearLayout;
    private FrameLayout mAboutLayout;
    private FrameLayout mAgreementLayout;

    private TextView mEixtTv;
    private TextView mNicknameTv;
    private ImageView mAvatarIv;
    private ImageView mReadModelIv;
    private TextView mCacheTv;
    private TextView mSexTv;
    private TextView mSetPwdTv;
    private ImageView mSureNickName;
    private ImageView mChangeNickName;
    /**
     * Each popup field holds the window most recently built by its method, so that the click
     * listeners created alongside it can dismiss it. Opening the same popup again replaces the
     * field.
     */
    private CustomPopWindow mCustomPopWindow;
    private CustomPopWindow mExitPopWindow;
    private CustomPopWindow mGotoLoginPopWindow;
    private FrameLayout mBindLayout;
    private FrameLayout mFriendLayout;
    private TextView mNickNameWelcome;
    private CustomPopWindow mGotoBindCodePopWindow;


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 设置view
     */
    @Override
    public UserFragment createView() {
        return this;
    }

    @Override
    public UserPresenter createPresneter() {
        return new UserPresenter();
    }

    @Override
    protected void initView(View v) {

        // Binds each view that later methods use. initInstence and initListener call methods on
        // these fields straight away.
        mMoneyLayout = (FrameLayout) v.findViewById(R.id.user_money_layout);
        mReadModelLayout = (FrameLayout) v.findViewById(R.id.user_read_model_layout);
        mAdviceLayout = (FrameLayout) v.findViewById(R.id.user_advice_layout);
        mResetPwdLayout = (FrameLayout) v.findViewById(R.id.user_reset_pwd_layout);
        mSexLayout = (FrameLayout) v.findViewById(R.id.user_sex_layout);
        mClearLayout = (FrameLayout) v.findViewById(R.id.user_clear_layout);
        mAboutLayout = (FrameLayout) v.findViewById(R.id.user_about_layout);
        mAgreementLayout = (FrameLayout) v.findViewById(R.id.user_agreement_layout);
        mEixtTv = (TextView) v.findViewById(R.id.user_exit_tv);
        mNicknameTv = (TextView) v.findViewById(R.id.user_nickname_tv);
        mAvatarIv = (ImageView) v.findViewById(R.id.user_avatar_iv);
        mReadModelIv = (ImageView) v.findViewById(R.id.user_read_model_iv);
        mCacheTv = (TextView) v.findViewById(R.id.user_huancun_tv);
        mSexTv = (TextView) v.findViewById(R.id.user_sex_tv);
        mSetPwdTv = (TextView) v.findViewById(R.id.user_reset_pwd_tv);
        mChangeNickName = (ImageView) v.findViewById(R.id.user_change_nickname_tv);
        mNickNameWelcome = (TextView) v.findViewById(R.id.user_nickname_welcome);
        mSureNickName = (ImageView) v.findViewById(R.id.user_sure_nickname_tv);
        mBindLayout = (FrameLayout) v.findViewById(R.id.user_bind_layout);
        mFriendLayout = (FrameLayout) v.findViewById(R.id.user_friend_layout);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initInstence() {
        // Paired with the unregister call in onDestroy. While the fragment is registered,
        // login-status and money events reach the @Subscribe methods on the main thread.
        EventBus.getDefault().register(this);
        setLoginStatusStyle();
        // A stored read mode of 1 shows the open switch icon, and any other value shows the closed
        // one.
        mReadModelIv.setImageResource(getPresneter().getReadModel() == 1 ? R.mipmap.ic_slide_open : R.mipmap.ic_slide_close);
        setSex();
        // Measures the cache directory on disk and writes the size label.
        setCache();


    }

    @Override
    protected void initListener() {
        mMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The money, advice, read-mode, password, bind and sex rows all need a logged-in
                // user. Otherwise they open the bottom go-to-login popup, anchored on the view
                // passed in.
                if (getPresneter().isLogin()) {
                    MoneyActivity.intoActivity(getActivity());
                } else {
                    showLoginPop(mAdviceLayout);
                }
            }
        });

        mAdviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresneter().isLogin()) {
                    QuestionActivity.intoActivity(getActivity());
                } else {
                    showLoginPop(mAdviceLayout);
                }

            }
        });


        mAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The about, agreement and invite-friend rows open their screens without checking
                // login.
                AboutActivity.intoActivity(getActivity());
            }
        });
        mAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementActivity.intoActivity(getActivity());
            }
        });

        mReadModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresneter().isLogin()) {
                    setReadModel();
                } else {
                    showLoginPop(mAdviceLayout);
                }
            }
        });

        mEixtTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPop();
            }
        });
        mAvatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the avatar only does something when the user is logged out, in which
                // case it goes straight to the login screen.
                if (!getPresneter().isLogin()) {
                    LoginActivity.intoActivity(getActivity());
                }
            }
        });


        //改变昵称
        mChangeNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取焦点
                mNicknameTv.setFocusable(true);
                mNicknameTv.setFocusableInTouchMode(true);
                mNicknameTv.requestFocus();
                mSureNickName.setVisibility(View.VISIBLE);
                mChangeNickName.setVisibility(View.GONE);//隐藏编辑按钮

            }
        });

        //确定更改昵称
        mSureNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNicknameTv.setFocusable(false);
                mNicknameTv.setFocusableInTouchMode(false);
                // A 16-character name is rejected here while a 15-character one passes. On either
                // rejection the saved nickname is put back in the text, but the confirm icon stays
                // shown.
                if (mNicknameTv.getText().toString().length() > 15) {
                    ToastUtil.toast("昵称太长啦ヾ(>ω<*)");
                    setNickName();// 重新设置自己的昵称
                } else if (TextUtils.isEmpty(mNicknameTv.getText().toString())) {
                    ToastUtil.toast("昵称不能为空ヾ(>ω<*)");
                    setNickName();// 重新设置自己的昵称
                } else {

                    // The icons swap back only on the valid path, before the presenter sends the
                    // new name to the server. The stored nickname changes only once the request
                    // succeeds.
                    mChangeNickName.setVisibility(View.VISIBLE);//显示编辑按钮
                    mSureNickName.setVisibility(View.GONE);//隐藏提交按钮
                    getPresneter().setNickName(mNicknameTv.getText().toString());//更新昵称
                }

            }
        });

        mResetPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresneter().isLogin()) {
                    // A stored non-empty password leads to the reset screen, and no password leads
                    // to the set-password screen.
                    if (getPresneter().isSetPwd()) {
                        RestPwdActivity.intoActivity(getActivity());
                    } else {
                        SetPwdActivity.intoActivity(getActivity());
                    }
                } else {
                    showLoginPop(mBindLayout);
                }
            }
        });


        mBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresneter().isLogin()) {
                    BindCodeActivity.intoActivity(getActivity());
                } else {
                    showLoginPop(mBindLayout);
                }
            }
        });

        mFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteFirendActivity.intoActivity(getActivity());
            }
        });

        mSexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresneter().isLogin()) {
                    selectSex();
                } else {
                    showLoginPop(mBindLayout);
                }
            }
        });

        mClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks the cache directory with delete set, which removes each file in it and in
                // its subdirectories; the returned size is ignored. The label is then set to 0M
                // directly, not measured again.
                getCacheSize(getActivity().getCacheDir(), true);
                mCacheTv.setText("0M");
                showToast(getActivity().getResources().getString(R.string.str_toast_cache_clear_success));
            }
        });


    }


    /**
     * 切换模式
     */
    public void setModel() {
        if (model == 0) {
            model = 1;
        } else {
            model = 0;
        }

    }

    /**
     * 设置阅读模式
     */

    public void setReadModel() {
        // Flips the stored read mode between 0 and 1 and shows the matching icon. Any stored value
        // other than 0 counts as on and becomes 0.
        if (getPresneter().getReadModel() == 0) {
            getPresneter().setReadModel(1);
            mReadModelIv.setImageResource(R.mipmap.ic_slide_open);
        } else {
            getPresneter().setReadModel(0);
            mReadModelIv.setImageResource(R.mipmap.ic_slide_close);
        }
    }


    /**
     * 设置昵称
     */
    public void setNickName() {
        // Reloads the nickname from local storage, which throws away any unsaved edit in the text
        // view.
        mNicknameTv.setText(new SpModel().getUserNickname());
    }


    /**
     * 设置登录状态的风格
     */
    public void setLoginStatusStyle() {
        // Called at start-up, after logout and on each login-status event, so it must set every
        // view that differs between the two states.
        if (getPresneter().isLogin()) {
            mNicknameTv.setText(new SpanUtils()
                    .append(getPresneter().getNickname()).setFontSizeDp(21).create()
            );
            mNicknameTv.setVisibility(View.VISIBLE);

            mNickNameWelcome.setText(new SpanUtils()
                    .append("阿娜达，欢迎回家ヾ(>ω<*)").setFontSizeDp(12).create()
            );
            mNickNameWelcome.setVisibility(View.VISIBLE);
            mChangeNickName.setVisibility(View.VISIBLE);
            mEixtTv.setVisibility(View.VISIBLE);
            mSexLayout.setVisibility(View.VISIBLE);
            // Asks the server for the balance again each time the logged-in style is applied.
            getPresneter().getMoney();
            mResetPwdLayout.setVisibility(View.VISIBLE);
            // Picks the avatar that matches the stored sex.
            setSex();
        } else {
            mSexLayout.setVisibility(View.GONE);
            // A logged-out user gets the grey avatar, a prompt in place of the nickname, and no
            // edit, exit or password rows.
            mAvatarIv.setImageResource(R.mipmap.ic_default_avatar_hui);
            mSureNickName.setVisibility(View.INVISIBLE);
            mNicknameTv.setText("快戳这里来打破次元壁\n(～￣▽￣)～");
            mNicknameTv.setTextSize(15f);
            mChangeNickName.setVisibility(View.INVISIBLE);
            mNicknameTv.setVisibility(View.VISIBLE);
            mNickNameWelcome.setVisibility(View.GONE);
            mEixtTv.setVisibility(View.GONE);
            mResetPwdLayout.setVisibility(View.GONE);
        }
        // The password row label follows the same check that the row's click uses to choose
        // between reset and set.
        if (getPresneter().isSetPwd()) {
            mSetPwdTv.setText(getActivity().getResources().getString(R.string.str_mine_resetpwd_tip));
        } else {
            mSetPwdTv.setText(getActivity().getResources().getString(R.string.str_mine_setpwd_tip));
        }
    }


    /**
     * 设置性别
     */
    public void setSex() {
        // The presenter returns one of three labels. The default branch gives the same avatar as
        // 保密, and logged-out users always get the grey avatar.
        if (getPresneter().isLogin()) {
            switch (getPresneter().getSex()) {
                case "男生":
                    mAvatarIv.setImageResource(R.mipmap.ic_man_avatar);
                    break;
                case "女生":
                    mAvatarIv.setImageResource(R.mipmap.ic_woman_avatar);
                    break;
                case "保密":
                    mAvatarIv.setImageResource(R.mipmap.ic_default_avatar);
                    break;
                default:
                    mAvatarIv.setImageResource(R.mipmap.ic_default_avatar);
            }
        } else {

            mAvatarIv.setImageResource(R.mipmap.ic_default_avatar_hui);
        }


        // The sex label is set from the presenter even when the user is logged out.
        mSexTv.setText(getPresneter().getSex());

    }

    /**
     * 设置缓存
     */
    public void setCache() {
        // Converts bytes to megabytes. For example, 3,145,728 bytes / 1024 / 1024 = 3.0, which is
        // formatted as "3.00" into the string resource.
        double cacheMb = getCacheSize(getActivity().getCacheDir(), false) / 1024.0 / 1024.0;
        mCacheTv.setText(getActivity().getResources().getString(R.string.str_mine_cache, String.format("%.2f", cacheMb)));
    }

    /**
     * 缓存文件大小，delete为true时删除缓存文件
     */
    private long getCacheSize(File dir, boolean delete) {
        // Recursively adds up the lengths of all files under dir. A directory that cannot be
        // listed gives a null array and adds 0.
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) return size;
        for (File file : files) {
            if (file.isDirectory()) {
                size += getCacheSize(file, delete);
            } else {
                size += file.length();
                // Only plain files are deleted; the subdirectories themselves are left in place.
                if (delete) file.delete();
            }
        }
        return size;
    }


    /**
     * 选择性别
     */
    public void selectSex() {
        // Builds a new bottom sheet each time it is called. Its option listeners refer to the
        // field assigned at the end of this method.
        LinearLayout mPopView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pop_sex, null);
        final TextView mPopSexManTv = (TextView) mPopView.findViewById(R.id.pop_sex_man_tv);
        final TextView mPopSexWomanTv = (TextView) mPopView.findViewById(R.id.pop_sex_woman_tv);
        final TextView mPopSexEmptyTv = (TextView) mPopView.findViewById(R.id.pop_sex_empty_tv);
        TextView mPopSexCanelTv = (TextView) mPopView.findViewById(R.id.pop_sex_cancel_tv);

        mPopSexManTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter stores the new sex locally before the request when online, so the
                // setSex call after dismissing already shows the new avatar. When offline the
                // presenter returns early and the old value is shown again.
                showLoading();
                getPresneter().setSex("男生");
                mCustomPopWindow.dissmiss();
                setSex();
            }
        });

        mPopSexWomanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                getPresneter().setSex("女生");
                mCustomPopWindow.dissmiss();
                setSex();
            }
        });

        mPopSexEmptyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                getPresneter().setSex("保密");
                mCustomPopWindow.dissmiss();
                setSex();
            }
        });

        mPopSexCanelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomPopWindow.dissmiss();
            }
        });

        // The sheet fills the screen width, sits at the bottom, and darkens the background to 0.7
        // alpha while it is open.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(mPopView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()
                .showAtLocation(mSexLayout, Gravity.BOTTOM, 0, 0);


    }


    /**
     * 退出登录
     */
    public void exitPop() {
        RelativeLayout mPopView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pop_exit, null);
        final TextView mPopExitCancelTv = (TextView) mPopView.findViewById(R.id.pop_exit_cancel_tv);
        final TextView mPopExitSureTv = (TextView) mPopView.findViewById(R.id.pop_exit_sure_tv);
        mPopExitCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mExitPopWindow.dissmiss();
            }
        });

        mPopExitSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored login data and redraws this screen as logged out.
                getPresneter().setExit();
                mExitPopWindow.dissmiss();

            }
        });


        // A fixed 305 x 131 dp dialog centred on the screen, using the exit text as its anchor.
        mExitPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(mPopView)
                .size(DisplayUtil.dp2px(getActivity(), 305), DisplayUtil.dp2px(getActivity(), 131)) //显示大小
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()
                .showAtLocation(mEixtTv, Gravity.CENTER, 0, 0);


    }

    /**
     * 显示跳转登录
     */
    public void showLoginPop(View parent) {
        LinearLayout mPopView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pop_goto_login, null);
        final TextView mPopGotoLoginCancelTv = (TextView) mPopView.findViewById(R.id.pop_goto_login_cancel_tv);
        final TextView mPopGotoLoginSureTv = (TextView) mPopView.findViewById(R.id.pop_goto_login_sure_tv);

        mPopGotoLoginCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGotoLoginPopWindow.dissmiss();
            }
        });
        mPopGotoLoginSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.intoActivity(getActivity());
                mGotoLoginPopWindow.dissmiss();
            }
        });

        // The popup is as wide as the display and 149 dp tall. It is shown at the bottom, using
        // the given parent as its anchor.
        mGotoLoginPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(mPopView)
                .size(getActivity().getWindowManager().getDefaultDisplay().getWidth(), DisplayUtil.dp2px(getActivity(), 149)) //显示大小
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度

                .create()
                .showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Gives the presenter an anchor view for its network-failure popup.
     */
    public View getPopView() {
        return mSexLayout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Measures the cache size again and reloads the read-mode icon each time the fragment is
        // shown or hidden, because another screen may have changed them.
        setCache();
        if (getPresneter().getReadModel() == 1) {
            mReadModelIv.setImageResource(R.mipmap.ic_slide_open);
        } else {
            mReadModelIv.setImageResource(R.mipmap.ic_slide_close);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeLoginStatus event) {
        // Reapplies the full logged-in or logged-out style when a login-status event arrives.
        setLoginStatusStyle();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMoneyEvent(MessageChangeMoney event) {
        // A money-change event only starts a new balance fetch; the result is stored by the
        // presenter and not shown here.
        getPresneter().getMoney();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
