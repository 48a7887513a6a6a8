/*
 * Shows a paged, pull-to-refresh list of comics for one category id and list type taken from the
 * launching intent, with an optional hot/time sort bar. Every request goes through
 * CommicListPresenter.getCommicList using the shared id, name, page, selectType and type fields.
 * The presenter answers by calling setCommicListData, then stopLoadMore, stopRefresh and
 * showIndex. Sort clicks and pull-to-refresh reset page to 1 and clear the adapter before
 * requesting, while load-more increments page and appends. Loading more is switched off once the
 * adapter holds as many items as the response's count.
 */
package com.telbenex.zcomic.tab.index.list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.MultiItemTypeAdapter;
import com.telbenex.baselibrary.adapter.ViewHolder;
import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.image.ImageUtil;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.entity.CommicListEntity;

public class CommicListActivity extends BaseMvpActivity<CommicListActivity,CommicListPresenter> {

    private CommicListActivity context = this;
    private ImageView mBackIv;
    private RecyclerView mRv;
    private CommonAdapter<CommicListEntity.DataBean> adapter;
    private RefreshLayout mRefresh;
    private ImageView mLoadingIv;
    private TextView mLoadFinishTv;


    /**
     * TITLE, IS_SHOW_STATUS, ID and TYPE are the intent extra keys; HOT and TIME double as the
     * selectType values sent as the sort field.
     */
    public static final String TITLE = "title",IS_SHOW_STATUS = "isShowStatus",ID = "zyCategoryid",TYPE = "type"
            ,HOT = "hot",TIME = "time";
    public static final int COMMIC_TYPE = 0,MODULE = 1,COMMIC_SUBJECT = 2,TOPIC_SUBJECT = 3;
    private TextView mHotTv,mTimeTv,mTitleTv;
    /**
     * Stays empty until a sort is chosen, and stays empty for the whole screen when the sort bar
     * is hidden.
     */
    private String selectType  = "";
    /**
     * One-based page number shared by refresh, sort and load-more; each of the first two resets it
     * to 1.
     */
    private int page = 1;
    private LinearLayout mStatusLayout;
    private String id = "";
    private int type;
    /**
     * Never assigned here, so every request sends an empty name.
     */
    private String name = "";
    private AnimationDrawable animationDrawable;

    /**
     * isShowStatus decides in setPageStyle whether the sort bar is shown with hot preselected;
     * type is read with a default of 0.
     */
    public static void intoActivity(FragmentActivity activity ,String title,boolean isShowStatus,String zyCategoryid,int type){
        Intent intent = new Intent(activity,CommicListActivity.class);
        intent.putExtra(TITLE,title);
        intent.putExtra(IS_SHOW_STATUS,isShowStatus);
        intent.putExtra(ID,zyCategoryid);
        intent.putExtra(TYPE,type);
        activity.startActivity(intent);
    }
    @Override
    public CommicListPresenter createPresneter() {
        return new CommicListPresenter();
    }

    @Override
    public CommicListActivity createView() {
        return  context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commic_list);
    }

    @Override
    protected void initView() {
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mHotTv = findViewById(R.id.commic_list_hot_tv);
        mTimeTv = findViewById(R.id.commic_list_time_tv);
        mStatusLayout = findViewById(R.id.commic_list_status_layout);
        mBackIv = findViewById(R.id.custom_title_back_iv);
        mRv = findViewById(R.id.commic_list_rv);
        mRefresh = findViewById(R.id.commic_list_refreshLayout);
        mLoadingIv = findViewById(R.id.commic_list_loading_iv);
        mLoadFinishTv = findViewById(R.id.commic_list_load_finish_tv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        // The cast requires the loading image's drawable to be an AnimationDrawable, and
        // mLoadingIv must already have been found in initView.
        animationDrawable = (AnimationDrawable)mLoadingIv.getDrawable();
        mTitleTv.setText(getIntent().getStringExtra(TITLE));
        id = getIntent().getStringExtra(ID);
        type = getIntent().getIntExtra(TYPE,0);
        // Running setPageStyle here sets selectType to HOT before initData's first request
        // whenever the sort bar is shown.
        setPageStyle();
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mRv.setNestedScrollingEnabled(false);
        // Rows bind cover image, title, author, remark and up to three label chips from the
        // comma-separated label name.
        adapter = new CommonAdapter<CommicListEntity.DataBean>(context,R.layout.rv_commic_list) {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected void convert(ViewHolder holder, CommicListEntity.DataBean  bean, int position) {

                ImageUtil.getInstance().with(context).placeholderResId(R.mipmap.ic_default_list)
                        .setRoundRate(10)
                        .load(bean.getImage())
                        .setImageView((ImageView) holder.getView(R.id.rv_commic_list_avatar_iv));
                holder.setText(R.id.rv_commic_list_title_tv,bean.getAppName());
                holder.setText(R.id.rv_commic_list_tip_tv,bean.getAuthor());
                holder.setText(R.id.rv_commic_list_intro_tv,bean.getRemark());
                LinearLayout view = (LinearLayout) holder.getView(R.id.rv_commic_list_chip);
                // String.split drops trailing empty strings, so an input made only of commas, such
                // as ",", gives length 0 and returns before any chip is touched.
                String[] ss = bean.getLabelName().split(",");
                if(ss.length <= 0){
                    return;
                }
                ((TextView)view.getChildAt(0)).setText(ss[0]);
                // The second and third chips are hidden first because a recycled row keeps the
                // visibility set by its previous binding.
                view.getChildAt(1).setVisibility(View.GONE);
                view.getChildAt(2).setVisibility(View.GONE);
                if(ss.length >= 2){
                    view.getChildAt(1).setVisibility(View.VISIBLE);
                    ((TextView)view.getChildAt(1)).setText(ss[1]);
                }
                // the third label is shown only when all three fit together
                if(ss.length >= 3){
                    // Example: "a,bb,ccc" totals 1+2+3 = 6 characters and shows the third chip;
                    // "abcd,efg,hij" totals 10 and leaves it hidden.
                    if(ss[0].length()+ss[1].length()+ss[2].length() <= 9){
                        view.getChildAt(2).setVisibility(View.VISIBLE);
                        ((TextView)view.getChildAt(2)).setText(ss[2]);
                    }
                }

            }
        };
        mRv.setAdapter(adapter);
        // With auto load-more off, the next page is requested only by the explicit pull-up gesture
        // that fires onLoadMore.
        mRefresh.setEnableAutoLoadMore(false);
        mRefresh.setEnableNestedScroll(true);
    }

    @Override
    protected void initData() {
        // The literal 1 matches the initial value of page, so a following load-more asks for page
        // 2.
        animationDrawable.start();
        getPresneter().getCommicList(id,name,1,selectType,type);
    }

    @Override
    protected void initListener() {
        mHotTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectType is changed before the request so the new sort field reaches the
                // presenter.
                setHotSelect();
                mLoadingIv.setVisibility(View.VISIBLE);
                animationDrawable.start();
                page = 1;
                // A previous response may have disabled load-more in setCommicListData when the
                // list was complete, so it is re-enabled for the new sort.
                mRefresh.setEnableLoadMore(true);
                mLoadFinishTv.setVisibility(View.GONE);
                // Clearing the adapter makes the next response start a fresh list instead of
                // appending to rows of the old sort.
                adapter.clearData();
                mRv.removeAllViews();
                getPresneter().getCommicList(id,name,page,selectType,type);
            }
        });
        mTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeSelect();
                mLoadingIv.setVisibility(View.VISIBLE);
                animationDrawable.start();
                page = 1;
                mRefresh.setEnableLoadMore(true);
                mLoadFinishTv.setVisibility(View.GONE);
                adapter.clearData();
                mRv.removeAllViews();
                getPresneter().getCommicList(id,name,page,selectType,type);
            }
        });
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Same reset as the sort clicks but without showing the loading image, since the
                // refresh header is already visible.
                page = 1;
                mRefresh.setEnableLoadMore(true);
                mLoadFinishTv.setVisibility(View.GONE);
                adapter.clearData();
                mRv.removeAllViews();
                getPresneter().getCommicList(id,name,page,selectType,type);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is incremented before the request; if the request fails, the retry from the
                // presenter asks for this same page again.
                page++;
                getPresneter().getCommicList(id,name,page,selectType,type);
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's data list, and the item's id is handed to the
                // presenter to open the detail screen.
                getPresneter().gotoDetail(adapter.getDatas().get(position).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void setPageStyle(){
        // Without the extra, the bar is hidden and selectType keeps its empty value for all
        // requests.
        if(getIntent().getBooleanExtra(IS_SHOW_STATUS,false)){
            mStatusLayout.setVisibility(View.VISIBLE);
            setHotSelect();
        }else{
            mStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights one sort label, blacks out the other, and records the matching sort field for the
     * next request.
     */
    public void setHotSelect(){
        mHotTv.setTextColor(Color.parseColor("#8c6a00"));
        mTimeTv.setTextColor(Color.parseColor("#000000"));
        selectType = HOT;
    }
    public void setTimeSelect(){
        mTimeTv.setTextColor(Color.parseColor("#8c6a00"));
        mHotTv.setTextColor(Color.parseColor("#000000"));
        selectType = TIME;
    }

    /**
     * Called by the presenter after every request and on the offline path, so the loading
     * animation never keeps running after a reply.
     */
    public void showIndex(){
        mLoadingIv.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /**
     * Appends each page's items to what the adapter already holds; a null entity leaves the list
     * and load-more state unchanged.
     */
    public void setCommicListData(CommicListEntity entity){
        if(entity == null){
            return;
        }
        adapter.addAfterData(entity.getData());
        // Only exact equality ends paging: with count 25 and pages of 10, 10 and 5 items, the
        // adapter reaches 25 after page 3 and load-more is disabled.
        if(entity.getCount() == adapter.getDatas().size()){
            mLoadFinishTv.setVisibility(View.VISIBLE);
            mRefresh.setEnableLoadMore(false);
        }
    }

    public void stopRefresh(){
        if(mRefresh != null) {
            // Acts only while the layout is refreshing or loading; finishRefresh(1000) closes the
            // header after a 1000 ms delay.
            if (mRefresh.getState() != RefreshState.None) {
                mRefresh.finishRefresh(1000);
            }
        }
    }

    public void stopLoadMore(){
        if(mRefresh != null) {
            if (mRefresh.getState() != RefreshState.None) {
                mRefresh.finishLoadMore();
            }
        }
    }

    @Override
    public void showLoading() {
        mLoadingIv.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    /**
     * Gives the presenter the list view as the anchor for its network-failure pop.
     */
    public View getPopView(){
        return mRv;
    }

    @Override
    protected void onDestroy() {
        // Cancels in-flight requests registered under these four names before the base activity is
        // torn down.
        HttpUtils.getInstance().cancelHttpByName("getCommicList");
        HttpUtils.getInstance().cancelHttpByName("getModuleList");
        HttpUtils.getInstance().cancelHttpByName("indexSubjectMore");
        HttpUtils.getInstance().cancelHttpByName("topicSubjectList");
        super.onDestroy();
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
