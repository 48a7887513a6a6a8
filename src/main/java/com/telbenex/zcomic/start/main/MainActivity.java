/*
 * Hosts the main screen: a three-tab bottom bar, each tab bound to a fragment class, plus a pop-up
 * text view that other code can fetch. Startup logic lives in MainPresenter. initInstence
 * registers this activity with EventBus before calling mainInitLogic, and onDestroy unregisters
 * it. Read-progress events are handed to the presenter for saving, and the back key goes through
 * the presenter's double-press exit check.
 */
package com.telbenex.zcomic.start.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hjm.bottomtabbar.BottomTabBar;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.baselibrary.toast.ToastUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.AdModel;
import com.telbenex.zcomic.model.entity.eventbus.MessageUpdateReadProgress;
import com.telbenex.zcomic.tab.bookshelf.BookshelfFragment;
import com.telbenex.zcomic.tab.index.IndexFragment;
import com.telbenex.zcomic.tab.user.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMvpActivity<MainActivity, MainPresenter> {

    /**
     * Holds this instance so that createView and the EventBus register and unregister calls all
     * use the same object.
     */
    private MainActivity context = MainActivity.this;
    private BottomTabBar mBottomTabBar;
    private TextView mPopTv;

    public static void intoActivity(FragmentActivity fragmentActivity) {
        Intent intent = new Intent(fragmentActivity, MainActivity.class);
        fragmentActivity.startActivity(intent);
    }

    @Override
    public MainPresenter createPresneter() {
        return new MainPresenter();
    }

    @Override
    public MainActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        mBottomTabBar = findViewById(R.id.bottom_tab_bar);
        mPopTv = findViewById(R.id.main_pop_tv);
    }

    /**
     * Hides the status bar, then registers for EventBus events before the presenter starts its
     * logic, then builds the tabs. Tabs are added in the order index, bookshelf, user.
     */
    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        EventBus.getDefault().register(context);
        getPresneter().mainInitLogic();
        // Selected tabs use main_color and unselected tabs a light grey, with a divider and a
        // white bar background.
        mBottomTabBar.init(getSupportFragmentManager())
                .setImgSize(25, 25)
                .setFontSize(10)
                .setTabPadding(5, 2, 3)
                .setChangeColor(getResources().getColor(R.color.main_color), Color.parseColor("#e2e2e2"))
                //index
                .addTabItem(getResources().getString(R.string.str_tab_one),
                        R.mipmap.ic_tab_index_select,
                        R.mipmap.ic_tab_index, IndexFragment.class)
                //bookshelf
                .addTabItem(getResources().getString(R.string.str_tab_two),
                        R.mipmap.ic_tab_bookshelf_select,
                        R.mipmap.ic_tab_bookshelf, BookshelfFragment.class)
                //user
                .addTabItem(getResources().getString(R.string.str_tab_three),
                        R.mipmap.ic_tab_user_select,
                        R.mipmap.ic_tab_user, UserFragment.class)
                .isShowDivider(true)
                .setDividerColor(Color.parseColor("#C9C9C9"))
                .setTabBarBackgroundColor(getResources().getColor(R.color.white));
        //设置有广告
        AdModel.getInstance().setAdFlag(true);
    }

    /**
     * Passes the position straight to the bar, which initInstence must already have set up.
     */
    public void setTabIndex(int position) {
        mBottomTabBar.setCurrentTab(position);
    }

    public TextView getPopView() {
        return mPopTv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 2019 is handled. The returned data URI is sent as an
        // image through a chooser, so the share list is shown every time.
        if (resultCode == Activity.RESULT_OK && requestCode == 2019) {
            //分享选中的图片
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // 设置分享列表的标题，并且每次都显示分享列表
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享至：");
            intent.putExtra(Intent.EXTRA_STREAM, data.getData());
            Intent chooser = Intent.createChooser(intent, "分享至：");
            context.startActivity(chooser);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * ThreadMode.MAIN delivers each event on the UI thread. Every field is passed to saveRecord in
     * that method's parameter order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUpdateReadProgress messageUpdateReadProgress) {
        getPresneter().saveRecord(messageUpdateReadProgress.getComicAuthor(), messageUpdateReadProgress.getComicId(), messageUpdateReadProgress.getComicImg(), messageUpdateReadProgress.getSectionSize(), messageUpdateReadProgress.getComicAppName(), messageUpdateReadProgress.getComicSectionId(), messageUpdateReadProgress.getComicSectionPage(), messageUpdateReadProgress.getComicItemSectionId(),messageUpdateReadProgress.getComicItemPosition(), messageUpdateReadProgress.getStatus());
    }

    /**
     * Cancels pending HTTP requests and any toast before teardown. Unregistering from EventBus
     * comes after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        HttpUtils.getInstance().cancelAllHttp();
        ToastUtil.toastCancel();
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * The first back press shows a toast and returns true, consuming the key, so the activity
     * stays open. A second press within two seconds makes the presenter exit the app, and false is
     * returned. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return !getPresneter().isExitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

}
