/*
 * Shows one comic's chapters in a four-column grid, built from a CommicDetailEntity passed in the
 * starting Intent, and lets the user flip the order, read free chapters or unlock paid ones. The
 * fields bean and isSort, together with the adapter's current list, are the shared state:
 * refreshData and changeSort rebuild the list from bean, and click handlers index into it by
 * position. Paid chapters open a bottom popup for paying with K coins or watching a video, or a
 * login popup when not logged in. Public methods such as setLoadDetail, payFinish and finishPay
 * update the list and popups, and EventBus messages trigger either a local rebuild or a fresh
 * detail request.
 */
package com.telbenex.zcomic.tab.index.detail.chapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zhouwei.library.CustomPopWindow;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.MultiItemTypeAdapter;
import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.size.DisplayUtil;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.ad.AdMobUtils;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.AdapterModel;
import com.telbenex.zcomic.model.entity.CommicDetailEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeSort;
import com.telbenex.zcomic.model.entity.eventbus.MessageDetailChapterBuyRefresh;
import com.telbenex.zcomic.model.entity.eventbus.MessagePaySuccess;
import com.telbenex.zcomic.model.entity.eventbus.MessageRefreshRead;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoHistoryEntity;
import com.telbenex.zcomic.tab.index.page.ReadActivity;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterListActivity extends BaseMvpActivity<ChapterListActivity,ChapterListPresenter> {
    private ChapterListActivity context = this;
    private LinearLayout mCloseLayout;
    private LinearLayout mSortLayout;
    private ImageView mSortIv;
    private TextView mSortTv;
    private RecyclerView mRv;
    public static final String CHAPTER ="chapter";
    public static final String IS_SORT ="isSort";
    public static final String PAY_FINISH ="payFinish";
    private TextView mStatusTv;
    private TextView mTataLogTv;
    private CommonAdapter<CommicDetailEntity.SectionListBean> mChapterAdapter;
    /**
     * True means chapters are listed in the entity's stored order. The value given here is
     * replaced in initInstence by the Intent extra, which defaults to false.
     */
    private boolean isSort = true;
    private CommicDetailEntity bean;
    private CustomPopWindow mCustomPopWindow;
    private CustomPopWindow mPayPop;

    /**
     * Packs the comic entity, which must be Serializable to travel as an extra, and the initial
     * ordering flag under the CHAPTER and IS_SORT keys that initInstence reads back.
     */
    public static void intoActivity(FragmentActivity context, CommicDetailEntity bean, boolean sort){
        Intent intent = new Intent(context,ChapterListActivity.class);
        intent.putExtra(CHAPTER,bean);
        intent.putExtra(IS_SORT,sort);
        context.startActivity(intent);
    }

    @Override
    public ChapterListPresenter createPresneter() {
        return new ChapterListPresenter();
    }

    @Override
    public ChapterListActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_chapter_list);
    }

    @Override
    protected void initView() {
        mStatusTv = findViewById(R.id.chapter_status_tv);
        mTataLogTv = findViewById(R.id.chapter_last_tv);
        mSortTv = findViewById(R.id.chapter_sort_tv);
        mCloseLayout = findViewById(R.id.chapter_close_layout);
        mSortLayout = findViewById(R.id.chapter_sort_layout);
        mSortIv = findViewById(R.id.chapter_sort_iv);
        mRv = findViewById(R.id.chapter_rv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // Registers with EventBus here, and onDestroy unregisters, so the onMessageEvent handlers
        // only run while this screen exists.
        EventBus.getDefault().register(context);
        // The CHAPTER extra is required: bean is dereferenced on the next lines and in almost
        // every later method.
        bean = (CommicDetailEntity) getIntent().getSerializableExtra(CHAPTER);
        isSort = getIntent().getBooleanExtra(IS_SORT,false);

        mStatusTv.setText(bean.getProgress());
        // The header count is the size of the section list, e.g. 42 sections give "更新至42话".
        mTataLogTv.setText("更新至"+bean.getSectionList().size()+"话");

        mRv.setLayoutManager(new GridLayoutManager(context,4));
        mRv.setNestedScrollingEnabled(false);

        // The adapter is created once; later orderings replace its data through setmDatas rather
        // than creating a new adapter.
        mChapterAdapter = new AdapterModel().getDetailChapter(context,false);
        mRv.setAdapter(mChapterAdapter);

        AdMobUtils.getinstance().initAD(context);
    }

    @Override
    protected void initData() {
        refreshData();
    }

    @Override
    protected void initListener() {
        mCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });
        mSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies other subscribers of the ordering change before flipping the local
                // list, so both sides toggle together.
                EventBus.getDefault().post(new MessageChangeSort());
                changeSort();
            }
        });
        mChapterAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, RecyclerView.ViewHolder holder, final int position) {

                // Position indexes the adapter's current list, which may be reversed, so the
                // chapter clicked is the one read here, not bean's list entry at that index.
                if (mChapterAdapter.getDatas().get(position).isNeedPay()){
                    if (getPresneter().isLogin()){
                        showPayPop(view,position);
                    }else {
                        showLoginPop(view);
                    }
                }else {
                    int sort =  mChapterAdapter.getDatas().get(position).getSort();
                    String chapterId = mChapterAdapter.getDatas().get(position).getId();
                    // The chapter count passed to the reader is the adapter list size, which
                    // always equals the section list size because both orderings copy the whole
                    // list.
                    ReadActivity.intoActivity(context,bean.getId(),sort,mChapterAdapter.getDatas().size(),chapterId,bean.getAuthor(),bean.getAppName(),bean.getImage());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * change sort
     */
    public void changeSort(){
        // Works on a copy so that Collections.reverse never reorders bean's own section list,
        // which refreshData and the header count rely on.
        List<CommicDetailEntity.SectionListBean> chapters = new ArrayList<>();
        chapters.addAll(bean.getSectionList());
        // Toggles isSort: false becomes true with the stored order and the ic_chapter_desc icon;
        // true becomes false with the reversed order and the ic_chapter_sort icon. For sections
        // 1,2,3 the false branch shows 3,2,1.
        if (!isSort){
            isSort = true;
            mSortIv.setImageResource(R.mipmap.ic_chapter_desc);
            mSortTv.setText("倒序");
            mChapterAdapter.setmDatas(chapters);
        }else {
            isSort = false;
            mSortIv.setImageResource(R.mipmap.ic_chapter_sort);
            mSortTv.setText("正序");
            Collections.reverse(chapters);
            mChapterAdapter.setmDatas(chapters);
        }
    }

    /**
     * set status
     * @param status
     */
    public void setStatus(String status){
        mStatusTv.setText(status);
    }

    /**
     * Time of the last accepted video-button click. It starts at 0, so the first click always
     * passes the 3000 ms check.
     */
    private  long lastClickTimeTime;
    /**
     * show pay shop view
     * @param view
     * @param pos
     */
    public void showPayPop(View view, final int pos) {
        ConstraintLayout contentLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.pop_pay,null);
        TextView chapterTitleTv = contentLayout.findViewById(R.id.pop_pay_chapter_title);
        TextView goToPayBtn = contentLayout.findViewById(R.id.pop_pay_goto_pay_btn);
        // A balance of at least 5 coins is treated as enough to pay. Below that, the popup shows
        // an insufficient-balance title and turns the pay button into a recharge link.
        if (getPresneter().getMoney()>=5){
            chapterTitleTv.setText("第"+mChapterAdapter.getDatas().get(pos).getSort()+"话");
        }else {
            chapterTitleTv.setText("您的K币余额不足");
            goToPayBtn.setText("K币充值");
        }
        Log.i("ceshi","showPayPop:== "+getPresneter().getMoney());
        contentLayout.findViewById(R.id.pop_pay_goto_video_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops clicks less than 3 seconds after the last accepted one: clicks at 10000
                // and 11500 ms differ by 1500, so only the first asks the presenter to show a
                // video.
                if (System.currentTimeMillis()-lastClickTimeTime>3000){
                    lastClickTimeTime = System.currentTimeMillis();
                    getPresneter().showVideo(pos,context,ChapterListActivity.this,bean);
                }
            }
        });
        goToPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is checked again at click time rather than using the value read when
                // the popup was built.
                if (getPresneter().getMoney()>=5){
                    showLoading();
                    // The last-read section is parsed as an integer. refreshData stores it as a
                    // page number converted to text whenever local history exists.
                    getPresneter().payMoney(bean.getAuthor(),bean.getId(),bean.getImage(),bean.getSectionList().size(),bean.getAppName(),
                            mChapterAdapter.getDatas().get(pos).getId(),Integer.parseInt(bean.getReadSection()),"",0,pos);
                }else {
                    UserChargeActivity.intoActivity(ChapterListActivity.this);
                }
            }
        });
        TextView moneyTv = contentLayout.findViewById(R.id.pop_pay_money);
        moneyTv.setText("K币余额："+getPresneter().getMoney());
        final TextView zidongBuy = contentLayout.findViewById(R.id.pop_pay_zidong);
        // Each new pay popup resets the read model to true before the toggle below can change it.
        getPresneter().setReadModel(true);
        zidongBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When getReadModel() is 0 the checked icon is drawn and true is written back;
                // otherwise the unchecked icon is drawn and false is written. setBounds is needed
                // because setCompoundDrawables draws a drawable using its bounds.
                Drawable drawable= getResources().getDrawable(getPresneter().getReadModel()==0 ?   R.mipmap.ic_check_pay_checked : R.mipmap.ic_check_pay_unchecked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                zidongBuy.setCompoundDrawables(drawable,null, null, null);
                getPresneter().setReadModel( getPresneter().getReadModel()==0);
            }
        });
        // The popup spans the full display width and 326 dp in height and sits at the bottom. Its
        // reference is kept so finishPay can dismiss it.
        mPayPop = new CustomPopWindow.PopupWindowBuilder(context).setView(contentLayout)
                .size((int)getWindowManager().getDefaultDisplay().getWidth(),DisplayUtil.dp2px(context,326))
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * show login view
     * @param view
     */
    public void showLoginPop(View view) {
        LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_goto_login, null);
        TextView cancelTv = contentLayout.findViewById(R.id.pop_goto_login_cancel_tv);
        TextView sureTv = contentLayout.findViewById(R.id.pop_goto_login_sure_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopWindow.dissmiss();
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopWindow.dissmiss();
                LoginActivity.intoActivity(context);
            }
        });
        // Stored in mCustomPopWindow so both buttons can dismiss this popup. Each call replaces
        // the reference with the newest popup.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(contentLayout)
                .size((int)getWindowManager().getDefaultDisplay().getWidth(),DisplayUtil.dp2px(context,149))
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * mark chapter as paid
     * @param pos
     */
    public void updateChapterState(int pos) {
        // Changes only the flag on the list item. Nothing here tells the adapter to redraw.
        mChapterAdapter.getDatas().get(pos).setNeedPay(false);
    }

    /**
     * mark chapter as paid, refresh and open the reader
     * @param pos
     */
    public void payFinish(int pos) {
        // The flag is set on the adapter's item. refreshData then copies references from bean's
        // list, so the same chapter object, now free, is in the new list while bean still holds
        // it.
        mChapterAdapter.getDatas().get(pos).setNeedPay(false);
        refreshData();
        // With isSort unchanged, the rebuilt list has the same order, so pos still points to the
        // chapter that was just paid for.
        int sort =  mChapterAdapter.getDatas().get(pos).getSort();
        String chapterId = mChapterAdapter.getDatas().get(pos).getId();
        ReadActivity.intoActivity(context,bean.getId(),sort,mChapterAdapter.getDatas().size(),chapterId,bean.getAuthor(),bean.getAppName(),bean.getImage());
    }

    /**
     * refresh data
     */
    public void refreshData(){
        // The first history entry supplies the last chapter id and page. With no history, bean
        // keeps the values it already had.
        List<GreenDaoHistoryEntity> lastReadList = getPresneter().getHistoryListByComidId(bean.getId());
        if (lastReadList!=null && lastReadList.size()>0){
            bean.setLastSectionId(lastReadList.get(0).getComicSectionId());
            bean.setReadSection(lastReadList.get(0).getComicSectionPage()+"");//本地最近观看记录
        }
        List<CommicDetailEntity.SectionListBean> chapters = new ArrayList<>();
        chapters.addAll(bean.getSectionList());
        // Unlike changeSort, this keeps isSort as it is and only redraws the list to match it.
        if (isSort){
            mSortIv.setImageResource(R.mipmap.ic_chapter_desc);
            mSortTv.setText("倒序");
            mChapterAdapter.setmDatas(chapters);
        }else {
            mSortIv.setImageResource(R.mipmap.ic_chapter_sort);
            mSortTv.setText("正序");
            Collections.reverse(chapters);
            mChapterAdapter.setmDatas(chapters);
        }
    }

    /**
     * set new coamic bean
     * @param bean
     */
    public void setLoadDetail(CommicDetailEntity bean) {
        // Replaces the whole entity, so later reads of its section list and read position use the
        // new data.
        this.bean = bean;
        refreshData();
    }

    /**
     * finish current pop
     */
    public void finishPay() {
        // Expects showPayPop to have run first, since mPayPop is only assigned there.
        mPayPop.dissmiss();
    }

    /**
     * get current read section
     * @return
     */
    public String getReadSection() {
        return bean.getReadSection();
    }

    /**
     * get current pay popview
     * @return
     */
    public View getPopView() {
        // Returns the chapter RecyclerView rather than a popup's content view.
        return mRv;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeLoginStatus message) {
        // A login change reloads the comic detail from the presenter, because the pay state of
        // chapters may differ for the new user.
        showLoading();//login success ,and refresh detail
        getPresneter().getCommicDetail(bean.getId());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageRefreshRead message) {
        // A read-progress change only needs the local history merge and a list rebuild, with no
        // network request.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessagePaySuccess message) {
        refreshData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageDetailChapterBuyRefresh message) {
        // A purchase made elsewhere also reloads the full detail, like a login change.
        showLoading();
        getPresneter().getCommicDetail(bean.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter, which handles the results of screens it started.
        getPresneter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancels the requests tagged with these three names before the activity is torn down.
        HttpUtils.getInstance().cancelHttpByName("getUserMonay");
        HttpUtils.getInstance().cancelHttpByName("buyComic");
        HttpUtils.getInstance().cancelHttpByName("getCommicDetailChapter");
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        showLoading();
        // Shows loading and requests the detail again each time the activity comes to the
        // foreground, in addition to the list refreshData built during setup.
        getPresneter().getCommicDetail(bean.getId());
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
