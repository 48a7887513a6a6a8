/*
 * Moves the splash flow forward when the second splash page asks it to. It creates several model
 * helpers when it is built, and DatabaseModel comes from its shared getInstance.
 */
package com.telbenex.zcomic.start.splish.splishfragment.splishtwo;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;
import com.telbenex.zcomic.start.selectsex.SelectSexActivity;

public class SplishTwoPresenter extends BasePresenter<SplishTwoFragment> {

    private HttpModel httpModel = new HttpModel();
    private CheckModel checkModel = new CheckModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    private UrlModel urlModel = new UrlModel();

    public void gotoNextActivity(){
        // Starts the selection screen from the fragment's host activity, then finishes that host
        // through AppManager, so going back from the selection screen does not land on the splash
        // screen.
        SelectSexActivity.intoActivity(getView().getActivity());
        AppManager.getAppManager().finishActivity(getView().getActivity());
    }
}
