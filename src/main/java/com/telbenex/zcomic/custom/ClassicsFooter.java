/*
 * Supplies a text-only load-more footer for a refresh layout: a centred grey label switches
 * between a pull prompt, a loading message and an end-of-data message. The layout drives it
 * through onStateChanged and setNoMoreData, and the no-more-data flag stops state changes from
 * overwriting the end message until it is cleared.
 */
package com.telbenex.zcomic.custom;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * 上拉加载的底部文字
 */
public class ClassicsFooter extends SimpleComponent implements RefreshFooter {
    private static final String PULLING = "上拉加载更多";
    private static final String LOADING = "正在加载...";
    private static final String NOTHING = "没有更多数据了";

    private TextView mTitleText;
    private boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        super(context, null, 0);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.parseColor("#999999"));
        mTitleText.setTextSize(14);
        mTitleText.setText(PULLING);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitleText, lp);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // While no more data is set, state changes leave the end-of-list text in place.
        if (mNoMoreData) {
            return;
        }
        // States not listed leave the label unchanged.
        switch (newState) {
            case None:
            case PullUpToLoad:
                mTitleText.setText(PULLING);
                break;
            case LoadReleased:
            case Loading:
                mTitleText.setText(LOADING);
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mTitleText.setText(noMoreData ? NOTHING : PULLING);
        // Clearing the flag restores the pull prompt at once; true tells the layout the footer
        // handled the setting.
        return true;
    }
}
