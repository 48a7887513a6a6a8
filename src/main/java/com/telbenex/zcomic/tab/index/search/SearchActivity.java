/*
 * Runs the comic search screen, which switches between a panel of search history and hot words and
 * a paged list of results. A search can start from the keyboard's Enter key, a history row, a
 * hot-word chip, pull-to-refresh or load-more. Each of these sets or advances `page` and asks the
 * presenter for results. The presenter then calls back into the public methods here
 * (setSearchData, setHotData, setHistoryData, the stop and show/hide methods) to fill the lists
 * and pick which layout is visible. `rvData` keeps the results of the current query across pages
 * and is cleared before each page-1 request. onDestroy cancels the two named network requests.
 */
package com.telbenex.zcomic.tab.index.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.MultiItemTypeAdapter;
import com.telbenex.baselibrary.adapter.ViewHolder;
import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.image.ImageUtil;
import com.telbenex.baselibrary.size.DisplayUtil;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.entity.CommicListEntity;
import com.telbenex.zcomic.model.entity.HotSearchEntity;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoSearchHistoryEntity;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own MVP view: createView hands this instance to the presenter, which calls
 * its public methods back.
 */
public class SearchActivity extends BaseMvpActivity<SearchActivity, SearchPresenter> {
    /**
     * Alias for this activity; the adapters and listeners use it as the Context, and createView
     * returns it.
     */
    private SearchActivity context = SearchActivity.this;
    private EditText mSearchEdt;
    private TextView mSearchTv;
    private TextView mHistoryTipTv;
    private ImageView mHistoryDeleteIv;

    private ChipGroup mHotChipGroup;
    private RecyclerView mHistoryRv;

    private LinearLayout mEmptyLayout;
    private RefreshLayout mSearchRefresh;
    private NestedScrollView mSv;
    private RecyclerView mSearchRv;
    private TextView mLoadFinishTv;
    private ImageView mSearchDeleteIv;
    private CommonAdapter<CommicListEntity.DataBean> adapter;
    private CommonAdapter<GreenDaoSearchHistoryEntity> historyAdapter;
    /**
     * Holds the results of the current query across pages: each response is appended, and new
     * searches and refresh clear it before asking again for page 1.
     */
    private List<CommicListEntity.DataBean> rvData = new ArrayList<>();
    private List<GreenDaoSearchHistoryEntity> rvHistotyData = new ArrayList<>();
    private RelativeLayout mHistoryLayout;

    /**
     * 1-based page of the current query; new searches and refresh set it back to 1, and load-more
     * raises it by one before its request.
     */
    private int page = 1;

    public static void intoActivity(FragmentActivity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public SearchPresenter createPresneter() {
        return new SearchPresenter();
    }

    @Override
    public SearchActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initView() {
        mSearchEdt = findViewById(R.id.search_search_edt);
        mSearchTv = findViewById(R.id.search_search_tv);
        mHistoryTipTv = findViewById(R.id.search_history_tip_tv);
        mHistoryDeleteIv = findViewById(R.id.search_history_delete_iv);
        mEmptyLayout = findViewById(R.id.search_empty_layout);
        mSearchRefresh = findViewById(R.id.search_refresh);
        mSearchRv = findViewById(R.id.search_rv);
        mHistoryRv = findViewById(R.id.search_history_rv);
        mHistoryLayout = findViewById(R.id.search_history_layout);
        mHotChipGroup = findViewById(R.id.search_hot_chip_group);
        mLoadFinishTv = findViewById(R.id.search_load_finish_tv);
        mSv = findViewById(R.id.search_scroll);
        mSearchDeleteIv = findViewById(R.id.search_delete_iv);
    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        mSearchRefresh.setEnableAutoLoadMore(false);//关闭自动加载更多
        mSearchRefresh.setEnableNestedScroll(true);//开启嵌套滚动
        mSearchRefresh.setEnableLoadMoreWhenContentNotFull(false);//关闭内容不足时，禁止上拉加载更多。
        //搜索的结果
        mSearchRv.setLayoutManager(new LinearLayoutManager(context));
        // Binds one result row: the cover image with rounded corners, title, author, intro, and up
        // to three labels taken from the comma-separated label string.
        adapter = new CommonAdapter<CommicListEntity.DataBean>(context, R.layout.rv_commic_list) {
            @Override
            protected void convert(ViewHolder viewHolder, CommicListEntity.DataBean dataBean, int position) {
                ImageUtil.getInstance().with(context).
                        placeholderResId(R.mipmap.ic_default_list).
                        setRoundRate(6).
                        load(dataBean.getImage()).
                        setImageView((ImageView) viewHolder.getView(R.id.rv_commic_list_avatar_iv));
                viewHolder.setText(R.id.rv_commic_list_title_tv,dataBean.getAppName());
                viewHolder.setText(R.id.rv_commic_list_tip_tv, dataBean.getAuthor());
                viewHolder.setText(R.id.rv_commic_list_intro_tv, dataBean.getRemark());

                LinearLayout chip = (LinearLayout) viewHolder.getView(R.id.rv_commic_list_chip);
//               这里推荐的内容以逗号分开

                String[] strings = dataBean.getLabelName().split(",");
                if (strings.length<=0){
                    return;
                }
                ((TextView) chip.getChildAt(0)).setText(strings[0]);
                // Labels two and three are hidden before each bind so that a recycled row does not
                // keep labels from the item it showed before; they are shown again below only when
                // this item has them.
                chip.getChildAt(1).setVisibility(View.GONE);
                chip.getChildAt(2).setVisibility(View.GONE);
                if (strings.length>=2){
                    chip.getChildAt(1).setVisibility(View.VISIBLE);
                    ((TextView) chip.getChildAt(1)).setText(strings[1]);
                }
                if (strings.length>=3){
                    // The third label appears only if the first three labels together have at most
                    // 9 characters; for example "ab", "cde", "fgh" (8) shows it, while "abcd",
                    // "efg", "hij" (10) hides it.
                    boolean isadd = ((strings[0].length() + strings[1].length() + strings[2].length()) > 9) ? false : true;
                    if (isadd) {
                        chip.getChildAt(2).setVisibility(View.VISIBLE);
                        ((TextView) chip.getChildAt(2)).setText(strings[2]);
                    }
                }
            }
        };
        mSearchRv.setAdapter(adapter);


        //历史搜索记录
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
//        实现倒叙
        layoutManager.setStackFromEnd(true);//列表再底部开始展示，反转后由上面开始展示
        layoutManager.setReverseLayout(true);//列表翻转
        mHistoryRv.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so that the history list moves with the enclosing scroll
        // view instead of scrolling by itself.
        mHistoryRv.setNestedScrollingEnabled(false);
        historyAdapter = new CommonAdapter<GreenDaoSearchHistoryEntity>(context, R.layout.rv_history_search) {
            @Override
            protected void convert(ViewHolder viewHolder, GreenDaoSearchHistoryEntity item, int position) {
                viewHolder.setText(R.id.rv_search_history_tv, item.getSearchHistory());
            }
        };
        mHistoryRv.setAdapter(historyAdapter);


    }

    @Override
    protected void initData() {
        // The screen opens on the history and hot-word panel, which also turns off refresh and
        // load-more until results are shown.
        setShowHistoryLayout();
        showLoading();
        // The loading view shown just above is dismissed by hotSearch, either in its finish
        // callback or in its offline branch.
        getPresneter().hotSearch();
        getPresneter().loadSearchHistory();
    }

    @Override
    protected void initListener() {
        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });
        mHistoryDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the local history list before the database is wiped; the presenter's
                // reload then finds nothing and hides the history widgets.
                rvHistotyData.clear();
                getPresneter().deleteSearchHistory();
            }
        });
        mSearchRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh runs the search again from page 1 with the current text,
                // re-enables load-more and hides the "all loaded" text.
                page = 1;
                mSearchRefresh.setEnableLoadMore(true);
                mLoadFinishTv.setVisibility(View.GONE);
                mSearchEdt.clearFocus();
                // Making the field non-focusable keeps the keyboard from coming back during the
                // request; a tap on the field turns focus back on.
                mSearchEdt.setFocusable(false);
                rvData.clear();
                mSearchRv.removeAllViews();
                getPresneter().getCommicList("", getSearchContent(), page, "hot", 0);
            }

        });
        mSearchRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mSearchEdt.clearFocus();
                mSearchEdt.setFocusable(false);
                // The page is advanced before the request, so setSearchData sees the new page
                // number when it works out where to scroll.
                page++;
                getPresneter().getCommicList("", getSearchContent(), page, "hot", 0);
            }
        });
//        搜索结果点击
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens the detail screen using the id of the adapter's item at the tapped
                // position.
                CommicDetailActivity.intoActivity(context, adapter.getDatas().get(position).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        historyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                showLoading();
                rvData.clear();
                page = 1;
                mSearchEdt.clearFocus();
                mSearchEdt.setFocusable(false);
                // Searches the stored history text from page 1; unlike the Enter key and hot-word
                // chips, this path does not add another history entry.
                getPresneter().getCommicList("", historyAdapter.getDatas().get(position).getSearchHistory(), 1, "hot", 0);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text brings back the history panel and turns off refresh and
                // load-more; any text shows the clear button.
                if (s.length() == 0) {
                    mSearchDeleteIv.setVisibility(View.GONE);
                    setShowHistoryLayout();
                } else {
                    mSearchDeleteIv.setVisibility(View.VISIBLE);
                }
            }
        });


        mSearchDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdt.setText("");
            }
        });

        mSearchEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is turned back on here because the search paths turn it off; the keyboard
                // is requested only once the window's decor view exists.
                mSearchEdt.setFocusable(true);
                mSearchEdt.setFocusableInTouchMode(true);
                mSearchEdt.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getWindow().peekDecorView() != null) {
                    imm.showSoftInput(v, 0);
                }
            }
        });
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //        当键盘点击搜索的时候
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Every Enter key-down that reaches the activity starts a new search from page 1: it
            // saves the text to history, clears old results, hides the keyboard and sends the
            // request.
            showLoading();
            String searchContent = getSearchContent();
            addSearchHistory(searchContent);

            rvData.clear();
            page = 1;
            mSearchRv.removeAllViews();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View currView = getWindow().peekDecorView();
            if (null != currView) {
                imm.hideSoftInputFromWindow(currView.getWindowToken(), 0);

            }
            mSearchEdt.clearFocus();//是edittext失去焦点
            mSearchEdt.setFocusable(false);
            getPresneter().getCommicList("", searchContent, 1, "hot", 0);
            // Returning true consumes the Enter key so that it is not passed on to the focused
            // view.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //    设置为空数据
    public void setShowEmptyLayout() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mHistoryLayout.setVisibility(View.GONE);
        mSv.setVisibility(View.GONE);
        mSearchRv.setVisibility(View.GONE);
        mLoadFinishTv.setVisibility(View.GONE);
        openRefreshAndLoadMore();//无论什么情况都可以进行上拉或者下拉二次搜索
    }

    //    设置搜索结果
    public void setShowSearchLayout() {
        mEmptyLayout.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.GONE);
        mSv.setVisibility(View.GONE);
        mSearchRv.setVisibility(View.VISIBLE);
        openRefreshAndLoadMore();//无论什么情况都可以进行上拉或者下拉二次搜索
    }

    //显示搜索历史和热词
    public void setShowHistoryLayout() {
        mEmptyLayout.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.VISIBLE);
        mSv.setVisibility(View.VISIBLE);
        mSearchRv.setVisibility(View.GONE);
        mLoadFinishTv.setVisibility(View.GONE);
        closeRefreshAndLoadMore();//显示历史时关闭上拉和下拉
    }

    public String getSearchContent() {
        // Surrounding whitespace is trimmed, so text made only of spaces becomes empty, and the
        // presenter rejects empty text with a toast.
        return mSearchEdt.getText().toString().trim();
    }

    public void setSearchContent(String text) {
        mSearchEdt.setText(text);
    }

    public void setSearchData(CommicListEntity commicListEntity, boolean isLoadMore) {

        // New results are appended after the existing ones, so earlier pages stay in the list
        // during load-more.
        rvData.addAll(rvData.size(), commicListEntity.getData());
        if (rvData == null || rvData.size() == 0) {
            setShowEmptyLayout();
        } else {
            setShowSearchLayout();
            // When the total count from the server equals the number of items held, the "all
            // loaded" text is shown and load-more is turned off; this overrides the enable made by
            // setShowSearchLayout just above.
            if (commicListEntity.getCount() == rvData.size()) {
                mLoadFinishTv.setVisibility(View.VISIBLE);
                mSearchRefresh.setEnableLoadMore(false);
            } else {
                mLoadFinishTv.setVisibility(View.GONE);
                mSearchRefresh.setEnableLoadMore(true);
            }
            adapter.setmDatas(rvData);
            if (page>1){
                // Scrolls to the first item of the new page, assuming 15 items per page; for
                // example page 3 scrolls to position 30.
                mSearchRv.scrollToPosition((page-1)*15);
            }
            //定位到新加载的内容
        }
    }


    public void setHotData(List<HotSearchEntity> hotSearchEntities) {
        // The chips are rebuilt from scratch on each call, so a repeated response does not add
        // duplicates.
        mHotChipGroup.removeAllViews();
        for (int i = 0; i < hotSearchEntities.size(); i++) {
            // The TextView is final so its click listener can read the chip's own text as the
            // search term and the history entry.
            final TextView hotTv = new TextView(context);
            ChipGroup.LayoutParams layoutParams = new ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT, ChipGroup.LayoutParams.WRAP_CONTENT);
            hotTv.setLayoutParams(layoutParams);
            hotTv.setBackgroundResource(R.drawable.dra_search_hot_chip);//设置背景
            hotTv.setPadding(DisplayUtil.dp2px(context, 16), DisplayUtil.dp2px(context, 8), DisplayUtil.dp2px(context, 16), DisplayUtil.dp2px(context, 8));//设置padding
            hotTv.setText(hotSearchEntities.get(i).getComicName());//设置文字
            hotTv.setTextColor(Color.parseColor("#6c6c6c"));
            hotTv.setTextSize(13);
            hotTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    rvData.clear();
                    page = 1;
                    mSearchEdt.clearFocus();
                    mSearchEdt.setFocusable(false);
                    getPresneter().getCommicList("", hotTv.getText().toString(), page, "hot", 0);
                    getPresneter().addSearchHistory(hotTv.getText().toString());
                }
            });
            mHotChipGroup.addView(hotTv);
        }
    }

    public void setHistoryData(List<GreenDaoSearchHistoryEntity> greenDaoSearchHistoryEntities) {
        rvHistotyData.clear();
        rvHistotyData.addAll(greenDaoSearchHistoryEntities);
        // The stored list is replaced with the given entries and then handed to the history
        // adapter.
        historyAdapter.setmDatas(rvHistotyData);
    }

    public void addSearchHistory(String content) {
        getPresneter().addSearchHistory(content);
    }

    public void stopRefresh() {
        // Ends the refresh animation after a delay of 1000 ms.
        mSearchRefresh.finishRefresh(1000);
    }

    public void stopLoadMore() {
        mSearchRefresh.finishLoadMore();
    }

    /**
     * The presenter calls this when the database has no history, which hides the title, delete
     * icon and list.
     */
    public void hideHistory() {
        mHistoryTipTv.setVisibility(View.GONE);
        mHistoryDeleteIv.setVisibility(View.GONE);
        mHistoryRv.setVisibility(View.GONE);
    }

    public void showHistory() {
        mHistoryTipTv.setVisibility(View.VISIBLE);
        mHistoryDeleteIv.setVisibility(View.VISIBLE);
        mHistoryRv.setVisibility(View.VISIBLE);
    }

    public void openRefreshAndLoadMore() {
        mSearchRefresh.setEnableRefresh(true);
        mSearchRefresh.setEnableLoadMore(true);
    }

    public void closeRefreshAndLoadMore() {
        mSearchRefresh.setEnableRefresh(false);
        mSearchRefresh.setEnableLoadMore(false);
    }

    public View getPopView() {
        // The presenter uses this view as the anchor for its network-failure popup.
        return mSearchTv;

    }

    @Override
    protected void onDestroy() {
        // Cancels the result and hot-word requests still in progress, by the names they were
        // registered under, before the activity is torn down.
        HttpUtils.getInstance().cancelHttpByName("getCommicList");
        HttpUtils.getInstance().cancelHttpByName("hotSearch");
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
