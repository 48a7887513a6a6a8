/*
 * Purchases page of the bookshelf that shows bought comics in a list. What it shows depends on
 * login state: logged out shows a login prompt; logged in loads data through BuyPresenter, which
 * feeds setBuyData and stopRefresh. EventBus login and bookshelf-change messages re-run the login
 * check or reload from local data. The fragment registers with EventBus in initInstence and
 * unregisters in onDestroy.
 */
package com.telbenex.zcomic.tab.bookshelf.buy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.MultiItemTypeAdapter;
import com.telbenex.baselibrary.baseui.BaseMvpFragment;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.AdapterModel;
import com.telbenex.zcomic.model.entity.HistoryEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeBookShelf;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyFragment extends BaseMvpFragment<BuyFragment, BuyPresenter> {

    private LinearLayout mUnLoginLayout;
    private TextView mGotoLoginTv;
    private LinearLayout mEmptyLayout;
    private RecyclerView mRv;
    private RefreshLayout mRefresh;

    /**
     * Built by AdapterModel and used both to render HistoryEntity rows and to look up the clicked
     * entity by position.
     */
    private CommonAdapter<HistoryEntity> adapter;

    @Override
    protected void initData() {
        // Runs the login check once at startup, which also starts the first purchase load when
        // logged in.
        setIsLoginShow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy;
    }

    @Override
    protected void initView(View view) {
        mUnLoginLayout = (LinearLayout) view.findViewById(R.id.unlogin_layout);
        mGotoLoginTv = (TextView) view.findViewById(R.id.unlogin_goto_login_tv);
        mRv = (RecyclerView) view.findViewById(R.id.buy_rv);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        mRefresh = (RefreshLayout) view.findViewById(R.id.buy_refresh);
    }

    @Override
    protected void initInstence() {
        // Paired with unregister in onDestroy, so both onMessageEvent handlers below only receive
        // messages while the fragment exists.
        EventBus.getDefault().register(this);

        // Pull-to-refresh and load-more start off. setIsLoginShow turns refresh on only for a
        // logged-in user, so a logged-out user cannot trigger getBuy.
        mRefresh.setEnableAutoLoadMore(false);
        mRefresh.setEnableLoadMore(false);
        mRefresh.setEnableRefresh(false);
        mRefresh.setDisableContentWhenRefresh(false);
        mRefresh.setDisableContentWhenLoading(false);

        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created here, before initListener attaches its click listener, so this
        // step must come first.
        adapter = new AdapterModel().getBuyAdapter(getActivity(), this);
        mRv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        mGotoLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.intoActivity(getActivity());
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Only rows whose status is exactly "OPEN" open the detail screen. Taps on rows
                // with any other status do nothing.
                if (adapter.getDatas().get(position).getStatus().equals("OPEN")) {
                    CommicDetailActivity.intoActivity(getActivity(), adapter.getDatas().get(position).getComicId());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull fetches through getBuy, the same request the login check makes.
                // stopRefresh ends the spinner.
                getPresneter().getBuy();
            }
        });
    }

    /**
     * -------------------------------------------------------
     * | 界面展示相关
     */
    public void setIsLoginShow() {
        // Logged in hides the prompt, enables refresh and fetches. The list or empty view is
        // picked later by setBuyData.
        if (getPresneter().isLogin()) {//已经登陆
            mUnLoginLayout.setVisibility(View.GONE);
            mRefresh.setEnableRefresh(true);
            getPresneter().getBuy();
        } else {//没有登陆
            mUnLoginLayout.setVisibility(View.VISIBLE);
            // Logged out hides both the list and the empty view, so only the login prompt stays
            // visible.
            mRv.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            mRefresh.setEnableRefresh(false);
        }
    }

    /**
     * ---------------------------------------------------
     * |数据展示相关
     */
    public void setBuyData(List<HistoryEntity> entityList) {
        // Old rows are cleared before new data is set, so each call replaces the list instead of
        // adding to it.
        mRv.removeAllViews();
        adapter.clearData();
        // Null and empty lists are handled the same way: the empty layout is shown and the list is
        // hidden.
        if (null != entityList && entityList.size() > 0) {
            mEmptyLayout.setVisibility(View.GONE);
            mRv.setVisibility(View.VISIBLE);
            adapter.setmDatas(entityList);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        // Ends the refresh animation after a 1000 ms delay.
        mRefresh.finishRefresh(1000);
    }

    public View getPopView() {
        // Gives the list view as an anchor view for callers that need one.
        return mRv;
    }


    /**
     * ---------------------------------------------------------
     * 生命周期相关
     */

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    /**
     * ---------------------------------------------------------
     * | Eventbus相关
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeLoginStatus loginStatus) {
        // A login or logout message re-runs the same visibility and load logic used at startup.
        setIsLoginShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageChangeBookShelf changeBookShelf) {
        // A bookshelf change reloads through getBuyLocal, and only when logged in, so logged-out
        // users keep the login prompt.
        if (getPresneter().isLogin()) {
            getPresneter().getBuyLocal();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public BuyPresenter createPresneter() {
        return new BuyPresenter();
    }

    @Override
    public BuyFragment createView() {
        return this;
    }
}
