/*
 * Displays the user's invite records, with a date and a phone number per row, in a pull-to-refresh
 * list that the presenter fills one page at a time. initData asks for page 1. A pull-down resets
 * to page 1 and clears the rows, and a pull-up works out the next page from the number of rows
 * already shown. The presenter calls back into setData, which appends rows and turns off load-more
 * once the server's total is reached, or into setEmptyData, which swaps the list for an empty
 * view. stopRefresh and stopLoadMore close the indicators.
 */
package com.telbenex.zcomic.tab.user.invitefirendrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.ViewHolder;
import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.entity.InviteRecordEntity;

import java.util.List;

public class InviteFirendRecordActivity  extends BaseMvpActivity<InviteFirendRecordActivity,InviteFirendRecordPresenter> {


    /**
     * Holds this activity; it is returned by createView and used as the Context throughout.
     */
    private InviteFirendRecordActivity context = this;
    private ImageView mBackIv;
    private TextView mTitleTv;
    /**
     * Page number sent with the next request; it starts at 1 and is rewritten by both refresh and
     * load-more.
     */
    private int page  = 1;
    private LinearLayout mEmptyLayout;


    public static void intoActivity(FragmentActivity activity){
        activity.startActivity(new Intent(activity,InviteFirendRecordActivity.class));
    }

    @Override
    public InviteFirendRecordPresenter createPresneter() {
        return new InviteFirendRecordPresenter();
    }

    @Override
    public InviteFirendRecordActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {

        setContentView(R.layout.activity_invite_firend_record);
    }

    @Override
    protected void initView() {
        mRefresh = findViewById(R.id.invite_friend_record_refresh);
        mRv = findViewById(R.id.invite_friend_record_rv);
        mBackIv = findViewById(R.id.custom_title_back_iv);
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mEmptyLayout = findViewById(R.id.empty_layout);
    }
    private RecyclerView mRv;
    private RefreshLayout mRefresh;
    private CommonAdapter<InviteRecordEntity.DataListBean> mAdapter;

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        mTitleTv.setText(getResources().getString(R.string.str_title_invite_firend_record));
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CommonAdapter<InviteRecordEntity.DataListBean>(context, R.layout.rv_invite_record) {
            @Override
            protected void convert(ViewHolder holder, InviteRecordEntity.DataListBean bean, int position) {
                holder.setText(R.id.rv_invite_record_time_tv,bean.getDate());
                holder.setText(R.id.rv_invite_record_phone_tv,bean.getPhone());

            }
        };
        mRv.setAdapter(mAdapter);
        // With auto load-more off, the next page loads only when the user pulls up at the end of
        // the list.
        mRefresh.setEnableAutoLoadMore(false);
        mRefresh.setEnableNestedScroll(true);

    }

    @Override
    protected void initData() {
        getPresneter().getInviteRecord(page);
    }

    @Override
    protected void initListener() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts from the first page. Load-more is re-enabled because setData or
                // setEmptyData may have turned it off. The old rows are dropped so that page 1
                // replaces the list rather than being appended to it.
                page = 1;

                mRefresh.setEnableLoadMore(true);
                mAdapter.clearData();
                mRv.removeAllViews();
                getPresneter().getInviteRecord(page);

                mRefresh.setEnableLoadMore(true);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Derives the next page from the rows already shown at 15 per page: 30 rows gives
                // 30/15+1 = 3, and 20 rows gives 20/15+1 = 2.
                page = mAdapter.getDatas().size() / 15 + 1;//每页15条
                getPresneter().getInviteRecord(page);
            }
        });

    }
    public void stopRefresh(){
        // Acts only when the layout is not idle; finishRefresh(1000) closes the header after a
        // 1000 ms delay.
        if (mRefresh != null && mRefresh.getState() != RefreshState.None) {
            mRefresh.finishRefresh(1000);
        }
    }
    public void stopLoadMore(){
        if (mRefresh != null && mRefresh.getState() != RefreshState.None) {
            mRefresh.finishLoadMore();
        }
    }

    /**
     * The list view is the anchor the presenter uses for the network-failure popup.
     */
    public View getPopView() {
        return mRv;
    }

    public void setData(InviteRecordEntity data) {
        // A null result leaves the current rows and views as they are.
        if (data == null){
            return;
        }
        mRv.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        List<InviteRecordEntity.DataListBean> dataList = data.getDataList();

        // New rows go after the existing ones, which is why refresh clears the adapter before
        // asking for page 1.
        mAdapter.addAfterData(dataList);
        // every record is shown, nothing more to load
        if (data.getCount() == mAdapter.getDatas().size()){
            // Example: a count of 32 with 15+15+2 rows shown stops any further pull-up.
            mRefresh.setEnableLoadMore(false);
        }
    }

    /**
     * Called when the server reports no records; the list is hidden and load-more is disabled so
     * that no further page is requested.
     */
    public void setEmptyData() {
        mRv.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);

        mRefresh.setEnableLoadMore(false);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests registered under the name inviteRecord before the base class teardown
        // runs.
        HttpUtils.getInstance().cancelHttpByName("inviteRecord");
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
