/*
 * Supplies the splash pages for SplishActivity. Its only method returns a list of fragment
 * instances, which the activity wraps in MyAdapter, and the list order sets the page order.
 */
package com.telbenex.zcomic.start.splish;

import androidx.fragment.app.Fragment;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.start.splish.splishfragment.splishone.SplishOneFragment;
import com.telbenex.zcomic.start.splish.splishfragment.splishtwo.SplishTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class SplishPresenter extends BasePresenter<SplishActivity> {

    private HttpModel httpModel = new HttpModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private SpModel spModel = new SpModel();

    //初始化splish的fragment的数据
    public List<Fragment> getSplishFragments(){
        List<Fragment> fragments = new ArrayList<>();
        SplishOneFragment splishOneFragment = new SplishOneFragment();
        SplishTwoFragment splishTwoFragment = new SplishTwoFragment();
        fragments.add(splishOneFragment);
        fragments.add(splishTwoFragment);
        return fragments;
    }
}
