/*
 * Runs a comic's detail screen: it asks the presenter for the comic and its recommendations, then
 * fills the cover, name, tags, intro, collection state, read button and an eight-cell chapter grid
 * from the returned entity. Taps on chapters or the read button open the reader, the full chapter
 * list, a login popup or a pay popup, depending on login state and whether the chapter needs
 * payment. The fields readSection and lastSectionId hold the reading position that the read
 * button, the pay flow and the EventBus handlers share. Most click handlers dereference bean, so
 * they rely on setContentData having run first. EventBus registration happens in initInstence and
 * is undone in onDestroy.
 */
package com.telbenex.zcomic.tab.index.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zhouwei.library.CustomPopWindow;
import com.tencent.tauth.Tencent;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.MultiItemTypeAdapter;
import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.image.ImageUtil;
import com.telbenex.baselibrary.size.DisplayUtil;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.ad.AdMobUtils;
import com.telbenex.zcomic.custom.ClickableImageSpan;
import com.telbenex.zcomic.custom.ClickableMovementMethod;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.AdapterModel;
import com.telbenex.zcomic.model.entity.CommicDetailEntity;
import com.telbenex.zcomic.model.entity.LikeEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeSort;
import com.telbenex.zcomic.model.entity.eventbus.MessageDetailChapterBuyRefresh;
import com.telbenex.zcomic.model.entity.eventbus.MessagePaySuccess;
import com.telbenex.zcomic.model.entity.eventbus.MessageRefreshRead;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoHistoryEntity;
import com.telbenex.zcomic.tab.index.detail.chapter.ChapterListActivity;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity acts as its own MVP view; createView hands the presenter this same instance.
 */
public class CommicDetailActivity extends BaseMvpActivity<CommicDetailActivity, CommicDetailPresenter> {

    /**
     * Intent extra key for the comic id; intoActivity writes it and initInstence reads it back.
     */
    public static final String COMMIC_ID = "commicId";
    /**
     * Alias of this, used as the Context, the MVP view and the EventBus subscriber.
     */
    private CommicDetailActivity context = this;
    private ImageView mTopIv, mBackIv, mShareIv, mAvatarIv, mCollectionIv, mSortIv, mLoadIv;
    private TextView mIntroTv, mNameTv, mTypeTv, mHotTv, mReadTv, mCollectionTv, mStatusTv, mLastTv, mSortTv;
    private LinearLayout mTagLayout, mCollectionLayout, mSortLayout;
    private RecyclerView mChapterRv, mLikeRv;
    private CommonAdapter<CommicDetailEntity.SectionListBean> mChapterAdapter;
    private CommonAdapter<LikeEntity> mLikeAdapter;
    /**
     * Entity from the latest setContentData call; it stays null until the first detail response
     * arrives.
     */
    private CommicDetailEntity bean;
    private String commicId;
    /**
     * Id of the chapter the read button will open; it is kept in step with readSection.
     */
    private String lastSectionId;
    /**
     * 1-based chapter sort number kept as a string; it is parsed with Integer.parseInt and used as
     * sort - 1 to index the section list, so it must stay numeric.
     */
    private String readSection;
    /**
     * Both popups are rebuilt every time they are shown; the field always holds the most recently
     * created one.
     */
    private CustomPopWindow mCustomPopWindow, mPayPop;
    private Tencent mTencent;
    /**
     * Current collection flag; the collection click passes it to the presenter.
     */
    private boolean collectionStatus;
    /**
     * True means the grid is in ascending order; in that state the label offers the opposite
     * order.
     */
    private boolean isSort = true;
    /**
     * Timestamp of the last accepted video-button tap, used for a 3 second debounce.
     */
    private long lastClickTimeTime;
    /**
     * Loading animation taken from mLoadIv's drawable; the cast in initView requires the layout to
     * give that view an AnimationDrawable.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Chapter count handed to the reader along with the position.
     */
    private int totleSection;
    private boolean introOpen = false;

    /**
     * Starts a new detail screen for the given id; the recommendation grid uses it too, which
     * stacks another instance on top of this one.
     */
    public static void intoActivity(FragmentActivity fragmentActivity, String id) {
        Intent intent = new Intent(fragmentActivity, CommicDetailActivity.class);
        intent.putExtra(COMMIC_ID, id);
        fragmentActivity.startActivity(intent);
    }

    @Override
    public CommicDetailPresenter createPresneter() {
        return new CommicDetailPresenter();
    }

    @Override
    public CommicDetailActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commic_detail);
    }

    @Override
    protected void initView() {
        mTopIv = (ImageView) findViewById(R.id.commic_detail_top_iv);
        mBackIv = (ImageView) findViewById(R.id.commic_detail_back_iv);
        mShareIv = (ImageView) findViewById(R.id.commic_detail_share_iv);
        mAvatarIv = (ImageView) findViewById(R.id.commic_detail_avatar_iv);
        mCollectionIv = (ImageView) findViewById(R.id.commic_detail_collection_iv);
        mSortIv = (ImageView) findViewById(R.id.commic_detail_sort_iv);
        mLoadIv = (ImageView) findViewById(R.id.commic_detail_default_loading_iv);
        mIntroTv = (TextView) findViewById(R.id.commic_detail_intro_tv);
        mNameTv = (TextView) findViewById(R.id.commic_detail_name_tv);
        mTypeTv = (TextView) findViewById(R.id.commic_detail_type_tv);
        mHotTv = (TextView) findViewById(R.id.commic_detail_hot_num_tv);
        mReadTv = (TextView) findViewById(R.id.commic_detail_read_tv);
        mCollectionTv = (TextView) findViewById(R.id.commic_detail_collection_tv);
        mStatusTv = (TextView) findViewById(R.id.commic_detail_status_tv);
        mLastTv = (TextView) findViewById(R.id.commic_detail_last_tv);
        mSortTv = (TextView) findViewById(R.id.commic_detail_sort_tv);
        mTagLayout = (LinearLayout) findViewById(R.id.commic_detail_tags_layout);
        mCollectionLayout = (LinearLayout) findViewById(R.id.commic_detail_collection_layout);
        mSortLayout = (LinearLayout) findViewById(R.id.commic_detail_sort_layout);
        mChapterRv = (RecyclerView) findViewById(R.id.commic_detail_chapter_rv);
        mLikeRv = (RecyclerView) findViewById(R.id.commic_detail_like_rv);
        // This must come after mLoadIv is bound, because showIndex and showLoading use the
        // drawable.
        animationDrawable = (AnimationDrawable) mLoadIv.getDrawable();
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        EventBus.getDefault().register(context);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        // commicId must be set before showLoading runs, since every detail, recommendation and
        // collection request sends it.
        commicId = getIntent().getStringExtra(COMMIC_ID);

        /**
         * 猜你喜欢
         */
        mLikeRv.setLayoutManager(new GridLayoutManager(context, 3));
        // With nested scrolling off, the grid does not take scroll gestures itself and moves with
        // its parent.
        mLikeRv.setNestedScrollingEnabled(false);
        // The adapters are created here, and initListener attaches item listeners to them, so this
        // method must run before initListener.
        mLikeAdapter = new AdapterModel().getGuessLikeAdapter(context);
        mLikeRv.setAdapter(mLikeAdapter);
        /**
         * 章节
         */
        mChapterRv.setLayoutManager(new GridLayoutManager(context, 4));
        mChapterRv.setNestedScrollingEnabled(false);
        // Four columns and at most eight cells, so the chapter grid shows at most two rows.
        mChapterAdapter = new AdapterModel().getDetailChapter(context, true);
        mChapterRv.setAdapter(mChapterAdapter);
        AdMobUtils.getinstance().initAD(context);
    }

    @Override
    protected void initData() {
        // Passing false requests both the detail and the recommendations.
        showLoading(false);
    }

    @Override
    protected void initListener() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });
        mShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing requires login; otherwise the login popup is shown instead.
                if (getPresneter().isLogin()) {
                    getPresneter().share(mShareIv, commicId);
                } else {
                    showLoginPop();
                }
            }
        });
        mLikeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A tapped recommendation opens a fresh detail screen for that comic's id.
                CommicDetailActivity.intoActivity(context, mLikeAdapter.getDatas().get(position).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mChapterAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // There are three outcomes: the synthetic "more" cell added by updateReadPage or
                // changeSort opens the full list in the current order; a paid chapter opens the
                // pay popup at index sort - 1 (sort 5 gives index 4), which assumes list index
                // equals sort minus one; any other chapter opens the reader.
                if (mChapterAdapter.getDatas().get(position).isLastChapter()) {//显示更多章节页
                    ChapterListActivity.intoActivity(context, bean, isSort);
                } else if (mChapterAdapter.getDatas().get(position).isNeedPay()) {// 显示付费弹窗
                    if (getPresneter().isLogin()) {
                        showPayPop(view, mChapterAdapter.getDatas().get(position).getSort() - 1);
                    } else {
                        showLoginPop();
                    }
                } else {
                    // 进入阅读页面
                    readSection = "" + mChapterAdapter.getDatas().get(position).getSort();
                    // The tapped chapter becomes the stored reading position before the reader
                    // opens, so the read button later resumes from it.
                    lastSectionId = mChapterAdapter.getDatas().get(position).getId();
                    getPresneter().gotoCommicRead(commicId, Integer.parseInt(readSection), totleSection, lastSectionId, "0", bean.getAuthor(), bean.getAppName(), bean.getImage());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mReadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readSection "3" checks index 2 of the section list; a paid chapter leads to the
                // pay popup, a free one opens the reader directly.
                if (bean.getSectionList().get(Integer.parseInt(readSection) - 1).isNeedPay()) {
                    if (getPresneter().isLogin()) {
                        showPayPop(mReadTv, Integer.parseInt(readSection) - 1);
                    } else {
                        showLoginPop();
                    }
                } else {
                    getPresneter().gotoCommicRead(commicId, Integer.parseInt(readSection), totleSection, lastSectionId, "0", bean.getAuthor(), bean.getAppName(), bean.getImage());
                }
            }
        });
        mCollectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This no-argument overload comes from the base class, not the
                // showLoading(boolean) below, so no detail request is made here.
                showLoading();
                // The current status is sent so the presenter can switch it; the progress number
                // comes from bean's readSection, which updateReadPage keeps current.
                getPresneter().collection(commicId,
                        bean.getImage(),
                        bean.getSectionList().size(),
                        bean.getAppName(),
                        Integer.parseInt(bean.getReadSection()),
                        collectionStatus);
            }
        });
        mSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSort();
            }
        });
    }

    public void setShouIntro(String remark) {
        toggleEllipsize(mIntroTv, remark);
    }

    /**
     * Central render step for a detail response. A null entity is ignored. A comic with status
     * "CLOSE" shows a toast, has its status updated and closes the screen before any view is
     * touched. Otherwise cover, header, intro, name, counts and tags are filled in, and the
     * reading position is taken from the server and then overridden by local history.
     */
    public void setContentData(CommicDetailEntity bean) {
        if (bean == null) {
            return;
        }
        this.bean = bean;
        if (bean.getStatus().equals("CLOSE")) {
            showToast("该漫画已下架");
            getPresneter().updateComicStatus(bean.getId());
            AppManager.getAppManager().finishActivity(context);
            return;
        }
        ImageUtil.getInstance().with(context).setRoundRate(10).load(bean.getImage()).setImageView(mAvatarIv);
        ImageUtil.getInstance().with(context).load(bean.getUnderseal()).setImageView(mTopIv);
        setShouIntro(bean.getRemark());
        mNameTv.setText(bean.getAppName());
        // Names of 11 to 15 characters get 15sp and longer ones 13sp; names of 10 or fewer keep
        // the layout size. For example, 12 characters gives 15 and 20 gives 13.
        if (bean.getAppName().length() > 10 && bean.getAppName().length() <= 15) {
            mNameTv.setTextSize(15);
        } else if (bean.getAppName().length() > 15) {
            mNameTv.setTextSize(13);
        }
        mTypeTv.setText(bean.getAuthor());
        mHotTv.setText("热度值" + bean.getViewCnt());
        // The grid is put back in ascending order; updateReadPage below sets the same state again.
        isSort = true;
        mSortIv.setImageResource(R.mipmap.ic_chapter_desc);
        mSortTv.setText("倒序");
        /**
         * 初始化章节
         */
        lastSectionId = bean.getSectionList().get(Integer.parseInt(bean.getReadSection()) - 1).getId();
        readSection = bean.getReadSection();
        totleSection = bean.getSectionList().size();
        // When local history exists, its first record replaces the server position.
        List<GreenDaoHistoryEntity> histiorys = getPresneter().getHistoryListByComidId(commicId);
        if (histiorys != null && histiorys.size() > 0) {
            lastSectionId = histiorys.get(0).getComicSectionId();
            readSection = histiorys.get(0).getComicSectionPage() + "";
        }
        // Besides the label, this writes the position back into bean and rebuilds the chapter
        // grid.
        updateReadPage(lastSectionId, readSection);

        mLastTv.setText("更新至" + bean.getSectionList().size() + "话");
        setCollectionStatus(bean.isCollected());
        mStatusTv.setText(bean.getProgress());
        /**
         * 初始化标签
         */
        mTagLayout.removeAllViews();
        // split always yields at least one element, since an empty label string gives one empty
        // tag, so the first tag view is always added. At most three tags are shown.
        String[] tags = bean.getLabelName().split(",");

        // A single params object with a 7dp right margin is shared by every tag view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DisplayUtil.dp2px(context, 7);

        TextView tag1 = new TextView(context);
        tag1.setLayoutParams(layoutParams);
        tag1.setPadding(DisplayUtil.dp2px(context, 8), DisplayUtil.dp2px(context, 3), DisplayUtil.dp2px(context, 8), DisplayUtil.dp2px(context, 3));
        tag1.setBackgroundResource(R.drawable.dra_tags_detail);
        tag1.setTextColor(Color.parseColor("#a28214"));
        tag1.setTextSize(11);
        tag1.setText(tags[0]);
        mTagLayout.addView(tag1);
        if (tags.length >= 2) {
            TextView tag2 = new TextView(context);
            tag2.setLayoutParams(layoutParams);
            tag2.setPadding(DisplayUtil.dp2px(context, 8), DisplayUtil.dp2px(context, 3), DisplayUtil.dp2px(context, 8), DisplayUtil.dp2px(context, 3));
            tag2.setBackgroundResource(R.drawable.dra_tags_detail);
            tag2.setTextColor(Color.parseColor("#a28214"));
            tag2.setTextSize(11);
            tag2.setText(tags[1]);
            mTagLayout.addView(tag2);
        }
        if (tags.length >= 3) {
            // The third tag appears only if the first three together have at most 8 characters:
            // 3+3+2 is shown, 3+3+3 is dropped. It also uses a different text color.
            if ((tags[0].length() + tags[1].length() + tags[2].length()) <= 8) {
                TextView tag3 = new TextView(context);
                tag3.setLayoutParams(layoutParams);
                tag3.setPadding(DisplayUtil.dp2px(context, 8), DisplayUtil.dp2px(context, 3), DisplayUtil.dp2px(context, 8), DisplayUtil.dp2px(context, 3));
                tag3.setBackgroundResource(R.drawable.dra_tags_detail);
                tag3.setTextColor(Color.parseColor("#55c8d9"));
                tag3.setTextSize(11);
                tag3.setText(tags[2]);
                mTagLayout.addView(tag3);
            }
        }
        // The loading overlay is hidden only after the content is filled.
        showIndex();
    }

    /**
     * A null or empty list leaves the earlier recommendations in place.
     */
    public void setLikeData(List<LikeEntity> likeData) {
        if (likeData != null && likeData.size() > 0 && mLikeAdapter != null) {
            mLikeAdapter.setmDatas(likeData);
        }
    }

    /**
     * Replaces the chapter grid's data with the given list.
     */
    public void setChapterData(List<CommicDetailEntity.SectionListBean> chapterData) {
        mChapterAdapter.setmDatas(chapterData);
    }

    public void showIndex() {
        mLoadIv.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /**
     * Shows the animated overlay and requests the detail. Passing true skips the recommendation
     * request; the login event handler does this.
     */
    public void showLoading(boolean onlyProgress) {
        mLoadIv.setVisibility(View.VISIBLE);
        animationDrawable.start();
        getPresneter().getCommicDetail(commicId);
        if (!onlyProgress)
            getPresneter().getLike(commicId);
    }

    /**
     * Stores the flag and switches the label and icon to match it.
     */
    public void setCollectionStatus(boolean b) {
        collectionStatus = b;
        if (b) {
            mCollectionTv.setText("已收藏");
            mCollectionIv.setImageResource(R.mipmap.ic_collection_select);
        } else {
            mCollectionTv.setText("收藏");
            mCollectionIv.setImageResource(R.mipmap.ic_collection);
        }
    }

    /**
     * Stores the flag but only shows a toast; the label and icon are left to setCollectionStatus.
     */
    public void showCollectionToast(boolean b) {
        collectionStatus = b;
        if (b) {
            showTopCustomTaost("漫画收藏成功啦 φ(>ω<*)");
        } else {
            showTopCustomTaost("诶？又少了一本收藏漫画呢╮(╯﹏╰)╭");
        }
    }

    /**
     * Builds a new popup each time: full display width, 149dp high, 0.7 background dim, shown at
     * the bottom of the window that holds mCollectionLayout. Confirm opens login and then
     * dismisses.
     */
    public void showLoginPop() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_goto_login, null);
        TextView cancelTv = (TextView) linearLayout.findViewById(R.id.pop_goto_login_cancel_tv);
        TextView sureTv = (TextView) linearLayout.findViewById(R.id.pop_goto_login_sure_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopWindow.dissmiss();
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.intoActivity(context);
                mCustomPopWindow.dissmiss();
            }
        });

        // Both button listeners read mCustomPopWindow only when clicked, so they dismiss whichever
        // popup was assigned last.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(linearLayout).size(getWindowManager().getDefaultDisplay().getWidth(), DisplayUtil.dp2px(context, 149))
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create().showAtLocation(mCollectionLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * position is an index into bean's section list. At 5 or more K coins the title names the
     * chapter; below that the title reports a low balance and the pay button becomes a recharge
     * button.
     */
    public void showPayPop(View view, int position) {
        ConstraintLayout linearLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.pop_pay, null);
        TextView titleTv = (TextView) linearLayout.findViewById(R.id.pop_pay_chapter_title);
        TextView videoBtn = (TextView) linearLayout.findViewById(R.id.pop_pay_goto_video_btn);
        TextView payBtn = (TextView) linearLayout.findViewById(R.id.pop_pay_goto_pay_btn);
        // 余额是否充足
        if (getPresneter().getMoney() >= 5) {
            titleTv.setText("第" + bean.getSectionList().get(position).getSort() + "话");
        } else {
            titleTv.setText("您的K币余额不足");
            payBtn.setText("K币充值");
        }
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap less than 3000 ms after the last accepted one is dropped; taps at t
                // and t+2000 ms run the video only once.
                if ((System.currentTimeMillis() - lastClickTimeTime) > 3000) {
                    lastClickTimeTime = System.currentTimeMillis();
                    getPresneter().showVideo(bean.getAuthor(), bean.getId(), bean.getImage(), bean.getSectionList().size(),
                            bean.getAppName(), bean.getSectionList().get(position).getId(),
                            Integer.parseInt(bean.getReadSection()), "", 0, position, context, context, bean);
                }
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is checked again when tapped, because it may have changed while the
                // popup was open.
                if (getPresneter().getMoney() >= 5) {
                    showLoading();
                    getPresneter().payMoney(bean.getAuthor(), bean.getId(), bean.getImage(), bean.getSectionList().size(),
                            bean.getAppName(), bean.getSectionList().get(position).getId(), Integer.parseInt(bean.getReadSection()),
                            "", 0, position);
                } else {// 充值
                    UserChargeActivity.intoActivity(context);
                }
            }
        });

        ((TextView) linearLayout.findViewById(R.id.pop_pay_money)).setText("K币余额：" + getPresneter().getMoney());

        TextView zidongBuy = (TextView) linearLayout.findViewById(R.id.pop_pay_zidong);
        // Auto-buy is reset to true every time the popup opens.
        getPresneter().setReadModel(true);
        zidongBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon depends on the value before the flip: 0 shows the checked icon and then
                // sets true; any other value shows the unchecked icon and sets false.
                Drawable drawable = getResources().getDrawable(getPresneter().getReadModel() == 0 ? R.mipmap.ic_check_pay_checked : R.mipmap.ic_check_pay_unchecked);
                // setCompoundDrawables uses the drawable's bounds as they are, so the bounds must
                // be set first or nothing is drawn.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                zidongBuy.setCompoundDrawables(drawable, null, null, null);
                getPresneter().setReadModel(getPresneter().getReadModel() == 0);
            }
        });

        // Pay popup is full width and 326dp high, anchored at the bottom of the clicked view's
        // window.
        mPayPop = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(linearLayout).size(getWindowManager().getDefaultDisplay().getWidth(), DisplayUtil.dp2px(context, 326))
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create().showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Closes the most recently shown pay popup.
     */
    public void finishPay() {
        mPayPop.dissmiss();
    }

    /**
     * The parameter is a section-list index that shadows the readSection field. The bought chapter
     * is marked free, then the grid and read button are refreshed with the old position, and only
     * after that does the position move to the bought chapter for the reader.
     */
    public void payFinish(int readSection) {// 购买完成
        bean.getSectionList().get(readSection).setNeedPay(false);
        updateReadPage(lastSectionId, this.readSection);
        this.readSection = "" + bean.getSectionList().get(readSection).getSort();
        lastSectionId = bean.getSectionList().get(readSection).getId();
        getPresneter().gotoCommicRead(commicId, Integer.parseInt(this.readSection), totleSection, lastSectionId, "0", bean.getAuthor(), bean.getAppName(), bean.getImage());
    }

    /**
     * Marks the chapter free in bean without redrawing; the grid updates on the next rebuild.
     */
    public void updateChapterState(int readSection) {
        bean.getSectionList().get(readSection).setNeedPay(false);
    }

    public String getReadSection() {
        return readSection;
    }

    /**
     * Returns the read button, which the presenter can use as an anchor view.
     */
    public View getPopView() {
        return mReadTv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed on to the presenter, so flows it starts can get their
        // callbacks.
        getPresneter().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Works on a copy so that reversing never reorders bean's list. Lists of 8 or fewer are shown
     * whole; longer ones show 7 chapters plus a "more" cell. For example, 20 chapters in
     * descending order show 20 through 14 and then "more".
     */
    private void changeSort() {
        List<CommicDetailEntity.SectionListBean> chapters = new ArrayList<>();
        chapters.addAll(bean.getSectionList());
        if (!isSort) {
            isSort = true;
            mSortIv.setImageResource(R.mipmap.ic_chapter_desc);
            mSortTv.setText("倒序");
            if (chapters.size() <= 8) {
                setChapterData(chapters);
            } else {
                List<CommicDetailEntity.SectionListBean> subs = chapters.subList(0, 7);
                CommicDetailEntity.SectionListBean lastChapter = new CommicDetailEntity.SectionListBean();
                lastChapter.setLastChapter(true);
                subs.add(lastChapter);
                setChapterData(subs);
            }
        } else {
            isSort = false;
            mSortIv.setImageResource(R.mipmap.ic_chapter_sort);
            mSortTv.setText("正序");
            if (chapters.size() <= 8) {
                Collections.reverse(chapters);
                setChapterData(chapters);
            } else {
                Collections.reverse(chapters);
                List<CommicDetailEntity.SectionListBean> subs = chapters.subList(0, 7);
                CommicDetailEntity.SectionListBean lastChapter = new CommicDetailEntity.SectionListBean();
                lastChapter.setLastChapter(true);
                subs.add(lastChapter);
                setChapterData(subs);
            }
        }
    }

    /**
     * 登陆成功刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeLoginStatus message) {
        showLoading(true);
    }

    /**
     * 更新观看记录刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageRefreshRead message) {
        // Applies the position reported by the reader and rebuilds the grid in ascending order.
        updateReadPage(message.getLastSectionId(), message.getReadSection());
    }

    /**
     * 更新排序
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeSort message) {
        // Switches the order just as a tap on the sort control does.
        changeSort();
    }

    /**
     * 支付成功刷新阅读记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessagePaySuccess message) {
        // Rebuilds the grid from bean with the current position, which picks up need-pay flags
        // changed by the purchase.
        updateReadPage(lastSectionId, readSection);
    }

    /**
     * 购买章节后刷新详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageDetailChapterBuyRefresh message) {
        // Requests the detail again by bean's id to pick up the new purchase state.
        getPresneter().getCommicDetail(bean.getId());
    }

    @Override
    public void onDestroy() {
        // Pending requests with these names are cancelled before teardown, so their responses do
        // not arrive after the screen is gone.
        HttpUtils.getInstance().cancelHttpByName("buyComic");
        HttpUtils.getInstance().cancelHttpByName("getUserMonay");
        HttpUtils.getInstance().cancelHttpByName("collection");
        HttpUtils.getInstance().cancelHttpByName("getLike");
        HttpUtils.getInstance().cancelHttpByName("getCommicDetail");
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
     * Layout is needed before the width is known, so the work runs in a one-shot global layout
     * listener. A null text is ignored.
     */
    public void toggleEllipsize(final TextView tv, final String longString) {
        if (longString == null) {
            return;
        }

        // Clicking the span would otherwise draw a highlight behind it.
        tv.setHighlightColor(Color.TRANSPARENT);

        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                int paddingLeft = tv.getPaddingLeft();
                int paddingRight = tv.getPaddingRight();
                float avaliableWidth = 0;

                //Calculate avaliable space occupied by ellipsize ("...")
                TextPaint paint = tv.getPaint();

                // Three text sizes of width are reserved for the ellipsis and the expand icon.
                float ellipsizeWidth = tv.getTextSize() * 3;

                // This budgets two lines of content. For example, width 600 with 20px paddings and
                // a 40px text size gives 560*2 - 120 = 1000 px.
                avaliableWidth = (tv.getWidth() - paddingLeft - paddingRight) * 2
                        - ellipsizeWidth;

                CharSequence ellipsizeStr = TextUtils.ellipsize(longString, paint, avaliableWidth, TextUtils.TruncateAt.END);
                // Only truncated text gets the expand icon; text that fits is set plainly.
                if (ellipsizeStr.length() < longString.length()) {
                    openFun(tv, ellipsizeStr, longString);
                } else {
                    tv.setText(longString);
                }
                // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
                // earlier method name. Removing the listener makes the measurement run once per
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Adds one "." and turns it into a clickable icon span. A click sets the full text without any
     * icon on mIntroTv, not on tv.
     */
    private void openFun(final TextView tv, final CharSequence ellipsizeStr, final String longString) {
        String str = ellipsizeStr + ".";
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        Drawable drawable = tv.getResources().getDrawable(R.mipmap.ic_font_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ClickableImageSpan clickableImageSpan = new ClickableImageSpan(drawable) {
            @Override
            public void onClick(View view) {
                mIntroTv.setText(longString);
            }
        };
        // The span covers just the added last character, so the icon replaces it.
        ssb.setSpan(clickableImageSpan, str.length() - 1, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(ssb);
        // Without this movement method the span would not receive clicks.
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
    }

    /**
     * Shows the full text with its last character replaced by the icon; a click collapses it again
     * through openFun.
     */
    private void closeFun(final TextView tv, final CharSequence ellipsizeStr, final String longString) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(longString);
        Drawable drawable = tv.getResources().getDrawable(R.mipmap.ic_font_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ClickableImageSpan clickableImageSpan = new ClickableImageSpan(drawable) {
            @Override
            public void onClick(View view) {
                openFun(tv, ellipsizeStr, longString);
            }
        };
        ssb.setSpan(clickableImageSpan, longString.length() - 1, longString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(ssb);
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
    }

    /**
     * Stores the position, writes it into bean, sets the read label (chapter "1" reads as a first
     * read, others as continue) and rebuilds the grid in ascending order. readSection must be
     * non-null.
     */
    public void updateReadPage(String lastSectionId, String readSection) {
        this.lastSectionId = lastSectionId;
        this.readSection = readSection;
        if (readSection.equals("1")) {
            mReadTv.setText("阅读 第" + readSection + "话");
        } else {
            mReadTv.setText("继续阅读 第" + readSection + "话");
        }
        bean.setReadSection(readSection);
        bean.setLastSectionId(lastSectionId);
        // 刷新章节列表（正序）
        isSort = true;
        mSortIv.setImageResource(R.mipmap.ic_chapter_desc);
        mSortTv.setText("倒序");
        if (bean.getSectionList().size() <= 8) {
            setChapterData(bean.getSectionList());
        } else {
            // Copies into a new list so that adding the synthetic "more" cell never changes bean's
            // section list.
            List<CommicDetailEntity.SectionListBean> sectionList = new ArrayList<>();
            sectionList.addAll(bean.getSectionList().subList(0, 7));
            CommicDetailEntity.SectionListBean lastChapter = new CommicDetailEntity.SectionListBean();
            lastChapter.setLastChapter(true);
            sectionList.add(lastChapter);
            setChapterData(sectionList);
        }
    }
}
