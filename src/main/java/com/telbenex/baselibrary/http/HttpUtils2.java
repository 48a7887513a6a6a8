/*
 * Sends untracked requests through RetrofitManager.createUpdate and hands the raw reply text to a
 * NetworkLoadCallBack, without parsing any wrapper and without a duplicate guard. networkLoad
 * posts the map as a JSON body and networkLoad2 as a URL-encoded form. A null map in either sends
 * the URL-only call. Every use of callBack is null-checked, so it may be null when the result is
 * not needed. When present, finish runs first, followed by success with the body text or by fail.
 */
package com.telbenex.baselibrary.http;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpUtils2 {
    private HttpUtils2() {

    }

    private static class SingletonHolder {
        private static final HttpUtils2 instance = new HttpUtils2();
    }

    public static HttpUtils2 getInstance() {
        return SingletonHolder.instance;
    }
    /*** 网络通用处理 传递map  content-type:application/json*/
    public void networkLoad(String url, Map<String, Object> map, final NetworkLoadCallBack callBack) {
        Call<ResponseBody> call;
        if (map == null) {
            call = RetrofitManager.getInstance().createUpdate(RetrofitService.class).networkLoading(url);
        } else {
            // The whole map becomes one JSON object, for example {"id":1,"name":"a"}, sent with
            // the application/json media type.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new JSONObject(map).toString());
            call = RetrofitManager.getInstance().createUpdate(RetrofitService.class).networkLoading(url, requestBody);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callBack != null)
                    callBack.finish();
                // Any HTTP status other than 200 reports fail, so a non-null callback always
                // learns the outcome.
                if (response.code() != 200) {
                    if (callBack != null)
                        callBack.fail();
                } else {
                    String s = null;
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callBack != null)
                            callBack.fail();
                        return;
                    }
                    // The body is passed on as plain text, whether it holds JSON, HTML or nothing.
                    if (callBack != null)
                        callBack.success(s);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callBack != null) {
                    callBack.finish();
                    callBack.fail();
                }
            }
        });
    }

    /*** 网络通用处理 传递map  content-type:application/x-www-form-urlencoded*/
    public void networkLoad2(String url, Map<String, String> map,final NetworkLoadCallBack callBack){
        Call<ResponseBody> call;
        if (map == null) {
            call = RetrofitManager.getInstance().createUpdate(RetrofitService.class).networkLoading(url);
        } else {
            // Builds key=value& pairs in which only the values are encoded with Uri.encode. For
            // example, {name: "a b"} gives "name=a%20b&", with the trailing ampersand kept. An
            // empty map yields an empty body that is still posted with the form content type.
            StringBuffer formBody=new StringBuffer();
            if(map.size()>0){
                for (Map.Entry entry : map.entrySet()) {
                    formBody.append(entry.getKey()+"="+Uri.encode(String.valueOf(entry.getValue()))+"&");
                }
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formBody.toString());
            call = RetrofitManager.getInstance().createUpdate(RetrofitService.class).networkLoading(url, requestBody);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callBack != null)
                    callBack.finish();
                if (response.code() != 200) {
                    if (callBack != null)
                        callBack.fail();
                } else {
                    String s = null;
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callBack != null)
                            callBack.fail();
                        return;
                    }
                    if (callBack != null)
                        callBack.success(s);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callBack != null) {
                    callBack.finish();
                    callBack.fail();
                }
            }
        });
    }

    /**
     * success receives the entire reply body as text; this interface has no list or empty-data
     * variants.
     */
    public interface NetworkLoadCallBack {
        /*** 成功返回*/
        void success(String s);

        /*** 关闭进度条*/
        void finish();

        /*** 请求失败处理*/
        void fail();
    }

}
