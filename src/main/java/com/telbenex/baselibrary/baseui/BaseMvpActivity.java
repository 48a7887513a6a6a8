/*
 * Base for screens driven by a presenter. onCreate registers the activity with AppManager, creates
 * the presenter, attaches the view the subclass supplies, then runs the init hooks in a fixed
 * order. onDestroy undoes this by closing the loading dialog, detaching the view and
 * unregistering. Permission results are forwarded to PermissonUtil, the loading dialog is built
 * once and reused, and toasts go through ToastUtil.
 */
package com.telbenex.baselibrary.baseui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.permission.PermissonUtil;
import com.telbenex.baselibrary.toast.ToastUtil;

/**
 * describe：MVP Activity基类
 * 顺序：创建Presenter并绑定View → initLayout → initView → initInstence → initData → initListener
 */

public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends FragmentActivity {

    private P presenter;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // The presenter must exist and hold its view before the hooks below run, since they may
        // call getPresneter; a null from createPresneter makes the next line throw.
        presenter = createPresneter();
        presenter.attachView(createView());
        // The hooks run in this order each time an instance is created, including when the system
        // recreates the activity.
        initLayout(savedInstanceState);
        initView();
        initInstence();
        initData();
        initListener();
    }

    public abstract P createPresneter();

    public abstract V createView();

    protected abstract void initLayout(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initInstence();

    protected abstract void initData();

    protected abstract void initListener();

    public P getPresneter() {
        return presenter;
    }

    /*** 加载框*/
    public void showLoading() {
        // One dialog per activity, created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dissmissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtil.toastShow(msg);
    }

    /*** 顶部提示*/
    public void showTopCustomTaost(String msg) {
        ToastUtil.toastTop(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets PermissonUtil answer its pending callback; a subclass that
        // overrides this method must call super or that callback never runs.
        PermissonUtil.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog's window from staying attached to a destroyed
        // activity; after detachView the presenter's getView returns null.
        dissmissLoading();
        presenter.detachView();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /*** 不可取消的透明背景进度框*/
    static Dialog createLoadingDialog(Context context) {
        // Package-private so BaseMvpFragment can reuse it. The dialog shows only a spinner on a
        // transparent background and ignores back presses, so it stays until dissmissLoading runs.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
