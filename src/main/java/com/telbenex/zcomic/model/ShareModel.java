/*
 * Shows a bottom share sheet, fetches the user's invite link, and hands it to the system chooser,
 * which is started for result with SHARE_REQUEST_CODE. The host must forward onActivityResult
 * here. When that code comes back, the model counts the share as done, claims the share reward if
 * SpModel holds a comic id, and reports success. The callback given to showSharePop is kept in a
 * field and read later by share and onActivityResult, so each instance tracks one share at a time.
 */
package com.telbenex.zcomic.model;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.example.zhouwei.library.CustomPopWindow;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeMoney;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享：取邀请链接，用系统分享面板分享；分享漫画（SpModel.getShareComicId()不为空）时领取分享奖励
 */
public class ShareModel {
    //2019已被InviteFirendActivity/MainActivity用作选图请求码
    public static final int SHARE_REQUEST_CODE = 2020;
    private HttpModel httpModel = new HttpModel();
    private SpModel spModel = new SpModel();
    /**
     * Both click listeners are created before this field is set. They dismiss the popup only on a
     * click, by which time the builder chain has already assigned it.
     */
    private CustomPopWindow mPop;
    /**
     * Set by showSharePop; while it is still null, onActivityResult returns early.
     */
    private ShareCallBack callBack;

    public interface ShareCallBack {
        void onShareSuccess();

        void onShareCancel();

        void onShareFailed(String msg);
    }

    public void showSharePop(View view, final FragmentActivity activity, final ShareCallBack callBack) {
        this.callBack = callBack;
        // Inflated without a parent, so the layout size comes from the builder's size() call.
        LinearLayout mPopView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.pop_share, null);
        mPopView.findViewById(R.id.pop_share_friend_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dissmiss();
                share(activity);
            }
        });
        mPopView.findViewById(R.id.pop_share_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dissmiss();
            }
        });
        // The popup spans the full width at content height, sits at the bottom of the given view's
        // window, and dims the background to 0.7 alpha.
        mPop = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(mPopView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //取邀请链接，打开系统分享
    private void share(final FragmentActivity activity) {
        // The chooser opens only after the link arrives. The failure message begins with a comma
        // because callers append it to their own failure text.
        httpModel.getQrCodeUrl(spModel.getUserId(), new HttpUtils.NetworkLoadCallBack<String>() {
            @Override
            public void success(String url) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享至：");
                intent.putExtra(Intent.EXTRA_TEXT, "快来和我一起看漫画吧：" + url);
                // Starting the chooser for result is what makes onActivityResult receive
                // SHARE_REQUEST_CODE when the user comes back.
                activity.startActivityForResult(Intent.createChooser(intent, "分享至："), SHARE_REQUEST_CODE);
            }

            @Override
            public void fail() {
                callBack.onShareFailed("，获取分享链接失败");
            }

            @Override
            public void success(List<String> list) {
            }

            @Override
            public void success() {
            }

            @Override
            public void emptyDatas() {
            }

            @Override
            public void finish() {
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, and results that arrive before any showSharePop call,
        // are left to the host.
        if (requestCode != SHARE_REQUEST_CODE || callBack == null) {
            return;
        }
        //系统分享面板不回传分享结果（通常是RESULT_CANCELED），从面板回来即算分享完成
        //分享漫画领取奖励
        String comicId = spModel.getShareComicId();
        if (!TextUtils.isEmpty(comicId)) {
            // The reward claim runs in the background. Success is reported below without waiting
            // for it, and a failed claim shows nothing to the user.
            httpModel.shareAddMoney(spModel.getUserId(), comicId, new HttpUtils.NetworkLoadCallBack() {
                @Override
                public void success() {
                    // Both success overloads post MessageChangeMoney, so balance views refresh
                    // whichever form the response takes.
                    EventBus.getDefault().post(new MessageChangeMoney());
                }

                @Override
                public void success(Object o) {
                    EventBus.getDefault().post(new MessageChangeMoney());
                }

                @Override
                public void success(List list) {
                }

                @Override
                public void emptyDatas() {
                }

                @Override
                public void finish() {
                }

                @Override
                public void fail() {
                }
            });
        }
        callBack.onShareSuccess();
    }
}
