/*
 * Gives the invite screen its login check, invite code and sharing. The constructor creates the
 * model objects, taking DatabaseModel from getInstance. Login status and invite code are read from
 * SpModel. share stores an empty share comic id, then has ShareModel show its popup, reporting
 * success, cancel or failure as toasts. Activity results are passed straight on to ShareModel.
 */
package com.telbenex.zcomic.tab.user.invitefirend;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.toast.ToastUtil;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.ShareModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;

public class InviteFirendPresenter extends BasePresenter<InviteFirendActivity> {
    private HttpModel httpModel;
    private CheckModel checkModel;
    private DatabaseModel databaseModel;
    private ParamsModel paramsModel;
    private SpModel spModel;
    private UrlModel urlModel;
    private ShareModel shareModel;

    public InviteFirendPresenter() {
        httpModel = new HttpModel();
        checkModel = new CheckModel();
        databaseModel = DatabaseModel.getInstance();
        paramsModel = new ParamsModel();
        spModel = new SpModel();
        urlModel = new UrlModel();
        shareModel = new ShareModel();
    }

    /**
     * 回调处理
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Passed on whatever the request or result code, and data may be null.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isLogin() {
        // The activity reads this on each invite tap, so a login made meanwhile takes effect on
        // the next tap.
        return spModel.getIsLoginStatus();
    }

    public String getInviteCode(){
        return spModel.getUserInviteCode();
    }

    public void share(View view) {
        // Written before the popup opens, so the stored id is empty during this share.
        spModel.setShareComicId("");
        // getView() is the attached InviteFirendActivity, which ShareModel gets as the host of its
        // popup.
        shareModel.showSharePop(view, getView(), new ShareModel.ShareCallBack() {
            @Override
            public void onShareSuccess() {
                ToastUtil.toastSuccess("分享成功");
            }

            @Override
            public void onShareCancel() {
                ToastUtil.toastError("取消分享");
            }

            @Override
            public void onShareFailed(String msg) {
                // The failure message is appended straight after the fixed text, with no
                // separator.
                ToastUtil.toastError("分享失败" + msg);
            }
        });
    }
}
