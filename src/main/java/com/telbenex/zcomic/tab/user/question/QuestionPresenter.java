/*
 * Checks and submits the user's feedback text for the current user, then closes the screen on
 * success. The checks run in order: connection, content that passes checkQuestionContent, then no
 * emoji. Each failing check shows a message, dismisses loading and returns without sending a
 * request. The submit callback shows a toast and finishes the activity on success, offers a retry
 * popup on failure, and dismisses loading when it finishes.
 */
package com.telbenex.zcomic.tab.user.question;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.CheckModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.ParamsModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.UrlModel;

import java.util.List;

/**
 * 描述：吐槽
 */
public class QuestionPresenter extends BasePresenter<QuestionActivity> {

    private HttpModel httpModel = new HttpModel();
    private CheckModel checkModel = new CheckModel();
    private DatabaseModel databaseModel = DatabaseModel.getInstance();
    private ParamsModel paramsModel = new ParamsModel();
    private SpModel spModel = new SpModel();
    private UrlModel urlModel = new UrlModel();

    /**
     * 提交问题反馈
     * 1、网络连接判断
     * 2、判断问题是否为空、是否含有表情
     * 3、等待callback
     * 4、成功
     * 5、失败
     */

    public void submitQuestion(){
        // Each early return dismisses loading itself, because no request callback will run to do
        // it.
        if(!NetWorkUtil.isConnect()){
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        // The content is read from the view again for each check and for the request, so every
        // step sees the text that is current at that moment.
        if(!CheckModel.checkQuestionContent(getView().getQuestionContent())){
            getView().showToast(getView().getResources().getString(R.string.str_toast_question_empty));
            getView().dissmissLoading();
            return;
        }
        if(CheckModel.checkStrContainEmoji(getView().getQuestionContent())){
            getView().showToast("请输入正确内容");
            getView().dissmissLoading();
            return;
        }
        // Only the no-argument success is used for this submit; the overloads that carry data and
        // emptyDatas are left empty.
        httpModel.questionSubmit(spModel.getUserId(), getView().getQuestionContent(), new HttpUtils.NetworkLoadCallBack() {
            @Override
            public void success() {
                getView().showToast(getView().getResources().getString(R.string.str_toast_question_submit_success));
                AppManager.getAppManager().finishActivity(getView());
            }

            @Override
            public void success(Object data) {

            }

            @Override
            public void success(List datas) {

            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void fail() {
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        // Retry calls submitQuestion again, so the connection and content checks
                        // run once more on whatever text the view holds at that time.
                        getView().showLoading();
                        submitQuestion();
                    }
                });
            }

            @Override
            public void finish() {
                // Clears the loading that was shown before the submit or by a retry.
                getView().dissmissLoading();
            }
        });
    }
}
