/*
 * Carries the user tab's logic between the stored profile in SpModel, the server calls in
 * HttpModel and the UserFragment view. Login state, nickname, sex, password presence and read mode
 * are read straight from local storage. Nickname, sex and money go through the server, and none of
 * these calls is sent without a connection. Callbacks update stored values and call back into the
 * view to redraw or dismiss its loading indicator. A failed update shows a retry popup that calls
 * the same method again.
 */
package com.telbenex.zcomic.tab.user;

import android.text.TextUtils;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.baselibrary.log.LogUtil;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.entity.LoginEntity;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserPresenter extends BasePresenter<UserFragment> {
    private HttpModel httpModel;
    private SpModel spModel;
    private PopModel popModel;


    public UserPresenter() {
        httpModel = new HttpModel();
        spModel = new SpModel();
        popModel = new PopModel();
    }

    /**
     * 判断用户是否登录
     */
    public boolean isLogin() {
        return spModel.getIsLoginStatus();
    }

    /**
     * 获取用户昵称
     */
    public String getNickname() {


        return spModel.getUserNickname();

    }

    /**
     * 获取用户性别
     */
    public String getSex() {
        //性别  0 男生 1 女生 其他 保密

        if (spModel.getUserSex().equals("0")) {
            return "男生";
        } else if (spModel.getUserSex().equals("1")) {
            return "女生";
        } else {
            return "保密";
        }
    }

    /**
     * 设置用户昵称
     */
    public void setNickName(final String nickName) {
        // When offline the method shows a warning and returns without touching storage or the
        // server.
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        // All three success variants store the submitted name locally, not any value the server
        // returns.
        httpModel.updateUserNickName(spModel.getUserId(), nickName, new HttpUtils.NetworkLoadCallBack<String>() {
            @Override
            public void success() {
                spModel.setUserNickname(nickName);
            }

            @Override
            public void success(String entity) {
                spModel.setUserNickname(nickName);

            }

            @Override
            public void success(List<String> list) {
                spModel.setUserNickname(nickName);
            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void fail() {
                // 更新用户信息失败
                new PopModel().showNetworkFailPop(getView().getPopView(), getView().getActivity(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        // Retrying puts the saved name back in the view and then sends the same
                        // nickname again through this method.
                        getView().setNickName();
                        getView().showLoading();
                        setNickName(nickName);
                    }
                });


            }

            @Override
            public void finish() {
                // The loading indicator is dismissed after the request completes, whether it
                // succeeded or failed.
                getView().dissmissLoading();
            }
        });
    }


    /**
     * 设置用户性别
     */
    public void setSex(final String sex) {
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }
        // The old label is captured before the new value is saved locally, so that a failed
        // request can restore it.
        final String oldSex = getSex();
        spModel.setUserSex(sex);
        LogUtil.e("更新数据库：" + spModel.getUserSex() + ":" + spModel.getUserId());
        httpModel.updateSex(spModel.getUserSex(), spModel.getUserId(), new HttpUtils.NetworkLoadCallBack<LoginEntity>() {
            @Override
            public void success() {

            }

            @Override
            public void success(LoginEntity entity) {

            }

            @Override
            public void success(List<LoginEntity> list) {

            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void fail() {
                // Restores the previous value and redraws the avatar. The retry then saves the new
                // value again and repeats the request.
                spModel.setUserSex(oldSex);// 未更新成功，恢复原来的性别
                getView().setSex();
                new PopModel().showNetworkFailPop(getView().getPopView(), getView().getActivity(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        getView().showLoading();
                        setSex(sex);
                        getView().setSex();
                    }
                });
            }

            @Override
            public void finish() {
                getView().dissmissLoading();
            }
        });
    }

    /**
     * 判断密码是否存在
     */
    public boolean isSetPwd() {

        // A stored empty password counts as no password.
        return !TextUtils.isEmpty(spModel.getUserPwd());
    }


    /**
     * 退出登录
     */
    public void setExit() {

        // Clears the stored id, sex and nickname and turns the login flag off, then redraws the
        // view as logged out.
        spModel.setUserId("");
        spModel.setUserSex("");
        spModel.setUserNickname("");
        spModel.setIsLoginStatus(false);
        getView().setLoginStatusStyle();
        // This fragment is itself subscribed to this event, so setLoginStatusStyle also runs again
        // through onMessageEvent.
        MessageChangeLoginStatus messageChangeLoginStatus = new MessageChangeLoginStatus();
        //发送消息
        EventBus.getDefault().post(messageChangeLoginStatus);

    }

    /**
     * 获取金钱
     */

    public void getMoney() {
        if (!NetWorkUtil.isConnect()) {
            getView().showTopCustomTaost("网络断掉啦ヾ(>Д<;)))).....");
            getView().dissmissLoading();
            return;
        }

        // Only a single-value success does anything: the balance string is stored locally. The
        // other callbacks, failure included, leave storage unchanged.
        httpModel.getUserMonay(spModel.getUserId(), new HttpUtils.NetworkLoadCallBack<String>() {
            @Override
            public void success() {

            }

            @Override
            public void success(String entity) {

                spModel.setMoney(entity);
            }

            @Override
            public void success(List<String> list) {

            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void fail() {

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 获取阅读模式
     */
    public int getReadModel() {
        return spModel.getReadModel();
    }


    /**
     * 设置阅读模式
     */
    public void setReadModel(int i) {
        spModel.setReadModel(i);
    }

}
