/*
 * Presenter for the about screen, typed to AboutActivity as its view; it holds model helpers built
 * when the presenter is created and defines no methods of its own.
 */
package com.telbenex.zcomic.tab.user.about;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;

public class AboutPresenter extends BasePresenter<AboutActivity> {

    private HttpModel httpModel = new HttpModel();
    private CheckModel checkModel = new CheckModel();
    /**
     * Obtained through getInstance() instead of being constructed like the other helpers.
     */
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    private UrlModel urlModel = new UrlModel();

}
