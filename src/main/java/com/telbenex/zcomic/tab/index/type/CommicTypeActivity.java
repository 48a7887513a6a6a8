/*
 * Shows comic categories in a three-column grid with pull-to-refresh, and opens the comic list for
 * a tapped category. The presenter loads the list when the screen starts and on each pull-down. It
 * then calls back into this activity: setTypeData fills the grid, stopRefresh ends the spinner,
 * and getPopView anchors its failure popup. initInstence and initListener depend on the views
 * found in initView, and setTypeData and initListener depend on the adapter that initInstence
 * creates.
 */
package com.telbenex.zcomic.tab.index.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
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
import com.telbenex.zcomic.model.entity.CommicTypeEntity;

import java.util.List;

/**
 * 漫画类型
 */
public class CommicTypeActivity extends BaseMvpActivity<CommicTypeActivity,CommicTypePresenter> {

    /**
     * Holds this activity so that anonymous listeners and the adapter can pass the activity itself
     * rather than the inner class instance.
     */
    private CommicTypeActivity context = this;

    private ImageView mBackIv;
    private TextView mTitleTv;
    private RecyclerView mRv;
    private RefreshLayout mRefresh;

    /**
     * Created in initInstence; initListener and setTypeData both dereference it, so they need
     * initInstence to have run first.
     */
    private CommonAdapter<CommicTypeEntity> mAdapter;

    /**
     * Starts the screen with a plain intent carrying no extras, using the caller's activity as the
     * launch context.
     */
    public static void intoActivity(FragmentActivity activity){
        Intent intent = new Intent(activity,CommicTypeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public CommicTypePresenter createPresneter() {
        return new CommicTypePresenter();
    }

    /**
     * Hands this activity to the presenter as the view it reports results back to.
     */
    @Override
    public CommicTypeActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commic_type);
    }

    @Override
    protected void initView() {
        mBackIv = findViewById(R.id.custom_title_back_iv);
        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mRv = findViewById(R.id.commic_type_rv);
        mRefresh = findViewById(R.id.commic_type_refreshLayout);
    }

    @Override
    protected void initInstence() {
        mTitleTv.setText(getResources().getString(R.string.str_title_comic_type));
        StatusBarUtil.hideStatusBar(context);
        // Three category cells per row.
        mRv.setLayoutManager(new GridLayoutManager(context,3));
        mRv.setNestedScrollingEnabled(false);//禁止滚动
        // Binds each category: its name goes into the text view and its icon into the avatar with
        // a placeholder; appending an empty string turns a null icon into the text "null" instead
        // of passing null to load.
        mAdapter = new CommonAdapter<CommicTypeEntity>(context, R.layout.rv_commic_type) {
            @Override
            protected void convert(ViewHolder holder, CommicTypeEntity item, int position) {
                holder.setText(R.id.rv_commic_type_name_tv,item.getName());
                ImageUtil.getInstance().with(context)
                        .placeholderResId(R.mipmap.ic_default_cirle)
                        .load(item.getIcon()+"")
                        .setImageView((ImageView) holder.getView(R.id.rv_commic_type_avatar_iv));
            }
        };
        mRv.setAdapter(mAdapter);
        //不需要自动加载
        mRefresh.setEnableAutoLoadMore(false);
        mRefresh.setEnableLoadMore(false);//禁止加载
        mRefresh.setEnableNestedScroll(true);//允许嵌套滚动
    }

    @Override
    protected void initData() {
        // First load; the presenter either fills the grid through setTypeData or, when offline,
        // only calls stopRefresh.
        getPresneter().getCommicTypeList();
    }

    @Override
    protected void initListener() {
        //返回键
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity();
            }
        });

        //下拉刷新
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull-down reloads the whole list; the presenter's finish or offline path
                // ends the spinner.
                getPresneter().getCommicTypeList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // position indexes the adapter's current data list, so the tapped category's name
            // becomes the next screen's title and its id the class id.
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //跳转
                getPresneter().gotoCommicList(mAdapter.getDatas().get(position).getName(),mAdapter.getDatas().get(position).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Replaces the adapter's list with the loaded categories; the presenter calls this on a
     * successful, non-null response.
     */
    public void setTypeData(List<CommicTypeEntity> entityList){
        mAdapter.setmDatas(entityList);
    }


    /**
     * Finishes only when the layout is not idle (state other than None), so calling it on the
     * offline path without an active pull-down does nothing; finishRefresh(1000) closes the
     * indicator after a 1000 ms delay.
     */
    public void stopRefresh(){
        if (null != mRefresh && mRefresh.getState() != RefreshState.None) {
            //有任务在进行
            mRefresh.finishRefresh(1000);
        }
    }

    /**
     * The grid serves as the anchor view for the presenter's network-failure popup.
     */
    public View getPopView(){
        return mRv;
    }


    @Override
    protected void onDestroy() {
        // Cancels HTTP work registered under the type-list call's name before the base class tears
        // the activity down.
        HttpUtils.getInstance().cancelHttpByName("getCommicTypeList");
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
