/*
 * Answers two yes-or-no questions: whether the active network is connected, read through the
 * global context, and whether a server's JSON reply reports success.
 */
package com.telbenex.baselibrary.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbenex.baselibrary.context.ContextUtil;

/**
 * describe：网络状态与返回结果判断
 */

public class NetWorkUtil {

    /*** 是否有可用网络*/
    public static boolean isConnect() {
        ConnectivityManager cm = (ConnectivityManager) ContextUtil.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /*** 服务器是否处理成功：{"code":"200",...}*/
    public static boolean checkResponseBody(String body) {
        try {
            JSONObject jsonObject = JSON.parseObject(body);
            // Only a code read as the string "200" counts; parse failures, a null parse result and
            // a missing code all give false.
            return jsonObject != null && "200".equals(jsonObject.getString("code"));
        } catch (Exception e) {
            return false;
        }
    }
}
