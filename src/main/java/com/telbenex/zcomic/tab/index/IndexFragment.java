/*
 * Builds the home tab screen. It shows a loading animation first, then a banner carousel, four
 * shortcut tabs, a topic avatar and a vertical stack of subject sections, each a two-column grid.
 * initData and pull-to-refresh ask the presenter for each block of data, and the public setters
 * place the results into the views. The presenter also handles navigation for the list and type
 * pages. Two pieces of shared state must stay in step: the order of mAdapterList must match the
 * order of children in mSubjectLayout, and the tab listeners index into bean. A login-status event
 * from EventBus sets a flag that is used up the next time the fragment becomes visible.
 */
package com.telbenex.zcomic.tab.index;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.MultiItemTypeAdapter;
import com.telbenex.baselibrary.adapter.ViewHolder;
import com.telbenex.baselibrary.baseui.BaseMvpFragment;
import com.telbenex.baselibrary.image.ImageUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.custom.ClassicsFooter;
import com.telbenex.zcomic.model.entity.BannerEntity;
import com.telbenex.zcomic.model.entity.IndexSubjectEntity;
import com.telbenex.zcomic.model.entity.SubjectEntity;
import com.telbenex.zcomic.model.entity.SubjectTabEntity;
import com.telbenex.zcomic.model.entity.TopicEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;
import com.telbenex.zcomic.tab.index.list.CommicListActivity;
import com.telbenex.zcomic.tab.index.search.SearchActivity;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexFragment extends BaseMvpFragment<IndexFragment, IndexPresenter> {

    private XBanner mXBanner;
    private ConstraintLayout mTab1Layout;
    private ConstraintLayout mTab2Layout;
    private ConstraintLayout mTab3Layout;
    private ConstraintLayout mTab4Layout;
    private ImageView mLoadingIv;
    private NestedScrollView mNsv;
    private ImageView mSearchIv;

    private RefreshLayout mRefresh;

    private LinearLayout mSubjectLayout;
    //每个专题栏目对应的adapter，按栏目顺序保存
    private List<CommonAdapter> mAdapterList = new ArrayList<>();
    /**
     * Holds the shortcut tab entries in display order. It is replaced only when at least four
     * arrive, so each tab listener checks the size first and a tap before any data loads does
     * nothing.
     */
    private List<SubjectTabEntity> bean = new ArrayList<>();
    /**
     * Taken from mLoadingIv's drawable in initInstence, started in initData and stopped in
     * showIndex.
     */
    private AnimationDrawable animationDrawable;
    private ImageView mTopicAvatarIv;
    /**
     * topicId and topicName stay null until setTopicData runs, so tapping the avatar before then
     * passes nulls to the list screen.
     */
    private String topicId;
    private String topicName;
    /**
     * Set by onMessageEvent and cleared in onHiddenChanged, so the invite popup is shown at most
     * once per login change.
     */
    private boolean isLoginStatusChange;

    @Override
    public IndexPresenter createPresneter() {
        return new IndexPresenter();
    }

    @Override
    protected void initView(View view) {
        mXBanner = (XBanner) view.findViewById(R.id.index_banner);
        mTab1Layout = (ConstraintLayout) view.findViewById(R.id.index_tab1_layout);
        mTab2Layout = (ConstraintLayout) view.findViewById(R.id.index_tab2_layout);
        mTab3Layout = (ConstraintLayout) view.findViewById(R.id.index_tab3_layout);
        mTab4Layout = (ConstraintLayout) view.findViewById(R.id.index_tab4_layout);
        mLoadingIv = (ImageView) view.findViewById(R.id.loading_iv);
        mNsv = (NestedScrollView) view.findViewById(R.id.index_sv);
        mRefresh = (RefreshLayout) view.findViewById(R.id.index_refreshLayout);
        mSubjectLayout = (LinearLayout) view.findViewById(R.id.index_subject_layout);
        mSearchIv = (ImageView) view.findViewById(R.id.index_search_iv);
        mTopicAvatarIv = (ImageView) view.findViewById(R.id.index_topic_avatar_iv);
    }

    @Override
    protected void initInstence() {
        // Registration here is paired with unregister in onDestroy; without it, onMessageEvent
        // would never receive events.
        EventBus.getDefault().register(this);
        // The cast needs the loading image in the layout to use an animation-list drawable; any
        // other drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) mLoadingIv.getDrawable();
        // Auto load-more is off, and onLoadMore closes the footer at once, so pulling up only
        // shows and hides the footer.
        mRefresh.setEnableAutoLoadMore(false);
        //滑动关联刷新
        mRefresh.setEnableNestedScroll(true);
        mRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Each banner model is cast to BannerEntity, so setBannerData must only receive
        // BannerEntity items.
        mXBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageUtil.getInstance().with(IndexFragment.this).load(((BannerEntity) model).getXBannerUrl())
                        .setImageView((ImageView) view);
            }
        });
    }

    @Override
    protected void initData() {
        getPresneter().showInvitePop();
        // The animation starts before any request, and showIndex later hides the loader and stops
        // it.
        animationDrawable.start();
        getPresneter().getBanner();
        getPresneter().getSubjectTab();
        getPresneter().getSubjectList();
        getPresneter().getTopicSubject(1);
    }


    @Override
    protected void initListener() {
        mNsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down (scrollY grows) hides the search icon and scrolling up shows it
                // again. When the values are equal, the visibility stays as it is.
                if (scrollY > oldScrollY) {
                    mSearchIv.setVisibility(View.GONE);
                }
                if (scrollY < oldScrollY) {
                    mSearchIv.setVisibility(View.VISIBLE);
                }
                // 获取NestedScrollView内容的实际高度
                int contentHeight = v.getChildAt(0).getMeasuredHeight();
                // 获取NestedScrollView可视区域的高度
                int height = v.getMeasuredHeight();
            }
        });

        mTopicAvatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommicListActivity.intoActivity(getActivity(), topicName, false, topicId, CommicListActivity.TOPIC_SUBJECT);
            }
        });

        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                BannerEntity bean = (BannerEntity) model;
                // Routes by banner type. CATEGORY opens a filtered list by dataId, COMIC opens the
                // detail page by dataId, VIEWORDER goes through the presenter with getId rather
                // than getDataId, WELFARE switches the host to tab 2, and CHARGE opens the charge
                // screen. Any other type does nothing.
                if (bean.getType().equals("CATEGORY")) {
                    CommicListActivity.intoActivity(getActivity(), bean.getName(), true, bean.getDataId(), CommicListActivity.COMMIC_TYPE);
                } else if ("COMIC".equals(bean.getType())) {
                    CommicDetailActivity.intoActivity(getActivity(), bean.getDataId());
                } else if ("VIEWORDER".equals(bean.getType())) {
                    getPresneter().gotoCommicList(bean.getName(), false, bean.getId(), CommicListActivity.MODULE);
                } else if ("WELFARE".equals(bean.getType())) {
                    ((MainActivity) getActivity()).setTabIndex(2);
                } else if ("CHARGE".equals(bean.getType())) {
                    UserChargeActivity.intoActivity(getActivity());
                }
            }
        });
        mTab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is filled only with four or more entries, so before data arrives this check
                // fails and the tap does nothing.
                if (bean.size() >= 1) {
                    subjectTabClickFunction(0);
                }
            }
        });

        mTab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.size() >= 2) {
                    subjectTabClickFunction(1);
                }
            }
        });

        mTab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.size() >= 3) {
                    subjectTabClickFunction(2);
                }
            }
        });

        mTab4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.size() >= 4) {
                    subjectTabClickFunction(3);
                }
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Existing sections and their adapters are cleared before the new fetch. That way
                // the sections added by setSubjectData start again at index 0 and each one still
                // lines up with its adapter.
                mSubjectLayout.removeAllViews();
                mAdapterList.clear();
                getPresneter().getBanner();
                getPresneter().getSubjectTab();
                getPresneter().getSubjectList();
                getPresneter().getTopicSubject(1);
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No paging is done here; the footer is closed immediately.
                mRefresh.finishLoadMore();
            }
        });

        mSearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.intoActivity(getActivity());
            }
        });
    }

    /**
     * Returns the banner as the View reference this fragment exposes.
     */
    public View getPopView() {
        return mXBanner;
    }

    /**
     * 设置轮播数据
     */
    public void setBannerData(List<BannerEntity> bannerData) {
        // A null or empty list is ignored, so the banner keeps its earlier images.
        if (bannerData != null && bannerData.size() > 0) {
            mXBanner.setBannerData(bannerData);
        }
    }

    /**
     * 添加一个专题栏目
     */
    public void setSubjectData(IndexSubjectEntity bean) {
        // Inflating with a null parent means the layout params on the root of item_index_subject
        // are not applied; addView below gives it the container's default params.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_subject, null);
        TextView titleTv = layout.findViewById(R.id.item_index_subject_title_tv);
        RecyclerView recyclerView = layout.findViewById(R.id.item_index_subject_rv);
        LinearLayout moreLayout = layout.findViewById(R.id.item_index_subject_more_tv);
        LinearLayout refreshLayout = layout.findViewById(R.id.item_index_subject_refrash_tv);

        titleTv.setText(bean.getName());
        // Two columns: a list of five items fills three rows, the last holding one item.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        //防止滑动飘忽
        recyclerView.setNestedScrollingEnabled(false);
        // Holders are reused while scrolling, so convert rebuilds the tag views on every bind; the
        // removeAllViews call below stops tags from stacking up.
        CommonAdapter adapter = new CommonAdapter<IndexSubjectEntity.ListBean>(getActivity(), R.layout.rv_index_subjuect) {
            @Override
            protected void convert(ViewHolder holder, IndexSubjectEntity.ListBean bean, int position) {
                holder.setText(R.id.rv_index_subject_title, bean.getAppName().trim());
                LinearLayout tagsLayout = (LinearLayout) holder.getView(R.id.rv_index_subject_tags_layout);
                tagsLayout.removeAllViews();
                // Only the first two labels are shown. For "a,b,c" the row reads tag a, a spacer,
                // then tag b, and c is dropped.
                String[] tags = bean.getLabelName().split(",");
                //tag1
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(20);
                shape.setColor(Color.parseColor("#ffedb0"));

                TextView tagTv = new TextView(getActivity());
                tagTv.setTextColor(Color.parseColor("#a28214"));
                tagTv.setBackground(shape);
                tagTv.setTextSize(11);
                tagTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // DIAN pads both sides with two spaces, which gives the rounded background room
                // around the text.
                tagTv.setText(DIAN + tags[0] + DIAN);
                tagsLayout.addView(tagTv);
                if (tags.length >= 2) {
                    //tag2
                    GradientDrawable shape2 = new GradientDrawable();
                    shape2.setCornerRadius(20);
                    shape2.setColor(Color.parseColor("#ffedb0"));

                    TextView tagTv2 = new TextView(getActivity());
                    tagTv2.setTextColor(Color.parseColor("#a28214"));
                    tagTv2.setTextSize(11);
                    tagTv2.setBackground(shape2);
                    tagTv2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tagTv2.setText(DIAN + tags[1] + DIAN);

                    // A plain text view holding DIAN acts as the gap between the two tag pills.
                    TextView addTv = new TextView(getActivity());
                    addTv.setTextSize(11);
                    addTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    addTv.setText(DIAN);

                    tagsLayout.addView(addTv);
                    tagsLayout.addView(tagTv2);
                }
                // Concatenating with "" turns the cover value into a string, so a null value
                // becomes the text "null" and the placeholder stays.
                ImageUtil.getInstance().with(IndexFragment.this)
                        .placeholderResId(R.mipmap.ic_default_index)
                        .setRoundRate(10)
                        .load(bean.getUnderseal() + "")
                        .setImageView((ImageView) holder.getView(R.id.rv_index_subject_iv));
            }
        };
        recyclerView.setAdapter(adapter);
        // The item click listener is attached only when the section has items, so an empty section
        // gets no listener.
        adapter.clearData();
        if (!bean.getList().isEmpty()) {
            adapter.addAfterData(bean.getList());
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The detail page opens with the id of the item at that position in the
                    // adapter's current data, which may have been replaced by refreshSubject.
                    CommicDetailActivity.intoActivity(getActivity(), ((IndexSubjectEntity.ListBean) adapter.getDatas().get(position)).getId());
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        // The adapter is added and the section view is appended together. This keeps index i of
        // mAdapterList matching child i of mSubjectLayout, which refreshSubject relies on.
        mAdapterList.add(adapter);
        mSubjectLayout.addView(layout);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                // "More" opens the full list for this subject through the presenter, passing its
                // name and id.
                getPresneter().gotoCommicList(bean.getName(), true, bean.getId(), CommicListActivity.COMMIC_SUBJECT);
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                // Builds a comma-separated list of the ids now shown in the section. For example,
                // ids 5, 8 and 9 give "5,8,9"; the first has no comma because of the i > 0 check.
                String ids = "";
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    ids += (i > 0 ? "," : "") + ((IndexSubjectEntity.ListBean) adapter.getDatas().get(i)).getId();
                }
                //传入position，刷新时候对界面操作
                getPresneter().subjectRefrash(bean.getId(), ids, mSubjectLayout.indexOfChild(layout));
            }
        });
    }

    /**
     * Switches from the loading state to the content and stops the animation started in initData.
     */
    public void showIndex() {
        mNsv.setVisibility(View.VISIBLE);
        mSearchIv.setVisibility(View.VISIBLE);
        mLoadingIv.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /**
     * 设置subjectTab数据
     */
    public void setSubjectTabData(List<SubjectTabEntity> bean) {
        // Each tab layout must have an ImageView at child 0 and a TextView at child 1. With fewer
        // than four entries, the old tabs and bean stay as they were.
        if (bean != null && bean.size() >= 4) {
            // bean is cleared and refilled rather than reassigned, so the list the tab listeners
            // read is the same one updated here.
            this.bean.clear();
            this.bean.addAll(bean);

            ImageUtil.getInstance().with(this).load(bean.get(0).getIcon()).setImageView((ImageView) mTab1Layout.getChildAt(0));
            ImageUtil.getInstance().with(this).load(bean.get(1).getIcon()).setImageView((ImageView) mTab2Layout.getChildAt(0));
            ImageUtil.getInstance().with(this).load(bean.get(2).getIcon()).setImageView((ImageView) mTab3Layout.getChildAt(0));
            ImageUtil.getInstance().with(this).load(bean.get(3).getIcon()).setImageView((ImageView) mTab4Layout.getChildAt(0));

            ((TextView) mTab1Layout.getChildAt(1)).setText(bean.get(0).getName());
            ((TextView) mTab2Layout.getChildAt(1)).setText(bean.get(1).getName());
            ((TextView) mTab3Layout.getChildAt(1)).setText(bean.get(2).getName());
            ((TextView) mTab4Layout.getChildAt(1)).setText(bean.get(3).getName());
        }
    }

    public void stopRefresh() {
        // The argument is a delay in milliseconds, so the refresh header closes two seconds after
        // this call.
        mRefresh.finishRefresh(2000);
    }

    /**
     * 操作对应的adapter，刷新后的
     */
    public void refreshSubject(List<SubjectEntity> list, int index) {
        // index comes from the section's position when refresh was clicked; the bounds check skips
        // the update if the sections were rebuilt since then and fewer remain.
        if (list != null && list.size() > 0 && index < mAdapterList.size()) {
            // The section's items are replaced, not appended, so the grid shows only the new
            // batch.
            mAdapterList.get(index).clearData();
            mAdapterList.get(index).addAfterData(list);
        }
    }

    /**
     * A null topic is ignored, so the avatar and the stored id and name keep their earlier values.
     */
    public void setTopicData(TopicEntity bean) {
        if (bean == null) {
            return;
        }
        // Kept so the avatar click listener can open the topic list later.
        topicId = bean.getId();
        topicName = bean.getName();
        ImageUtil.getInstance().with(this)
                .setRoundRate(10)
                .placeholderResId(R.mipmap.ic_topic_subject_default)
                .load(bean.getImgUrl() + "")
                .setImageView(mTopicAvatarIv);
    }

    @Override
    public IndexFragment createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }


    /**
     * The popup is re-requested only when the fragment is shown again after a login change;
     * hiding, or showing without a change, does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isLoginStatusChange) {
                isLoginStatusChange = false;
                getPresneter().showInvitePop();
            }
        }
    }

    /**
     * Delivered on the main thread and only sets the flag; the popup waits until the fragment is
     * visible again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeLoginStatus type) {
        isLoginStatusChange = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay runs only between onResume and onStop, so the carousel does not cycle while the
        // screen is off-screen.
        mXBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mXBanner.stopAutoPlay();
    }

    /**
     * 点击subjecttab事件
     */
    private void subjectTabClickFunction(int position) {
        // Logs the tab type before routing on it.
        Log.i("subjectTabClickFunction", "subjectTabClickFunction: " + bean.get(position).getType());
        // Routes by tab type. CATEGORY with categoryId "all" opens the type page, and any other
        // CATEGORY opens the module list by id. COMIC and VIEWORDER share the module-list branch,
        // WELFARE switches the host to tab 2, and any other type does nothing.
        switch (bean.get(position).getType()) {
            case "CATEGORY":
                if (bean.get(position).getCategoryId().equals("all")) {
                    getPresneter().gotoCommicType();
                } else {
                    getPresneter().gotoCommicList(bean.get(position).getName(), false, bean.get(position).getId(), CommicListActivity.MODULE);
                }
                break;
            case "COMIC":
            case "VIEWORDER":
                getPresneter().gotoCommicList(bean.get(position).getName(), false, bean.get(position).getId(), CommicListActivity.MODULE);
                break;
            case "WELFARE":
                ((MainActivity) getActivity()).setTabIndex(2);
                break;
        }
    }

    /**
     * Two spaces, used both as padding inside each tag and as the gap between the two tags.
     */
    public static final String DIAN="  ";
}
