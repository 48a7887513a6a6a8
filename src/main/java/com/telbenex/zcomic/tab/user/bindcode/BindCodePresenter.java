/*
 * Binds an invite code to the current user, then closes BindCodeActivity. bindCode rejects the
 * call when offline or when CheckModel.checkInviteCode fails, and otherwise sends the stored user
 * id and the code through httpModel.bindCode. On the no-argument success it shows a toast, saves
 * the code through spModel, posts a MessageChangeMoney event on the default EventBus and finishes
 * the activity. fail offers a retry with the same code, and finish hides loading.
 */
package com.telbenex.zcomic.tab.user.bindcode;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeMoney;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BindCodePresenter extends BasePresenter<BindCodeActivity> {

    private HttpModel httpModel = new HttpModel();
    private CheckModel checkModel = new CheckModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    private UrlModel urlModel = new UrlModel();

    public void bindCode(String code) {
        // Offline calls return before any request, dismissing the loading indicator themselves
        // since no callback will do it.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        // A code that fails the local format check never reaches the server. The user sees an
        // error toast, and loading is dismissed for the same reason as above.
        if (!CheckModel.checkInviteCode(code)) {
            getView().showToast(getView().getResources().getString(R.string.str_toast_input_invitecode_error));
            getView().dissmissLoading();
            return;
        }
        // The callback is a raw NetworkLoadCallBack, and of the success variants only the
        // no-argument success() acts.
        httpModel.bindCode(spModel.getUserId(), code, new HttpUtils.NetworkLoadCallBack() {
            @Override
            public void success() {
                getView().showToast(getView().getResources().getString(R.string.str_toast_bind_invitecode_success));
                // The code is stored locally only after the server reports success.
                spModel.setFirendInvitecodeId(code);
                MessageChangeMoney messageChangeMoney = new MessageChangeMoney();
                // The event carries no data and is posted after the code is saved.
                EventBus.getDefault().post(messageChangeMoney);
                // Closing the activity comes last, after the toast and event steps that still use
                // getView().
                AppManager.getAppManager().finishActivity(getView());
            }

            @Override
            public void success(Object o) {

            }

            @Override
            public void success(List list) {

            }

            @Override
            public void fail() {
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        // The retry reuses the code captured by this call, so it repeats both
                        // local checks before sending again.
                        bindCode(code);
                    }
                });
            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void finish() {
                getView().dissmissLoading();
            }


        });
    }

}
