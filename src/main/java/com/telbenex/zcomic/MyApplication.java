/*
 * Runs once at process start, before any screen. It stores the application context, picks the API
 * base URL, and initialises the database, ads and the default pull-up footer for refresh layouts.
 */
package com.telbenex.zcomic;

import android.app.Application;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telbenex.baselibrary.context.ContextUtil;
import com.telbenex.baselibrary.http.BaseUrlInit;
import com.telbenex.zcomic.ad.AdMobUtils;
import com.telbenex.zcomic.custom.ClassicsFooter;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.UrlModel;

/**
 * 应用入口：全局context、接口地址、数据库、广告初始化
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.init(getApplicationContext());
        //接口地址可用系统属性zcomic.baseUrl指定（开发、测试指向本机）
        BaseUrlInit.initBaseUrl(System.getProperty("zcomic.baseUrl", UrlModel.BASE_URL));
        DatabaseModel.getInstance().initGreenDao(this);
        AdMobUtils.getinstance().initAD(this);
        //上拉加载要有footer才会触发，SmartRefreshLayout内核不带默认footer
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }
}
