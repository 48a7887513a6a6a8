/*
 * Hands out Retrofit service proxies from one shared instance. Both create methods go through
 * getRetrofit, which rebuilds only when BaseUrlInit.baseUrl has changed, so a runtime change of
 * base URL takes effect on the next create call. Every build shares one OkHttpClient.
 */
package com.telbenex.baselibrary.http;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * describe：Retrofit管理，接口地址取BaseUrlInit.baseUrl；回调在主线程执行
 */

public class RetrofitManager {
    private static final RetrofitManager instance = new RetrofitManager();
    private final OkHttpClient client = new OkHttpClient();
    private Retrofit retrofit;
    private String retrofitUrl;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return instance;
    }

    /*** 业务接口*/
    public <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    /*** 升级、统计等接口（同一服务器）*/
    public <T> T createUpdate(Class<T> service) {
        return getRetrofit().create(service);
    }

    /*** baseUrl变化时重建*/
    private synchronized Retrofit getRetrofit() {
        // Retrofit needs a base URL ending in a slash, so "x/api" becomes "x/api/".
        String baseUrl = BaseUrlInit.baseUrl.endsWith("/") ? BaseUrlInit.baseUrl : BaseUrlInit.baseUrl + "/";
        // Comparing the normalised string means "x" and "x/" count as the same URL and cause no
        // rebuild.
        if (retrofit == null || !baseUrl.equals(retrofitUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            retrofitUrl = baseUrl;
        }
        return retrofit;
    }
}
