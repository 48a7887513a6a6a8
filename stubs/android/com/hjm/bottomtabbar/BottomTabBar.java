/* Stand-in replacement for com.hjm:BottomTabBar (not served by the registry): only the members zcomic calls, written for this project. */
package com.hjm.bottomtabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：上面是放 Fragment 的容器，下面是一排 Tab（图标 + 文字）。
 * 每个 Tab 对应一个 Fragment 类，第一次选中时用无参构造创建并加入容器，之后只做 show/hide。
 */
public class BottomTabBar extends LinearLayout {

    private static class Tab {
        Class<? extends Fragment> fragmentClass;
        Fragment fragment;
        int selectIcon;
        int normalIcon;
        ImageView icon;
        TextView name;
    }

    private final FrameLayout mContainer;
    private final View mDivider;
    private final LinearLayout mTabLayout;
    private final List<Tab> mTabs = new ArrayList<>();
    private FragmentManager mManager;
    private int mCurrent = -1;
    private int mImgWidth = 25, mImgHeight = 25; // dp
    private float mFontSize = 12; // sp
    private int mPaddingTop = 5, mImgTextSpace = 2, mPaddingBottom = 3; // dp
    private int mSelectColor, mNormalColor;

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContainer = new FrameLayout(context);
        mContainer.setId(View.generateViewId());
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mDivider = new View(context);
        mDivider.setVisibility(GONE);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BottomTabBar init(FragmentManager manager) {
        mManager = manager;
        return this;
    }

    public BottomTabBar setImgSize(int width, int height) {
        mImgWidth = width;
        mImgHeight = height;
        return this;
    }

    public BottomTabBar setFontSize(float size) {
        mFontSize = size;
        return this;
    }

    public BottomTabBar setTabPadding(int paddingTop, int imgTextSpace, int paddingBottom) {
        mPaddingTop = paddingTop;
        mImgTextSpace = imgTextSpace;
        mPaddingBottom = paddingBottom;
        return this;
    }

    public BottomTabBar setChangeColor(int selectColor, int normalColor) {
        mSelectColor = selectColor;
        mNormalColor = normalColor;
        return this;
    }

    public BottomTabBar addTabItem(String name, int selectIcon, int normalIcon, Class<? extends Fragment> fragmentClass) {
        Tab tab = new Tab();
        tab.fragmentClass = fragmentClass;
        tab.selectIcon = selectIcon;
        tab.normalIcon = normalIcon;

        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, dp(mPaddingTop), 0, dp(mPaddingBottom));
        tab.icon = new ImageView(getContext());
        item.addView(tab.icon, new LayoutParams(dp(mImgWidth), dp(mImgHeight)));
        tab.name = new TextView(getContext());
        tab.name.setText(name);
        tab.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(mImgTextSpace);
        item.addView(tab.name, lp);
        final int index = mTabs.size();
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
        mTabLayout.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTabs.add(tab);
        if (index == 0) {
            // 第一个 Tab 默认选中
            setCurrentTab(0);
        } else {
            refreshTabs();
        }
        return this;
    }

    public BottomTabBar isShowDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
        return this;
    }

    public BottomTabBar setTabBarBackgroundColor(int color) {
        mTabLayout.setBackgroundColor(color);
        return this;
    }

    /**
     * 显示第 index 个 Tab 的 Fragment，隐藏其它的
     */
    public BottomTabBar setCurrentTab(int index) {
        FragmentTransaction transaction = mManager.beginTransaction();
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            if (i == index) {
                if (tab.fragment == null) {
                    try {
                        tab.fragment = tab.fragmentClass.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                    transaction.add(mContainer.getId(), tab.fragment);
                } else {
                    transaction.show(tab.fragment);
                }
            } else if (tab.fragment != null) {
                transaction.hide(tab.fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        mCurrent = index;
        refreshTabs();
        return this;
    }

    private void refreshTabs() {
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            boolean selected = i == mCurrent;
            tab.icon.setImageResource(selected ? tab.selectIcon : tab.normalIcon);
            tab.name.setTextColor(selected ? mSelectColor : mNormalColor);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
