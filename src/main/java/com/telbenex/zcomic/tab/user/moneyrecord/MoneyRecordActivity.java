/*
 * Shows a paged list of the current user's coin records in a RecyclerView, split into two record
 * types that the user picks with two tab labels, with pull-to-refresh and manual load-more. The
 * activity is the view for MoneyRecordPresenter: it asks the presenter for a page and a type, and
 * the presenter calls back setData, setEmptyData, stopRefresh and stopLoadMore with the result.
 * The fields page and type hold the current request state. Refreshing and switching tabs reset
 * page to 1 and clear the adapter before fetching again, while load-more works out the next page
 * from how many rows are already loaded.
 */
package com.telbenex.zcomic.tab.user.moneyrecord;

import android.content.Intent;
import android.graphics.Color;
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
import com.telbenex.zcomic.model.entity.MoneyRecordEntity;

/**
 * 描述：金钱记录界面
 */

public class MoneyRecordActivity extends BaseMvpActivity<MoneyRecordActivity,MoneyRecordPresenter> {

    /**
     * Kept as a field so the anonymous listeners and the adapter can refer to the activity;
     * createView also returns it as the presenter's view.
     */
    private MoneyRecordActivity context = this;

    /**
     * No extras are passed, so the screen always opens on type "0" and page 1.
     */
    public static void intoActivity(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity,MoneyRecordActivity.class);
        fragmentActivity.startActivity(intent);
    }

    private RefreshLayout mRefresh;
    private RecyclerView mRv;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private LinearLayout mEmptyLayout;

    /**
     * Holds the rows gathered across all loaded pages; its size sets the next page number on
     * load-more and drives the end-of-list check in setData.
     */
    private CommonAdapter<MoneyRecordEntity.DataListBean> mAdapter;

    /**
     * 1-based page number of the most recent request.
     */
    private int page = 1;
    /**
     * Record type sent to the presenter, either "0" or "1"; "0" is the default tab and the only
     * type whose amounts are shown with a leading plus sign.
     */
    private String type = "0";
    private TextView mTypeOneTv;
    private TextView mTypeTwoTv;

    @Override
    public MoneyRecordPresenter createPresneter() {
        return new MoneyRecordPresenter();
    }

    @Override
    public MoneyRecordActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_money_record);
    }

    @Override
    protected void initView() {
        mRefresh = findViewById(R.id.money_record_refresh);
        mRv = findViewById(R.id.money_record_rv);
        mBackIv = findViewById(R.id.custom_title_back_iv);
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mTypeOneTv = findViewById(R.id.money_record_type_one_tv);
        mTypeTwoTv = findViewById(R.id.money_record_type_two_tv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        mTitleTv.setText(getResources().getString(R.string.str_title_money_record));
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CommonAdapter<MoneyRecordEntity.DataListBean>(context, R.layout.rv_money_record) {
            @Override
            protected void convert(ViewHolder holder, MoneyRecordEntity.DataListBean bean, int position) {
                holder.setText(R.id.rv_money_record_from_tv, bean.getFrom());
                holder.setText(R.id.rv_money_record_time_tv,bean.getDate());
                // Rows of type "0" get a "+" before the number; every other type shows the number
                // as returned, followed by the coin suffix.
                holder.setText(R.id.rv_money_record_money_tv,(bean.getType().equals("0") ? "+" : "") + bean.getNumber() + "K币");
            }
        };
        mRv.setAdapter(mAdapter);
        // Load-more fires only when the user pulls up, not on its own when the list reaches the
        // bottom.
        mRefresh.setEnableAutoLoadMore(false);
        mRefresh.setEnableNestedScroll(true);
    }

    @Override
    protected void initData() {
        getPresneter().getMoneyRecord(page,type);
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
                // Refresh restarts from page 1 and turns load-more back on, because setData or
                // setEmptyData may have turned it off. The old rows are cleared so the first page
                // is not appended after them.
                page = 1;
                mRefresh.setEnableLoadMore(true);
                mAdapter.clearData();
                mRv.removeAllViews();
                getPresneter().getMoneyRecord(page,type);
                mRefresh.setEnableLoadMore(true);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With 15 rows per page the next page is size/15 + 1. With 30 rows loaded this
                // asks for page 3, and with 31 rows it also asks for page 3, because 31/15 is 2.
                page = mAdapter.getDatas().size() / 15 + 1;//每页15条
                getPresneter().getMoneyRecord(page,type);
            }
        });
        mTypeOneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching away from the other type, so tapping the tab that is
                // already selected does not reload the list.
                if(type.equals("1")){
                    type = "0";
                    setTypeStyle();
                }
            }
        });
        mTypeTwoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("0")){
                    type = "1";
                    setTypeStyle();
                }
            }
        });
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        // Does nothing while the layout is idle; otherwise the refresh header is closed after a
        // 1000 ms delay.
        if(mRefresh != null && mRefresh.getState() != RefreshState.None){
            mRefresh.finishRefresh(1000);
        }
    }
    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if(mRefresh != null && mRefresh.getState() != RefreshState.None){
            mRefresh.finishLoadMore();
        }
    }

    /**
     * 获取pop的父View
     */
    public View getPopView() {
        // Anchor view that the presenter uses to show the network-failure popup.
        return mRv;
    }

    /**
     * 加载数据
     * @param data 加载的金钱记录实体类
     */
    public void setData(MoneyRecordEntity data) {
        // A null result is ignored, which leaves the list and the empty layout as they were.
        if(data == null){
            return;
        }
        mRv.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mAdapter.addAfterData(data.getDataList());
        // Load-more is turned off once the loaded rows reach the server's total count. For a count
        // of 20, a page of 15 and then a page of 5 make 20 and stop further loading.
        if(data.getCount() == mAdapter.getDatas().size()){
            mRefresh.setEnableLoadMore(false);
        }
    }

    /**
     * 数据为空处理
     */
    public void setEmptyData() {
        // Load-more stays blocked until a refresh or a type switch turns it back on.
        mRv.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mRefresh.setEnableLoadMore(false);
    }

    /**
     * 切换样式
     */
    public void setTypeStyle(){
        // Type "0" highlights the first label with the shared drawable and white text and dims the
        // second; any other type does the reverse.
        if(type.equals("0")){
            mTypeOneTv.setBackground(getResources().getDrawable(R.drawable.dra_money_record_type));
            mTypeOneTv.setTextColor(Color.WHITE);
            mTypeTwoTv.setBackground(null);
            mTypeTwoTv.setTextColor(Color.parseColor("#454545"));
        }else{
            mTypeOneTv.setBackground(null);
            mTypeOneTv.setTextColor(Color.parseColor("#454545"));
            mTypeTwoTv.setTextColor(Color.WHITE);
            mTypeTwoTv.setBackground(getResources().getDrawable(R.drawable.dra_money_record_type));
        }
        // After restyling, the list is reset the same way as on refresh, so rows of the old type
        // are not mixed with rows of the new one.
        page = 1;
        mRefresh.setEnableLoadMore(true);
        mAdapter.clearData();
        mRv.removeAllViews();
        // The cancel must run before the new fetch so that it cannot cancel the request for the
        // newly selected type.
        HttpUtils.getInstance().cancelHttpByName("money");//取消上一类型的请求
        getPresneter().getMoneyRecord(page,type);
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
