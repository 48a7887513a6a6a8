/*
 * Base for fragments driven by a presenter. The first onCreateView inflates the layout, creates
 * the presenter, attaches the subclass view and runs the init hooks; later calls return the same
 * root view, so setup runs once per fragment instance. onDestroy dismisses the loading dialog and
 * detaches the presenter.
 */
package com.telbenex.baselibrary.baseui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telbenex.baselibrary.toast.ToastUtil;

/**
 * describe：MVP Fragment基类
 * 顺序：inflate(getLayoutId) → 创建Presenter并绑定View → initView → initInstence → initData → initListener
 * 每个实例只执行一次（子类在initInstence注册EventBus），视图重建时复用根布局
 */

public abstract class BaseMvpFragment<V, P extends BasePresenter<V>> extends Fragment {

    private P presenter;
    private View rootView;
    private Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view destruction, so a fragment coming back from the back stack gets
        // the stored view; one still attached to an old parent is first removed, since a view
        // cannot have two parents.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            presenter = createPresneter();
            presenter.attachView(createView());
            initView(rootView);
            initInstence();
            initData();
            initListener();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Returns the same object on every call after the first, so the subclass's view fields
        // stay valid.
        return rootView;
    }

    public abstract P createPresneter();

    public abstract V createView();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initInstence();

    protected abstract void initData();

    protected abstract void initListener();

    public P getPresneter() {
        return presenter;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // Built from getActivity(), so this must be called while the fragment is attached; the
            // dialog is then reused.
            loadingDialog = BaseMvpActivity.createLoadingDialog(getActivity());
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

    public void showTopCustomTaost(String msg) {
        ToastUtil.toastTop(msg);
    }

    @Override
    public void onDestroy() {
        dissmissLoading();
        // The null check covers a fragment destroyed before its view was ever created, when no
        // presenter exists yet.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
