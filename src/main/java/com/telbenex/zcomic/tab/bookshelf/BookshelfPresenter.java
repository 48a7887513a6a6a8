/*
 * Builds the pages for the bookshelf tab's view pager and keeps an HttpModel and a PopModel that
 * it creates in its constructor.
 */
package com.telbenex.zcomic.tab.bookshelf;

import androidx.fragment.app.Fragment;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.tab.bookshelf.buy.BuyFragment;
import com.telbenex.zcomic.tab.bookshelf.collection.CollectionFragment;
import com.telbenex.zcomic.tab.bookshelf.history.HistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class BookshelfPresenter extends BasePresenter<BookshelfFragment> {

    private HttpModel httpModel;
    private PopModel popModel;

    public BookshelfPresenter() {
        httpModel = new HttpModel();
        popModel = new PopModel();
    }

    /**
     * The list order fixes the page order: collection at index 0, history at 1, purchases at 2.
     * Each call makes new fragment instances, so it should be called once per pager setup.
     */
    public List<Fragment> loadVpFragment() {
        List<Fragment> fragments = new ArrayList<>();
        CollectionFragment collectionFragment = new CollectionFragment();
        fragments.add(collectionFragment);
        HistoryFragment historyFragment = new HistoryFragment();
        fragments.add(historyFragment);
        BuyFragment buyFragment = new BuyFragment();
        fragments.add(buyFragment);
        return fragments;
    }

}
