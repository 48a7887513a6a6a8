/*
 * Checks a server endpoint for a newer app build and, when one is found, asks the user in a dialog
 * whether to download it. isCheckUpdate starts the request. Its success callback compares the
 * server's version code with the installed one, and with the single skipped version that
 * ignoreVersion stores in shared preferences and isIgnore reads back. Choosing to update asks for
 * external storage write permission, then update passes the download URL to AppUpdater.
 */
package com.telbenex.baselibrary.update;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.king.app.updater.AppUpdater;
import com.king.app.updater.UpdateConfig;
import com.king.app.updater.callback.UpdateCallback;
import com.telbenex.baselibrary.app.AppUtil;
import com.telbenex.baselibrary.context.ContextUtil;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.permission.PermissonUtil;
import com.telbenex.baselibrary.sp.ShareUtil;
import com.telbenex.baselibrary.toast.ToastUtil;

import java.io.File;
import java.util.List;

public class UpdateUtil {

    /**
     * 检测更新
     */
    public static boolean isCheckUpdate(final Activity activity) {

        // The request runs asynchronously, so the dialog is built later inside success, on the
        // given activity. The no-data and failure callbacks do nothing, so those cases stay
        // silent.
        HttpUtils.getInstance().networkLoad("rest/apkUpdate/getMsg.do", UpdateEntity.class, "isCheckUpdate", new HttpUtils.NetworkLoadCallBack<UpdateEntity>() {
            @Override
            public void emptyDatas() {

            }

            @Override
            public void success(final UpdateEntity bean) {
                //如果当前版本小于服务器版本，告知更新
                if (bean.getVersion_code() > AppUtil.getAppVersionCode() && !isIgnore(bean.getVersion_code())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("是否更新到" + bean.getVersion_name() + "版本?")
                            .setMessage(Html.fromHtml(bean.getContent()))
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download starts only from ok, after write permission has
                                    // been granted.
                                    PermissonUtil.checkPermisson(activity, new PermissonUtil.PermissonCallBack() {
                                        @Override
                                        public void ok() {
                                            update(bean.getDownload());
                                        }
                                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                }
                            });
                    //不是强制升级
                    if (!bean.isIs_force()) {
                        builder.setNegativeButton("取消", null)
                                .setNeutralButton("忽略该版本", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ignoreVersion(bean.getVersion_code());
                                    }
                                });

                    }
                    AlertDialog dialog = builder.create();
                    //点击空白区域不取消
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }


            @Override
            public void fail() {

            }

            @Override
            public void finish() {

            }

            @Override
            public void success() {

            }


            @Override
            public void success(List<UpdateEntity> beans) {

            }

        });
        // The outcome of the check arrives later through the dialog, not through this return
        // value.
        return false;
    }

    /**
     * 更新APP
     *
     * @param url apk下载地址
     */
    private static void update(String url) {
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.setUrl(url);
        // Uses the activity held by ContextUtil, not the one passed to isCheckUpdate.
        AppUpdater updater = new AppUpdater(ContextUtil.activity, updateConfig).setUpdateCallback(new UpdateCallback() {
            @Override
            public void onDownloading(boolean isDownloading) {
                //如果正在下载，请勿重新下载
                if (isDownloading) {
                    ToastUtil.toastShow("已经在下载了，请勿重新下载");
                }
            }

            @Override
            public void onStart(String url) {

            }

            @Override
            public void onProgress(long progress, long total, boolean isChange) {

            }

            @Override
            public void onFinish(File file) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancel() {

            }
        });

        updater.start();
    }


    /**
     * 忽略该版本
     */
    private static void ignoreVersion(int version) {
        // Only one skipped version is stored, and ignoring another overwrites it. A later, higher
        // server code no longer matches, so it is offered again.
        ShareUtil.setBoolean("is_ignore", true);
        ShareUtil.setInt("ignore_version_code", version);
    }

    /**
     * 该版本是否被忽略
     */
    private static boolean isIgnore(int version) {
        return ShareUtil.getBoolean("is_ignore")
                && ShareUtil.getInt("ignore_version_code") == version;

    }
}
