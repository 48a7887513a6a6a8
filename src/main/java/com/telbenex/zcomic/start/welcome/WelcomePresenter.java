/*
 * Waits three seconds on a background Timer, then sends the view to the first-launch screen or the
 * main screen depending on the stored first-open flag.
 */
package com.telbenex.zcomic.start.welcome;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.zcomic.model.SpModel;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomePresenter extends BasePresenter<WelcomeActivity> {

    private SpModel spModel;

    public WelcomePresenter() {
        spModel = new SpModel();
    }

    public void welcomeInitLogic() {
        delyJump();
    }

    /**
     * 延时跳转
     */
    private void delyJump() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task is one-shot, so cancelling ends the timer's thread once it has fired.
                timer.cancel();
                //判断是否为第一次打开
                if (spModel.isFirstOpenApp()) {
                    //第一次打开,跳转到splish界面
                    if (null != getView())
                        getView().gotoSplishActivity();
                } else {
                    // The view may detach during the delay, so each jump is skipped when it is
                    // gone.
                    if (null != getView())
                        getView().gotoMainActivity();
                }
            }
        }, 3000);
    }

}
