/*
 * Shows a comic's pages as one vertical list that runs across all chapters. It tracks the chapter
 * and page under the first visible item, and it blocks paid chapters behind a login or payment
 * popup. setCurrentComicData flattens the chapters into the adapter and builds per-chapter maps:
 * pay flag, sort, page count, cumulative end index, and previous and next chapter ids. The
 * buttons, the seek bar and the scroll listener all read these maps. The scroll listener writes
 * the shared fields sectionId, sort, page and sectionItemId. The next flag decides whether popups
 * and payments act on the following or the preceding chapter. Reading progress is posted over
 * EventBus when the screen is destroyed and when the login status changes.
 */
package com.telbenex.zcomic.tab.index.page;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.android.gms.ads.AdView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.MultiItemTypeAdapter;
import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.size.DisplayUtil;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.AdapterModel;
import com.telbenex.zcomic.model.entity.ReadCartoomEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;
import com.telbenex.zcomic.model.entity.eventbus.MessageDetailChapterBuyRefresh;
import com.telbenex.zcomic.model.entity.eventbus.MessageRefreshRead;
import com.telbenex.zcomic.model.entity.eventbus.MessageUpdateReadProgress;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own MVP view: createView returns this instance to the presenter created in
 * createPresneter.
 */
public class ReadActivity extends BaseMvpActivity<ReadActivity, ReadPresenter> {
    private ReadActivity context = this;
    private RecyclerView mRv;
    /**
     * Holds the pages of every chapter back to back in chapter-list order, so an adapter position
     * is a global page index.
     */
    private CommonAdapter<ReadCartoomEntity.SectionListBean.ItemListBean> adapter;
    private LinearLayoutManager manager;
    public static final String INDEX = "index";
    public static final String COMMIC_ID = "commicId";
    private String commicId;
    private int index;
    private TextView mTipTv;
    /**
     * When true, the popups, auto-payment and payFinish act on the chapter after sectionId; when
     * false, on the chapter before it.
     */
    private boolean next = true;
    private ImageView mLoadIv;
    private AnimationDrawable animationDrawable;
    private ReadCartoomEntity bean;
    /**
     * Starts as the chapter sort from the intent, default 1. After a load or a scroll it holds the
     * chapter sort of the first visible item.
     */
    private int sort;
    private Map<String, Integer> sectionSort;
    private Map<String, Boolean> isSectionNeedPay;
    private CustomPopWindow mCustomPopWindow;
    /**
     * Number of chapters, sent as the section size in progress events and payments.
     */
    private int totle;
    /**
     * Maps a chapter id to the next chapter's id in list order. The last chapter has no entry, and
     * the buttons use that to detect the end.
     */
    private Map<String, String> sectionNextId;
    /**
     * When true, dismissing the login or pay popup finishes the activity. It is set on each show
     * and cleared by actions that should keep the reader open.
     */
    private boolean dismissPopCloseActivity;
    private RangeSeekBar mSeekbar;
    private TextView mTitleTv;
    private ImageView mUpReadIv;
    private ImageView mNextReadIv;
    private LinearLayout mTopLayout;
    private FrameLayout mBottomLayout;
    /**
     * Toggled by page taps. The seek bar is updated and obeyed only while it is true.
     */
    private boolean isShowTopAndBottom;
    /**
     * Set by the login-change event and consumed by the next setCurrentComicData call to reopen
     * the pay popup.
     */
    private boolean loginStatusChange;
    /**
     * Maps a chapter id to its page count.
     */
    private Map<String, Integer> sectionPageTotle;
    private Map<String, String> sectionUpId;//上一章节的id
    private CustomPopWindow mPayPop;
    /**
     * Set after a purchase so that onDestroy posts a chapter refresh event.
     */
    private boolean detailChapterRefresh;
    /**
     * One-based page number, within its chapter, of the first visible item; it is that item's
     * sort.
     */
    private int page;
    private String sectionItemId;
    private String comicImg;
    private String comicAuthor;
    private String comicName;
    private String sectionId;
    /**
     * Index remembered from the previous scroll callback: last visible when moving down, first
     * visible otherwise. The edge toasts fire only when it changes.
     */
    private int position;
    /**
     * Time of the last accepted video click, used for the 3000 ms throttle.
     */
    private long lastClickTimeTime;
    private AdView adView;
    /**
     * Maps a chapter id to the running page total up to and including that chapter, which is the
     * adapter index one past its last page. For chapters of 3, 5 and 4 pages the values are 3, 8
     * and 12.
     */
    private Map<String, Integer> sectionCurrentPageTotle;


    /**
     * Only the comic id and the starting chapter sort travel as extras. The reader reloads the
     * rest of the comic through the presenter.
     */
    public static void intoActivity(FragmentActivity context, String commicId,
                                    int sort, int sectionSize, String sectionId, String author, String comicName, String comicImg) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(ReadActivity.COMMIC_ID, commicId);
        intent.putExtra(ReadActivity.INDEX, sort);
        context.startActivity(intent);
    }


    @Override
    public ReadPresenter createPresneter() {
        return new ReadPresenter();
    }

    @Override
    public ReadActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_read);
    }

    @Override
    protected void initView() {
        mRv = findViewById(R.id.read_rv);
        mTipTv = findViewById(R.id.page_tip_tv);
        mLoadIv = findViewById(R.id.page_default_loading_iv);
        mSeekbar = findViewById(R.id.page_SeekBar01);
        mTitleTv = findViewById(R.id.page_title_tv);
        mUpReadIv = findViewById(R.id.page_up_read_iv);
        mNextReadIv = findViewById(R.id.page_next_read_iv);
        mTopLayout = findViewById(R.id.page_top_layout);
        mBottomLayout = findViewById(R.id.page_bottom_layout);

    }

    @Override
    protected void initInstence() {
        // Registered here and unregistered at the end of onDestroy, so the login-change subscriber
        // lives as long as the screen.
        EventBus.getDefault().register(context);
        StatusBarUtil.hideStatusBar(context);
        commicId = getIntent().getStringExtra(ReadActivity.COMMIC_ID);
        // On first load setCurrentComicData uses this as a one-based index into the chapter list.
        sort = getIntent().getIntExtra(ReadActivity.INDEX, 1);
        // The cast requires the loading ImageView's drawable in the layout to be an
        // AnimationDrawable.
        animationDrawable = (AnimationDrawable) mLoadIv.getDrawable();
        manager = new LinearLayoutManager(context);
        mRv.setLayoutManager(manager);
        adapter = new AdapterModel().getReadImgAdapter(context);
        mRv.setAdapter(adapter);
        mRv.setFocusableInTouchMode(false);
    }

    @Override
    protected void initData() {
        // The loading animation keeps running until showIndex stops it.
        mLoadIv.setVisibility(View.VISIBLE);
        animationDrawable.start();
        // The per-chapter maps stay null until setCurrentComicData runs. Every listener below that
        // reads them depends on that call having happened.
        getPresneter().readCartoom(commicId);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initListener() {
        mUpReadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No entry means the current chapter is the first in the list.
                if (!sectionUpId.containsKey(sectionId)) {
                    showTopCustomTaost(getResources().getString(R.string.str_read_no_up));
                    return;
                }
                boolean b = isSectionNeedPay.get(sectionUpId.get(sectionId));
                if (b) {
                    // Records that the popup or auto-payment must target the previous chapter.
                    next = false;
                    if (getPresneter().isLogin()) {
                        showPayPop(mUpReadIv);
                    } else {
                        showLoginPop();
                    }
                } else {
                    // Falls back to index 0 when no item is laid out.
                    int firstPos = 0;
                    if (manager.findFirstVisibleItemPosition() != -1) {
                        firstPos = manager.findFirstVisibleItemPosition();
                    }
                    String upSectionId = sectionUpId.get(sectionId);
                    // firstPos - page + 1 is the current chapter's first index; subtracting the
                    // previous chapter's page count gives that chapter's first index. Example:
                    // firstPos 12, page 3 gives 10, and with a 5-page previous chapter the list
                    // goes to 5.
                    mRv.scrollToPosition(firstPos - page + 1 - sectionPageTotle.get(upSectionId));
                }
            }
        });
        mNextReadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sectionNextId.containsKey(sectionId)) {
                    showTopCustomTaost(getResources().getString(R.string.str_read_no_next));
                    return;
                }

                Log.i("ceshi", "onClick: " + isSectionNeedPay.get(sectionNextId.get(sectionId)) + "|" + sectionId + "|" + sectionNextId.get(sectionId) + "|" + isSectionNeedPay.get(sectionNextId.get(sectionId)));
                // Unboxes the next chapter's pay flag from the map built at load.
                if (isSectionNeedPay.get(sectionNextId.get(sectionId))) {
                    next = true;
                    if (getPresneter().isLogin()) {
                        showPayPop(mNextReadIv);
                    } else {
                        showLoginPop();
                    }

                } else {
                    int pageTotle = sectionPageTotle.get(sectionId);
                    int firstPos = 0;
                    if (manager.findFirstVisibleItemPosition() != -1) {
                        firstPos = manager.findFirstVisibleItemPosition();
                    }
                    // firstPos + (pageTotle - page) is the current chapter's last index, and the
                    // two additions step past it. Example: firstPos 12, page 3 and 6 pages give
                    // 15, then 17.
                    mRv.scrollToPosition(firstPos + (pageTotle - page) + 1 + 1);
                }
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Each page tap flips both bars between shown and hidden.
                if (isShowTopAndBottom) {
                    mTopLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    mTopLayout.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    // The seek bar is zero-based: an 8-page chapter gets the range 0..7, and page
                    // 3 sits at 2.
                    mSeekbar.setRange(0, sectionPageTotle.get(sectionId) - 1);
                    mSeekbar.setValue(page - 1);
                }
                isShowTopAndBottom = !isShowTopAndBottom;

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the top bar closes the reader.
                AppManager.getAppManager().finishActivity(context);
            }
        });

        mSeekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only user drags made while the bars are visible move the list.
                if (isShowTopAndBottom && isFromUser) {
                    int n = 0;
                    // Sums the pages of list entries 0..sort-2, which are the chapters before the
                    // current one when list position equals sort - 1. Example: sort 3 with 3 and 5
                    // earlier pages gives n = 8, and seek value 2 scrolls to item 10.
                    for (int i = 0; i < sort - 1; i++) {
                        n = n + bean.getSectionList().get(i).getItemList().size();
                    }
                    mRv.smoothScrollToPosition(n + (int) leftValue);
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Holds the last visible index when scrolling down and the first visible index
                // otherwise.
                int findLastCompletelyVisibleItemPosition = 0;
                int p;
                if (manager.findFirstVisibleItemPosition() == -1) {
                    p = 0;
                } else {
                    p = manager.findFirstVisibleItemPosition();
                }

                // These locals shadow the fields and describe the first visible item. Here sort is
                // the page number within its chapter; the fields are only overwritten at the end.
                int sort = adapter.getDatas().get(p).getSort();
                String id = adapter.getDatas().get(p).getId();
                String sectionId = adapter.getDatas().get(p).getSectionId();
                int chapterSort = sectionSort.get(sectionId);
                int totle = sectionPageTotle.get(sectionId);
                if (dy > 0) {
                    if (manager.findLastVisibleItemPosition() != -1) findLastCompletelyVisibleItemPosition = manager.findLastVisibleItemPosition();

                    // Reached the final item of the whole list. Comparing with position keeps the
                    // toast from repeating on every scroll callback there.
                    if (findLastCompletelyVisibleItemPosition >= adapter.getItemCount() - 1) {
                        if (position != findLastCompletelyVisibleItemPosition) {
                            showTopCustomTaost(getResources().getString(R.string.str_read_no_next));
                        }
                    }

                    // The last chapter has no next chapter, so there is nothing to block.
                    if (!sectionNextId.containsKey(sectionId)) {
                    } else {
                        boolean b = isSectionNeedPay.get(sectionNextId.get(sectionId));
                        // Blocks when the next chapter is paid and the first visible item is its
                        // chapter's last page, for example page 6 of 6.
                        if (b && sort >= sectionPageTotle.get(sectionId)) {
                            Log.i("readActivity==", "onScrolled: " + sectionId + "|" + sectionNextId.get(sectionId) +
                                    "|" + isSectionNeedPay.get(sectionNextId.get(sectionId)) + "|" + p + "|" +
                                    (p + totle < adapter.getItemCount() ? adapter.getDatas().get(p + totle).getSectionId() : "") + "|" + sectionId + "|" +
                                    sectionNextId.get(sectionId) + "|" + sectionNextId.get(sectionNextId.get(sectionId)));
                            // A synthetic ACTION_CANCEL ends the drag in progress on the list
                            // before the popup appears.
                            mRv.dispatchTouchEvent(MotionEvent.obtain(
                                    SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_CANCEL,
                                    0, 0, 0));
                            // If items past the current chapter are already visible, jumps back to
                            // its last index. Example: a cumulative value of 8 gives last index 7,
                            // so a last visible index of 8 scrolls to 7.
                            if (findLastCompletelyVisibleItemPosition > sectionCurrentPageTotle.get(sectionId) - 1) {
                                mRv.scrollToPosition(sectionCurrentPageTotle.get(sectionId) - 1);
                            }
                            // Targets the following chapter for the popup or payment.
                            next = true;
                            if (getPresneter().isLogin()) {
                                showPayPop(mRv);
                            } else {
                                showLoginPop();
                            }
                        }
                    }

                } else {
                    if (manager.findFirstVisibleItemPosition() == -1) {
                    } else {
                        // The first visible index; it stays 0 when none is laid out.
                        findLastCompletelyVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    }
                    // At the very top and actually moving. onScrolled also arrives with dy 0 after
                    // layout, and those calls are skipped.
                    if (findLastCompletelyVisibleItemPosition <= 0 && dy != 0) {
                        if (position != findLastCompletelyVisibleItemPosition) {
                            showTopCustomTaost(getResources().getString(R.string.str_read_no_up));
                        }
                    }
                    if (!sectionUpId.containsKey(sectionId)) {
                    } else {
                        boolean b = isSectionNeedPay.get(sectionUpId.get(sectionId));
                        // Blocks when the previous chapter is paid, the first visible item is page
                        // 1 of its chapter, and the list moved.
                        if (b && sort == 1 && dy != 0) {
                            mRv.dispatchTouchEvent(MotionEvent.obtain(
                                    SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_CANCEL,
                                    0, 0, 0));
                            // The previous chapter's cumulative count equals the adapter index of
                            // the current chapter's first page. Example: with a previous total of
                            // 8, a first visible index of 9 is scrolled back to 8.
                            if (findLastCompletelyVisibleItemPosition > sectionCurrentPageTotle.get(sectionUpId.get(sectionId))) {
                                mRv.scrollToPosition(sectionCurrentPageTotle.get(sectionUpId.get(sectionId)));
                            }
                            next = false;

                            if (getPresneter().isLogin()) {
                                showPayPop(mRv);
                            } else {
                                showLoginPop();
                            }

                        }
                    }
                }

                // Keeps the seek bar in step with the current chapter while the bars are shown.
                if (isShowTopAndBottom) {
                    mSeekbar.setRange(0, totle - 1);
                    mSeekbar.setValue(sort - 1);
                }
                // Stored for the next callback's edge-toast comparison.
                position = findLastCompletelyVisibleItemPosition;
                // Copies the locals into the fields read by the buttons, popups and saveRecord.
                // The field sort receives the chapter sort, not the local page number.
                ReadActivity.this.page = sort;
                ReadActivity.this.sectionItemId = id;
                ReadActivity.this.sectionId = sectionId;
                ReadActivity.this.sort = chapterSort;
                // Tip text reads chapter number, then page / pages in chapter.
                mTipTv.setText("第" + chapterSort + "话      " + sort + "/" + totle);
                mTitleTv.setText("第" + chapterSort + "话");

            }
        });
    }

    /**
     * Marks a chapter free in the local map, so the scroll and button gates stop blocking it.
     */
    public void setSectionForFree(String parentId) {
        isSectionNeedPay.put(parentId, false);
    }

    /**
     * Ends the loading state and reveals the list.
     */
    public void showIndex() {
        animationDrawable.stop();
        mRv.setVisibility(View.VISIBLE);
        mLoadIv.setVisibility(View.GONE);
    }

    public void setCurrentComicData(ReadCartoomEntity bean) {
        // A null result is ignored, and any earlier state is kept.
        if (bean == null) return;
        this.bean = bean;
        // The maps are rebuilt on every load, so a reload after login replaces pay flags with the
        // new data.
        isSectionNeedPay = new HashMap<>();
        sectionSort = new HashMap<>();
        sectionPageTotle = new HashMap<>();
        sectionNextId = new HashMap<>();
        sectionUpId = new HashMap<>();
        sectionCurrentPageTotle = new HashMap<>();
        // For a closed comic: shows a toast, updates the status through the presenter and
        // finishes, leaving the maps empty.
        if (bean.getStatus().equals("CLOSE")) {
            showToast("该漫画已下架");
            getPresneter().updateComicStatus(bean.getId());
            AppManager.getAppManager().finishActivity(context);
            return;
        }
        List<ReadCartoomEntity.SectionListBean.ItemListBean> itemListBeans = new ArrayList<>();
        int n = 0;
        int m = 0;
        for (int i = 0; i < bean.getSectionList().size(); i++) {
            // n counts pages of chapters whose sort is below the starting sort, and m is the
            // running total. For 3, 5 and 4 pages with sort 2, n = 3 and the totals are 3, 8, 12.
            if (sort > bean.getSectionList().get(i).getSort())
                n = n + bean.getSectionList().get(i).getItemList().size();
            m = m + bean.getSectionList().get(i).getItemList().size();
            itemListBeans.addAll(bean.getSectionList().get(i).getItemList());
            isSectionNeedPay.put(bean.getSectionList().get(i).getId(), bean.getSectionList().get(i).isNeedPay());
            sectionSort.put(bean.getSectionList().get(i).getId(), bean.getSectionList().get(i).getSort());
            sectionPageTotle.put(bean.getSectionList().get(i).getId(), bean.getSectionList().get(i).getItemList().size());
            // Neighbours are linked by list order, not by sort values.
            if (i < bean.getSectionList().size() - 1) {
                sectionNextId.put(bean.getSectionList().get(i).getId(), bean.getSectionList().get(i + 1).getId());
            }
            if (i > 0) {
                sectionUpId.put(bean.getSectionList().get(i).getId(), bean.getSectionList().get(i - 1).getId());
            }
            sectionCurrentPageTotle.put(bean.getSectionList().get(i).getId(), m);

        }

        adapter.setmDatas(itemListBeans);
        totle = bean.getSectionList().size();
        comicImg = bean.getImage();
        comicAuthor = bean.getAuthor();
        comicName = bean.getAppName();
        // Only on first load; a reload after login keeps the chapter the reader was in.
        if (sectionId == null) {
            // Assumes the chapter with sort s sits at list index s - 1.
            sectionId = bean.getSectionList().get(sort - 1).getId();
        }
        // The presenter's value for this comic and chapter, offset by n pages, becomes a global
        // adapter index. Example: n = 3 and a value of 2 give 5.
        int i = getPresneter().getItemPosition(commicId, sectionId) + n;
        sectionItemId = adapter.getDatas().get(i).getId();
        mRv.scrollToPosition(i);
        // After a login, reopens the pay popup if the current chapter is still locked; the flag is
        // cleared only when that happens.
        if (loginStatusChange) {
            if (isSectionNeedPay.get(sectionId)) {
                loginStatusChange = false;
                showPayPop(mRv);
            }
        }
        // Re-reads page, chapter and sort from the item at i, so the fields match what is shown.
        page = adapter.getDatas().get(i).getSort();
        sectionItemId = adapter.getDatas().get(i).getId();
        sectionId = adapter.getDatas().get(i).getSectionId();
        sort = sectionSort.get(sectionId);
        int pageTotle = sectionPageTotle.get(sectionId);
        mTipTv.setText("第" + sort + "话      " + page + "/" + pageTotle);
        mTitleTv.setText("第" + sort + "话");
    }


    public void saveRecord() {
        // Nothing loaded yet means no event is sent.
        if (bean == null) return;
        MessageUpdateReadProgress updateReadProgress = new MessageUpdateReadProgress();
        updateReadProgress.setComicAuthor(comicAuthor);
        updateReadProgress.setComicId(commicId);
        updateReadProgress.setComicImg(comicImg);
        updateReadProgress.setSectionSize(totle);
        updateReadProgress.setComicAppName(comicName);
        updateReadProgress.setComicSectionId(sectionId);
        // Here sort is the chapter sort and page is the page number within it.
        updateReadProgress.setComicSectionPage(sort);
        updateReadProgress.setComicItemSectionId(sectionItemId);
        updateReadProgress.setComicItemPosition(page);
        updateReadProgress.setStatus("OPEN");
        EventBus.getDefault().post(updateReadProgress);

        // A second event carries only the chapter id and chapter sort.
        MessageRefreshRead refreshRead = new MessageRefreshRead();
        refreshRead.setLastSectionId(sectionId);
        refreshRead.setReadSection(sort + "");
        EventBus.getDefault().post(refreshRead);
    }

    public void showLoginPop() {
        // Does not stack a second login popup.
        if (mCustomPopWindow != null) {
            if (mCustomPopWindow.getPopupWindow().isShowing()) return;
        }
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_goto_login, null);
        TextView cancel = (TextView) layout.findViewById(R.id.pop_goto_login_cancel_tv);
        TextView sure = (TextView) layout.findViewById(R.id.pop_goto_login_sure_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves dismissPopCloseActivity true, so dismissing finishes the reader.
                mCustomPopWindow.dissmiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.intoActivity(context);
                // The flag is cleared before dismissing, so the reader stays open under the login
                // screen and can receive the login event.
                dismissPopCloseActivity = false;
                mCustomPopWindow.dissmiss();
            }
        });
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(layout)
                .size(getWindowManager().getDefaultDisplay().getWidth(), DisplayUtil.dp2px(context, 149))
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f)
                .create()
                .showAtLocation(mRv, Gravity.BOTTOM, 0, 0);
        // Set after the popup is shown; the dismiss listener reads it only at dismiss time.
        dismissPopCloseActivity = true;
        mCustomPopWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissPopCloseActivity) {
                    AppManager.getAppManager().finishActivity(ReadActivity.this);
                }
            }
        });

    }

    public void showPayPop2(View v) {
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.pop_pay, null);
        TextView title = (TextView) layout.findViewById(R.id.pop_pay_chapter_title);
        TextView videoBtn = (TextView) layout.findViewById(R.id.pop_pay_goto_video_btn);
        TextView payBtn = (TextView) layout.findViewById(R.id.pop_pay_goto_pay_btn);

        // 5 K coins is the threshold, the same one checked by the pay button and by auto-pay in
        // showPayPop.
        if (getPresneter().getMoney() >= 5) {
            // The title shows the sort of the target chapter, chosen by next.
            title.setText("第" + (next ? sectionSort.get(sectionNextId.get(sectionId)) : sectionSort.get(sectionUpId.get(sectionId))) + "话");
        } else {
            title.setText("您的K币余额不足");
            payBtn.setText("K币充值");
        }
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag on every tap. Taps within 3000 ms of the last accepted one send
                // no video request.
                dismissPopCloseActivity = false;
                if (System.currentTimeMillis() - lastClickTimeTime > 3000) {
                    lastClickTimeTime = System.currentTimeMillis();
                    getPresneter().showVideo(comicAuthor, commicId, comicImg, totle, comicName, next ? sectionNextId.get(sectionId) : sectionUpId.get(sectionId), next ? sectionSort.get(sectionNextId.get(sectionId)) : sectionSort.get(sectionUpId.get(sectionId)), sectionItemId, page, context, ReadActivity.this, sectionPageTotle, sectionNextId, adapter);
                }
            }
        });

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is checked again at click time. The recharge path leaves the flag
                // set.
                if (getPresneter().getMoney() >= 5) {
                    dismissPopCloseActivity = false;
                    showLoading();
                    getPresneter().payMoney(comicAuthor, commicId, comicImg, totle, comicName, next ? sectionNextId.get(sectionId) : sectionUpId.get(sectionId), next ? sectionSort.get(sectionNextId.get(sectionId)) : sectionSort.get(sectionUpId.get(sectionId)), sectionItemId, page);
                } else {
                    UserChargeActivity.intoActivity(ReadActivity.this);
                }
            }
        });

        TextView tv = (TextView) layout.findViewById(R.id.pop_pay_money);
        tv.setText("K币余额：" + getPresneter().getMoney());

        TextView zidong = (TextView) layout.findViewById(R.id.pop_pay_zidong);
        // Auto mode is set again each time this popup is built.
        getPresneter().setReadModel(true);
        zidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the icon and the new mode come from the mode before the click: mode 0 shows
                // the checked icon and calls setReadModel(true).
                Drawable drawable = getResources().getDrawable(getPresneter().getReadModel() == 0 ? R.mipmap.ic_check_pay_checked : R.mipmap.ic_check_pay_unchecked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                zidong.setCompoundDrawables(drawable, null, null, null);
                getPresneter().setReadModel(getPresneter().getReadModel() == 0);
            }
        });

        // Outside taps cannot dismiss this popup, so only actions or code close it.
        mPayPop = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(layout)
                .size(getWindowManager().getDefaultDisplay().getWidth(), DisplayUtil.dp2px(context, 326))
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f)
                .enableOutsideTouchableDissmiss(false)
                .create()
                .showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // Set after showing, so any dismissal without a cleared flag finishes the reader.
        dismissPopCloseActivity = true;
        mPayPop.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissPopCloseActivity) {
                    AppManager.getAppManager().finishActivity(ReadActivity.this);
                }
            }
        });

    }

    public void showPayPop(View v) {
        // Does not open a second pay popup while one is showing.
        if (mPayPop != null) {
            if (mPayPop.getPopupWindow().isShowing()) return;
        }
        // Pays at once, with no popup, when the comic's pay flag is set, the mode is 1 and the
        // balance is at least 5; otherwise it shows the popup.
        if (bean.isPay() && getPresneter().getReadModel() == 1 && getPresneter().getMoney() >= 5) {
            showLoading();
            getPresneter().payMoney(comicAuthor, commicId, comicImg, totle, comicName, next ? sectionNextId.get(sectionId) : sectionUpId.get(sectionId), next ? sectionSort.get(sectionNextId.get(sectionId)) : sectionSort.get(sectionUpId.get(sectionId)), sectionItemId, page);
        } else {
            showPayPop2(v);
        }
    }

    public void payFinish() {
        // Makes onDestroy post a chapter refresh event.
        detailChapterRefresh = true;
        // Setting the comic's pay flag enables the auto-pay branch of showPayPop for later gates.
        bean.setPay(true);
        // Unlocks only the chapter that next pointed at, the one just paid for.
        if (next && sectionNextId.containsKey(sectionId)) {
            isSectionNeedPay.put(sectionNextId.get(sectionId), false);
        }
        if (!next && sectionUpId.containsKey(sectionId)) {
            isSectionNeedPay.put(sectionUpId.get(sectionId), false);
        }

        // The pay button has already cleared dismissPopCloseActivity, so this dismissal keeps the
        // reader open.
        if (mPayPop != null) mPayPop.dissmiss();
    }

    /**
     * Exposes the list view, which this class also uses as the popup anchor.
     */
    public View getPopView() {
        return mRv;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeLoginStatus message) {
        // Saves progress before reloading. loginStatusChange then lets setCurrentComicData offer
        // the pay popup if the chapter is still locked.
        showLoading();
        saveRecord();
        loginStatusChange = true;
        getPresneter().readCartoom(commicId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the presenter.
        getPresneter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Only after a purchase in this session.
        if (detailChapterRefresh) {
            MessageDetailChapterBuyRefresh messageDetailChapterBuyRefresh = new MessageDetailChapterBuyRefresh();
            EventBus.getDefault().post(messageDetailChapterBuyRefresh);
        }
        // Cancels the named requests before the final progress save.
        HttpUtils.getInstance().cancelHttpByName("readCommic");
        HttpUtils.getInstance().cancelHttpByName("getUserMonay");
        HttpUtils.getInstance().cancelHttpByName("buyComic");
        // Progress is saved before super.onDestroy and before unregistering.
        saveRecord();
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

}
