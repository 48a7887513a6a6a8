/*
 * Holds the view between attachView and detachView; volatile makes the null set on detach visible
 * to other threads, so callers must null-check getView.
 */
package com.telbenex.baselibrary.baseui;

/**
 * describe：Presenter基类，持有View（Activity或Fragment），View销毁后getView()返回null
 */

public class BasePresenter<V> {
    private volatile V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
