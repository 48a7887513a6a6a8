/*
 * Lists reading history in a single column, or an empty-state layout when there is nothing to
 * show. History is requested from the presenter in initData, on pull-to-refresh and on each
 * login-status event, while a bookshelf-change event calls refreshLocalData instead.
 * setHistoryData replaces the whole list and toggles the empty layout, and stopRefresh ends the
 * refresh header.
 */
package com.telbenex.zcomic.tab.bookshelf.history;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.MultiItemTypeAdapter;
import com.telbenex.baselibrary.baseui.BaseMvpFragment;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.AdapterModel;
import com.telbenex.zcomic.model.entity.HistoryEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeBookShelf;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFragment extends BaseMvpFragment<HistoryFragment, HistoryPresenter> {


    private CommonAdapter<HistoryEntity> adapter;
    private RecyclerView mRv;
    private RefreshLayout mRefresh;
    private LinearLayout mEmptyLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public HistoryPresenter createPresneter() {
        return new HistoryPresenter();
    }

    @Override
    protected void initView(View v) {
        mRv = (RecyclerView) v.findViewById(R.id.history_rv);
        mEmptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
        mRefresh = (RefreshLayout) v.findViewById(R.id.history_refresh);
    }

    @Override
    protected void initInstence() {
        // Same setup as the collection screen except refresh is enabled at once, with no login
        // check in this class.
        EventBus.getDefault().register(this);
        mRefresh.setEnableAutoLoadMore(false);
        mRefresh.setEnableLoadMore(false);
        mRefresh.setEnableRefresh(true);
        mRefresh.setDisableContentWhenRefresh(false);
        mRefresh.setDisableContentWhenLoading(false);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter comes from getBuyAdapter; initListener and setHistoryData use it, so this
        // must run before them.
        adapter = new AdapterModel().getBuyAdapter(getActivity(), this);


        mRv.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        getPresneter().getHistory();
    }


    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only an exact "OPEN" status opens the detail screen, keyed by getComicId; any
                // other status ignores the tap.
                if (adapter.getDatas().get(position).getStatus().equals("OPEN")) {
                    CommicDetailActivity.intoActivity(getActivity(), adapter.getDatas().get(position).getComicId());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }

        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPresneter().getHistory();
            }
        });
    }


    public void setHistoryData(List<HistoryEntity> datas) {
        // Clearing happens before the check so a null or empty result leaves no old rows behind
        // the empty layout.
        mRv.removeAllViews();
        adapter.clearData();
        // Null and empty are treated alike: a result of zero items hides the list and shows only
        // the empty layout.
        if (datas != null && datas.size() > 0) {
            mEmptyLayout.setVisibility(View.GONE);
            mRv.setVisibility(View.VISIBLE);
            adapter.setmDatas(datas);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        // Ends the refresh header after a 1000 ms delay.
        mRefresh.finishRefresh(1000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public HistoryFragment createView() {
        return this;
    }


    public View getPopView() {
        return mRv;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeLoginStatus event) {
        // A login change refetches history but, unlike the collection screen, shows no login
        // prompt.
        getPresneter().getHistory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeBookShelf event) {
        getPresneter().refreshLocalData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initInstence so the bus stops delivering events to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

}
