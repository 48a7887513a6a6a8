/*
 * Runs startup and background work for MainActivity. It registers the activity as context, checks
 * for an app update, and on the first launch requests an install award and reports the install. It
 * also decides the double-press back exit. It saves reading progress to the local database and,
 * for a logged-in user, to the server.
 */
package com.telbenex.zcomic.start.main;

import android.Manifest;
import android.text.TextUtils;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.app.AppUtil;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.context.ContextUtil;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.HttpUtils2;
import com.telbenex.baselibrary.permission.PermissonUtil;
import com.telbenex.baselibrary.update.UpdateInstallNumber;
import com.telbenex.baselibrary.update.UpdateUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeBookShelf;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter extends BasePresenter<MainActivity> {

    private HttpModel httpModel = new HttpModel();
    private SpModel spModel = new SpModel();
    private PopModel popModel = new PopModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    /**
     * Holds the time of the last back press that showed the toast. It starts at 0, so the first
     * press always falls outside the two-second window.
     */
    private long firstExitTime;
    /**
     * Set by installUpdate from the APK's hidden info, and read inside its award-request
     * callbacks.
     */
    private String userId;

    public MainPresenter() {

    }

    /**
     * main逻辑
     */
    public void mainInitLogic() {
        initContextActivity();
        checkAppUpdate();
        // The first-open flag is cleared before the award and install-count calls run.
        if (spModel.isFirstOpenApp()) {
            spModel.setNoFirstOpenApp();
            //应用安装
            installUpdate();
            //应用安装成功统计
            UpdateInstallNumber.updateInstallNumber();
        }
    }

    /**
     * 退出程序
     */
    public boolean isExitApp() {
        // Example: a first press at time t sees firstExitTime 0, shows the toast and records t. A
        // press at t+1500 ms is within 2000 and exits. A press at t+2500 ms shows the toast again
        // and restarts the window.
        long secondExitTime = System.currentTimeMillis();
        if ((secondExitTime - firstExitTime) <= 2000) {
            AppManager.getAppManager().exitApp();
            return true;
        } else {
            firstExitTime = System.currentTimeMillis();
            getView().showToast(String.format(getView().getResources().getString(R.string.str_toast_exit), getView().getResources().getString(R.string.app_name)));
            return false;
        }
    }

    private void initContextActivity() {
        ContextUtil.initActivity(getView());
    }

    public void saveRecord(String comic_author, String comic_id, String comic_img, int comic_section_size, String comic_app_name, String section_id, int item_page, String item_section_id,int item_position, String status) {
        // Writes the history row locally, with the login state as 1 or 0, then posts
        // MessageChangeBookShelf. Only a logged-in user's record is uploaded, and updataUpStatus
        // marks the row only from the no-argument success callback.
        databaseModel.addHistory(comic_author, comic_id, comic_img, comic_section_size, comic_app_name, section_id, item_page, item_section_id,item_position, spModel.getIsLoginStatus() ? 1 : 0, 0, status);
        MessageChangeBookShelf messageChangeBookShelf = new MessageChangeBookShelf();
        EventBus.getDefault().post(messageChangeBookShelf);
        if (spModel.getIsLoginStatus()) {
            httpModel.saveRecord(comic_id, spModel.getUserId(), section_id, item_section_id, new HttpUtils.NetworkLoadCallBack() {
                @Override
                public void emptyDatas() {

                }

                @Override
                public void success(Object sucObj) {

                }

                @Override
                public void success() {
                    //更新成功
                    databaseModel.updataUpStatus(comic_id);
                }

                @Override
                public void success(List suclist) {

                }

                @Override
                public void fail() {

                }

                @Override
                public void finish() {

                }
            });
        }
    }

    /**
     * 应用安装成功,计算奖励
     */
    private void installUpdate() {
        // Reads JSON hidden in the installed APK file. If parsing fails, the exception is printed
        // and userId keeps its earlier value, null on a fresh presenter, so the empty check ends
        // the method.
        String userInfo = AppUtil.readApkHideInfo(AppUtil.getAppPackageNamePath());
        try {
            userId = new JSONObject(userInfo).getString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Asks for READ_PHONE_STATE. If it is granted, the award request sends the IMEI with the
        // member id; if it is refused, the same request goes with an empty imei. Both responses
        // are ignored.
        PermissonUtil.checkPermisson(getView(), new PermissonUtil.PermissonCallBack2() {
            @Override
            public void ok() {
                HttpUtils2.getInstance().networkLoad("rest/fission/giveInstallAward.do?memberId=" + userId + "&imei=" + AppUtil.getImei(getView()), null, new HttpUtils2.NetworkLoadCallBack() {
                    @Override
                    public void success(String result) {

                    }

                    @Override
                    public void fail() {

                    }

                    @Override
                    public void finish() {

                    }
                });
            }

            @Override
            public void error() {
                HttpUtils2.getInstance().networkLoad("rest/fission/giveInstallAward.do?memberId=" + userId + "&imei=", null, new HttpUtils2.NetworkLoadCallBack() {
                    @Override
                    public void success(String result) {

                    }

                    @Override
                    public void fail() {

                    }

                    @Override
                    public void finish() {

                    }
                });
            }
        }, Manifest.permission.READ_PHONE_STATE);

    }

    /**
     * 检测更新
     */
    private void checkAppUpdate() {
        UpdateUtil.isCheckUpdate(getView());
    }

}
