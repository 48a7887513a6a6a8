/*
 * Shows collected comics in a three-column grid, or a login prompt when the presenter reports no
 * login. setIsLoginShow chooses between the two states and, only when logged in, asks the
 * presenter for the collection. setCollectionData and stopRefresh are the public entry points for
 * handing in a result and ending the refresh header. Pull-to-refresh and login-status events lead
 * to a fetch, while a bookshelf-change event calls the presenter's getCollectionLocal instead.
 */
package com.telbenex.zcomic.tab.bookshelf.collection;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.MultiItemTypeAdapter;
import com.telbenex.baselibrary.baseui.BaseMvpFragment;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.AdapterModel;
import com.telbenex.zcomic.model.entity.CollectionEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeBookShelf;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionFragment extends BaseMvpFragment<CollectionFragment, CollectionPresenter> {

    private LinearLayout mUnLoginLayout;
    private TextView mGotoLoginTv;


    private CommonAdapter<CollectionEntity> adapter;
    private RecyclerView mRv;
    private RefreshLayout mRefresh;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    public CollectionPresenter createPresneter() {
        return new CollectionPresenter();
    }

    @Override
    protected void initView(View v) {
        mUnLoginLayout = v.findViewById(R.id.unlogin_layout);
        mGotoLoginTv = v.findViewById(R.id.unlogin_goto_login_tv);
        mRv = (RecyclerView) v.findViewById(R.id.collection_rv);
        mRefresh = (RefreshLayout) v.findViewById(R.id.collection_refresh);
    }

    /**
     * Reads mRefresh and mRv, so initView must have run first; initListener in turn needs the
     * adapter built here.
     */
    @Override
    protected void initInstence() {
        EventBus.getDefault().register(this);
        mRefresh.setEnableAutoLoadMore(false);
        mRefresh.setEnableLoadMore(false);
        // Refresh starts off; setIsLoginShow turns it on only once a login is seen, so a
        // logged-out user cannot pull to fetch.
        mRefresh.setEnableRefresh(false);
        mRefresh.setDisableContentWhenRefresh(false);
        mRefresh.setDisableContentWhenLoading(false);
        mRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new AdapterModel().getCollectionAdapter(getActivity(), this);
        mRv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        setIsLoginShow();
    }

    @Override
    protected void initListener() {
        mGotoLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.intoActivity(getActivity());
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's current list, whose last item is the add entry
                // appended by setCollectionData.
                CollectionEntity entity = adapter.getDatas().get(position);
                // isAdd is tested before getStatus, so the add entry, which has only its add flag
                // set, is never asked for a status. Tapping it casts the host to MainActivity, so
                // this fragment must be hosted there.
                if (entity.isAdd()) {
                    ((MainActivity) getActivity()).setTabIndex(0);
                } else {
                    // Only an exact "OPEN" status opens the detail screen; any other status
                    // ignores the tap.
                    if (adapter.getDatas().get(position).getStatus().equals("OPEN")) {
                        CommicDetailActivity.intoActivity(getActivity(), entity.getDataId());
                    }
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
                getPresneter().getCollection();
            }
        });
    }


    /**
     * Runs from initData and on each login-status event; only the logged-in branch shows the grid
     * and fetches data.
     */
    public void setIsLoginShow() {
        if (getPresneter().isLogin()) {
            mUnLoginLayout.setVisibility(View.GONE);
            mRv.setVisibility(View.VISIBLE);
            mRefresh.setEnableRefresh(true);
            getPresneter().getCollection();
        } else {
            mUnLoginLayout.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
            mRefresh.setEnableRefresh(false);
        }
    }

    public void setCollectionData(List<CollectionEntity> datas) {
        // trailing "add" item that leads back to the index tab
        CollectionEntity entity = new CollectionEntity();
        entity.setAdd(true);
        // Mutates the caller's list, which must not be null; two collected comics become three
        // cells, and an empty list yields just the add tile.
        datas.add(entity);
        // Old rows and data are cleared before the new list is set so no stale cells remain.
        mRv.removeAllViews();
        adapter.clearData();
        adapter.setmDatas(datas);
    }

    public void stopRefresh() {
        // Closes the refresh header after a 1000 ms delay rather than at once.
        mRefresh.finishRefresh(1000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public CollectionFragment createView() {
        return this;
    }


    public View getPopView() {
        return mRv;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeLoginStatus event) {
        setIsLoginShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeBookShelf event) {
        // Reloads through getCollectionLocal and, unlike a login change, leaves the login prompt
        // and grid visibility as they are.
        getPresneter().getCollectionLocal();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initInstence so the bus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

}
