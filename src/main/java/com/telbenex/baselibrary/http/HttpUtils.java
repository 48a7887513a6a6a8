/*
 * Sends Retrofit requests built by RetrofitManager and turns each JSON reply into calls on a
 * NetworkLoadCallBack or an UpdateLoadCallBack. Most request methods store their call in the
 * static mapCall under a load name before enqueueing it and remove it once the reply or failure is
 * handled. Through getHttp, a second request with a name that is still pending returns at once.
 * Those handlers call finish first, then parse the body with fastjson and choose a callback from
 * the reply's code field and the shape of its payload. download passes an apk URL to AppUpdater,
 * and the cancel methods abort tracked calls.
 */
package com.telbenex.baselibrary.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.UpdateConfig;
import com.king.app.updater.callback.UpdateCallback;
import com.telbenex.baselibrary.context.ContextUtil;
import com.telbenex.baselibrary.log.LogUtil;
import com.telbenex.baselibrary.toast.ToastUtil;
import com.telbenex.baselibrary.update.UpdateEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * describe：网络工具类
 */

public class HttpUtils<T> {
    /**
     * Private, so the only instance is the one SingletonHolder builds when getInstance first runs.
     * That instance is raw-typed, so T is fixed for each call only by the jsonClass and callback
     * the caller passes in.
     */
    private HttpUtils() {

    }

    private static class SingletonHolder {
        private static final HttpUtils instance = new HttpUtils<>();
    }

    public static HttpUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Pending calls keyed by load name. The map is static and shared by every tracked method, so a
     * name such as "login" blocks repeats across all request kinds until its entry is removed.
     */
    private static Map<String, Call<ResponseBody>> mapCall = new HashMap<>();

    /*** 网络通用处理 不传递map*/
    public void networkLoad(String url, Class<T> jsonClass, String loadNmae, final NetworkLoadCallBack<T> callBack) {
        // Passes a null map, which selects the networkLoading call that takes only the URL.
        networkLoad(url, null, jsonClass, loadNmae, callBack);
    }

    /*** 网络通用处理 传递map*/
    public void networkLoad(String url, Map<String, String> map, final Class<T> jsonClass, final String loadName, final NetworkLoadCallBack<T> callBack) {
        // If a call is already registered under loadName, the request is treated as a duplicate:
        // nothing is sent and callBack is never invoked.
        if (getHttp(loadName)) {
            return;
        }
        Call<ResponseBody> call;
        // A null map and an empty map both fall back to the URL-only call. Only a non-empty map
        // goes through networkLoadingNew.
        if (map != null && map.size() > 0) {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoadingNew(url, map);
        } else {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoading(url);

        }
        // The call is registered before enqueue, so a repeat request made while this one is in
        // flight is rejected by getHttp. The handled paths in both callbacks remove the entry
        // again.
        mapCall.put(loadName, call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // finish runs before any other callback. On an HTTP error it is the only callback
                // invoked, because that branch only logs and shows a toast.
                callBack.finish();
                // Any HTTP status other than exactly 200, including 201 or 204, gets the generic
                // server-busy toast and no fail call.
                if (response.code() != 200) {
                    LogUtil.i(response.code() + "\n" + response.toString());
                    ToastUtil.toastShow("服务器开小差了，请稍后再试");
                } else {
                    String s = null;
                    JSONObject jsonObject;
                    try {
                        // OkHttp lets the body be read only once, so the text is kept in s for
                        // both the log and the parse.
                        s = response.body().string();
                        LogUtil.json(s);
                        jsonObject = JSON.parseObject(s);
                    } catch (IOException | JSONException e1) {
                        e1.printStackTrace();
                        callBack.fail();
                        mapCall.remove(loadName);
                        return;
                    }
                    // The business code in the reply is separate from the HTTP status and is
                    // compared as text. data is read as raw JSON text, so its first and last
                    // characters decide how it is parsed.
                    String status = jsonObject.getString("code");
                    String msgText = jsonObject.getString("data");
                    if ("404".equals(status)) {
                        callBack.emptyDatas();
                    } else if ("200".equals(status)) {
                        // Stripping every bracket and brace detects empty payloads. For example, a
                        // missing data field, "[]", "{}" or "[ {} ]" all reduce to an empty
                        // string, and the no-argument success is called.
                        if (TextUtils.isEmpty(msgText) || TextUtils.isEmpty(msgText.replace("[", "").replace("]", "").replace("{", "").replace("}", "").trim())) {
                            callBack.success();
                        } else if (msgText.startsWith("{") && msgText.endsWith("}")) {
                            // A data value of {"id":1} is parsed into a single jsonClass instance.
                            T t = JSON.parseObject(msgText, jsonClass);
                            callBack.success(t);
                        } else if (msgText.startsWith("[") && msgText.endsWith("]")) {
                            // A data value of [{"id":1},{"id":2}] becomes a list of two jsonClass
                            // instances.
                            List<T> list = JSON.parseArray(msgText, jsonClass);
                            callBack.success(list);
                        } else if (!TextUtils.isEmpty(msgText) && !TextUtils.isEmpty(msgText.replace("[", "").replace("]", "").replace("{", "").replace("}", "").trim())) {
                            callBack.success((T) msgText);
                        }
                    } else if ("400".equals(status) && "login".equals(loadName)) {
                        ToastUtil.toastShow(jsonObject.getString("msg"));
                        callBack.emptyDatas();
                    } else {
                        //返回错误
                        callBack.fail();
                        // For every other code, including 400 under other names, fail is called,
                        // then the code and msg are logged and msg is shown to the user.
                        LogUtil.e("code: " + status + "\n msg:" + jsonObject.getString("msg"));
                        ToastUtil.toastShow(jsonObject.getString("msg"));
                    }
                }
                // Frees the load name for every branch above, so the same request can be sent
                // again.
                mapCall.remove(loadName);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport errors and cancelled calls arrive here. They call finish, then fail,
                // and release the name.
                callBack.finish();
                callBack.fail();
                mapCall.remove(loadName);
            }
        });
    }

    /*** 返回success和data的网络处理*/
    public void networkLoad2(String url, Map<String, String> map, String loadName, final NetworkLoadCallBack<T> callBack) {
        // Expects a reply carrying a boolean success and a data field, with no code field.
        // Parameters go through networkLoading rather than networkLoadingNew.
        if (getHttp(loadName)) {
            return;
        }
        Call<ResponseBody> call;
        if (map != null && map.size() > 0) {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoading(url, map);
        } else {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoading(url);

        }
        mapCall.put(loadName, call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callBack.finish();
                if (200 == response.code()) {
                    String s = null;
                    JSONObject jsonObject;
                    try {
                        s = response.body().string();
                        jsonObject = JSON.parseObject(s);
                    } catch (IOException | JSONException e1) {
                        e1.printStackTrace();
                        callBack.fail();
                        mapCall.remove(loadName);
                        return;
                    }
                    // When success is true, data is handed over as its JSON text cast to T
                    // whatever its type. For example, an object payload arrives as the string
                    // {"id":1}.
                    boolean success = jsonObject.getBoolean("success");
                    String data = jsonObject.getString("data");
                    if (success) {
                        callBack.success((T) data);
                    } else {
                        callBack.fail();
                    }

                } else {
                    // A non-200 HTTP status only shows the toast. The callback gets finish but
                    // neither success nor fail.
                    ToastUtil.toastShow("服务器开小差了，请稍后再试");
                }
                mapCall.remove(loadName);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.finish();
                callBack.fail();
                mapCall.remove(loadName);
            }
        });
    }

    /**
     * Callbacks for the tracked requests, run from Retrofit's callback executor. In the shown
     * handlers, finish comes first on each response or failure, followed by at most one of the
     * other methods; some error paths call nothing after finish.
     */
    public interface NetworkLoadCallBack<T> {
        /*** 成功返回*/
        void success(T t);

        /*** 返回成功*/
        void success(List<T> list);

        /*** 成功，空布局显示*/
        void emptyDatas();

        /*** 成功 不做返回*/
        void success();

        /*** 关闭进度条*/
        void finish();

        /*** 请求失败处理*/
        void fail();
    }

    /*** 在线升级接口*/
    public void updateLoad(String url, final UpdateLoadCallBack callBack) {
        // Uses createUpdate instead of create and is not registered in mapCall, so repeats are not
        // blocked. The whole body is parsed as an UpdateEntity, with no code/data wrapper, and
        // finish is never called.
        RetrofitManager.getInstance().createUpdate(RetrofitService.class).networkLoading(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any status other than 200 reports fail without a toast. The network-error toast
                // is shown only for transport failures.
                if (response.code() != 200) {
                    callBack.fail();
                } else {
                    try {
                        String s = response.body().string();
                        UpdateEntity updateEntity = JSON.parseObject(s, UpdateEntity.class);
                        callBack.success(updateEntity);
                    } catch (IOException | JSONException e) {
                        callBack.fail();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.fail();
                ToastUtil.toastShow("获取信息失败，请检查网络连接是否正常");
            }
        });
    }

    /*** 下载*/
    public void download(String url) {
        // Starts AppUpdater on the activity held by ContextUtil, with only the download URL set.
        // Of its hooks, only onDownloading acts, warning the user when a download is already
        // running; progress, finish, error and cancel are ignored.
        UpdateConfig config = new UpdateConfig();
        config.setUrl(url);// 新版本apk下载地址
        AppUpdater updater = new AppUpdater(ContextUtil.activity, config);
        updater.setUpdateCallback(new UpdateCallback() {
            @Override
            public void onDownloading(boolean isDownloading) {
                if (isDownloading) {
                    ToastUtil.toastShow("已经在下载了，请勿重新下载");
                }
            }

            @Override
            public void onStart(String url) {

            }

            @Override
            public void onProgress(long progress, long total, boolean isChange) {

            }

            @Override
            public void onFinish(File file) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancel() {

            }
        });
        updater.start();
    }

    /**
     * fail covers a non-200 status, an unreadable body, JSON that does not map to UpdateEntity,
     * and transport errors.
     */
    public interface UpdateLoadCallBack {
        /*** 成功请求 返回UpdateEntity*/
        void success(UpdateEntity updateEntity);

        void fail();
    }

    /*** 绑定手机号网络请求处理*/
    public void networkLoadBindPhone(String url, Map<String, String> map, final Class<T> jsonClass, final String loadName, final NetworkLoadCallBack<T> callBack) {
        // Follows networkLoad but sends parameters through networkLoading. Data of an unexpected
        // shape gets a format toast, and code 400 is special-cased for the load name "sms". Other
        // codes toast msg without calling fail.
        if (getHttp(loadName)) {
            return;
        }
        Call<ResponseBody> call;
        if (map != null && map.size() > 0) {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoading(url, map);
        } else {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoading(url);

        }
        mapCall.put(loadName, call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callBack.finish();
                if (response.code() != 200) {
                    ToastUtil.toastShow("服务器开小差了，请稍后再试");
                } else {
                    String s = null;
                    JSONObject jsonObject;
                    try {
                        s = response.body().string();
                        jsonObject = JSON.parseObject(s);
                    } catch (IOException | JSONException e1) {
                        e1.printStackTrace();
                        callBack.fail();
                        mapCall.remove(loadName);
                        return;
                    }

                    String status = jsonObject.getString("code");
                    String msgText = jsonObject.getString("data");
                    if ("404".equals(status)) {
                        callBack.emptyDatas();
                    } else if ("200".equals(status)) {
                        if (TextUtils.isEmpty(msgText) || TextUtils.isEmpty(msgText.replace("[", "").replace("]", "").replace("{", "").replace("}", "").trim())) {
                            callBack.success();
                        } else if (msgText.startsWith("{") && msgText.endsWith("}")) {
                            T t = JSON.parseObject(msgText, jsonClass);
                            callBack.success(t);
                        } else if (msgText.startsWith("[") && msgText.endsWith("]")) {
                            List<T> list = JSON.parseArray(msgText, jsonClass);
                            callBack.success(list);
                        } else if (!TextUtils.isEmpty(msgText) && !TextUtils.isEmpty(msgText.replace("[", "").replace("]", "").replace("{", "").replace("}", "").trim())) {
                            callBack.success((T) msgText);
                        } else {
                            ToastUtil.toastShow("返回结果格式不正确");
                        }
                    } else if ("400".equals(status) && "sms".equals(loadName)) {
                        ToastUtil.toastShow(jsonObject.getString("msg"));
                        callBack.emptyDatas();
                    } else {
                        String msg = jsonObject.getString("msg");
                        // The server's member-not-found message is replaced with a
                        // phone-not-registered text. No callback follows the toast on this path.
                        ToastUtil.toastShow("会员不存在".equals(msg) ? "该手机号未注册" : msg);
                    }
                }
                mapCall.remove(loadName);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.finish();
                callBack.fail();
                mapCall.remove(loadName);
            }
        });
    }

    /*** 发送验证码的网络处理*/
    public void networkLoadGetCode(String url, Map<String, String> map, final Class<T> jsonClass, final String loadName, final NetworkLoadCallBack<T> callBack) {
        if (getHttp(loadName)) {
            return;
        }
        Call<ResponseBody> call;
        if (map != null && map.size() > 0) {
            // Like networkLoad, a non-empty map goes through networkLoadingNew.
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoadingNew(url, map);
        } else {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoading(url);

        }
        mapCall.put(loadName, call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callBack.finish();
                if (response.code() != 200) {
                    LogUtil.i(response.code() + "\n" + response.toString());
                    ToastUtil.toastShow("服务器开小差了，请稍后再试");
                } else {
                    String s = null;
                    JSONObject jsonObject;
                    try {
                        s = response.body().string();
                        LogUtil.json(s);
                        jsonObject = JSON.parseObject(s);
                    } catch (IOException | JSONException e) {
                        LogUtil.e(e.getMessage());
                        e.printStackTrace();
                        callBack.fail();
                        mapCall.remove(loadName);
                        return;
                    }
                    String status = jsonObject.getString("code");
                    // Unlike the other handlers, the payload comes from msg rather than data. A
                    // 200 reply with a plain text message therefore reaches success as that text
                    // cast to T.
                    String msgText = jsonObject.getString("msg");
                    if ("404".equals(status)) {
                        callBack.emptyDatas();
                    } else if ("200".equals(status)) {
                        if (TextUtils.isEmpty(msgText) || TextUtils.isEmpty(msgText.replace("[", "").replace("]", "").replace("{", "").replace("}", "").trim())) {
                            callBack.success();
                        } else if (msgText.startsWith("{") && msgText.endsWith("}")) {
                            T t = JSON.parseObject(msgText, jsonClass);
                            callBack.success(t);
                        } else if (msgText.startsWith("[") && msgText.endsWith("]")) {
                            List<T> list = JSON.parseArray(msgText, jsonClass);
                            callBack.success(list);
                        } else if (!TextUtils.isEmpty(msgText) && !TextUtils.isEmpty(msgText.replace("[", "").replace("]", "").replace("{", "").replace("}", "").trim())) {
                            callBack.success((T) msgText);
                        } else {
                            LogUtil.json(msgText);
                            ToastUtil.toastShow("返回结果格式不正确");
                        }
                    } else if ("400".equals(status) && "email".equals(loadName)) {
                        ToastUtil.toastShow(jsonObject.getString("msg"));
                        callBack.emptyDatas();
                    } else {
                        LogUtil.e("code: " + status + "\n msg:" + jsonObject.getString("msg"));
                        String msg = jsonObject.getString("msg");
                        // The member-not-found message becomes an email-not-registered text. fail
                        // is not called for these codes.
                        ToastUtil.toastShow("会员不存在".equals(msg) ? "该邮箱未注册" : msg);
                    }
                }
                mapCall.remove(loadName);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.finish();
                callBack.fail();
                mapCall.remove(loadName);
            }
        });
    }

    /*** 登录的网络处理*/
    public void networkLoadLogin3(String url, Map<String, String> map, final Class<T> jsonClass, final String loadName, final NetworkLoadCallBack<T> callBack) {
        // Uses the same branches as networkLoadGetCode, but the payload comes from data and msg is
        // read once up front for the error toast. Parameters use networkLoading.
        if (getHttp(loadName)) {
            return;
        }
        Call<ResponseBody> call;
        if (map != null && map.size() > 0) {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoading(url, map);
        } else {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoading(url);
        }
        mapCall.put(loadName, call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callBack.finish();
                if (response.code() != 200) {
                    LogUtil.i(response.code() + "\n" + response.toString());
                    ToastUtil.toastShow("服务器开小差了，请稍后再试");
                } else {
                    String s = null;
                    JSONObject jsonObject;
                    try {
                        s = response.body().string();
                        LogUtil.json(s);
                        jsonObject = JSON.parseObject(s);
                    } catch (IOException | JSONException e) {
                        LogUtil.e(e.getMessage());
                        e.printStackTrace();
                        callBack.fail();
                        mapCall.remove(loadName);
                        return;
                    }
                    String status = jsonObject.getString("code");
                    String msgText = jsonObject.getString("data");
                    String msg = jsonObject.getString("msg");
                    if ("404".equals(status)) {
                        callBack.emptyDatas();
                    } else if ("200".equals(status)) {
                        if (TextUtils.isEmpty(msgText) || TextUtils.isEmpty(msgText.replace("[", "").replace("]", "").replace("{", "").replace("}", "").trim())) {
                            callBack.success();
                        } else if (msgText.startsWith("{") && msgText.endsWith("}")) {
                            T t = JSON.parseObject(msgText, jsonClass);
                            callBack.success(t);
                        } else if (msgText.startsWith("[") && msgText.endsWith("]")) {
                            List<T> list = JSON.parseArray(msgText, jsonClass);
                            callBack.success(list);
                        } else if (!TextUtils.isEmpty(msgText) && !TextUtils.isEmpty(msgText.replace("[", "").replace("]", "").replace("{", "").replace("}", "").trim())) {
                            callBack.success((T) msgText);
                        } else {
                            LogUtil.json(msgText);
                            ToastUtil.toastShow("返回结果格式不正确");
                        }
                    } else if ("400".equals(status) && "email".equals(loadName)) {
                        ToastUtil.toastShow(jsonObject.getString("msg"));
                        callBack.emptyDatas();
                    } else {
                        LogUtil.e("code: " + status + "\n msg:" + jsonObject.getString("msg"));
                        ToastUtil.toastShow("会员不存在".equals(msg) ? "该邮箱未注册" : msg);
                    }
                }
                mapCall.remove(loadName);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.finish();
                callBack.fail();
                mapCall.remove(loadName);
            }
        });
    }

    /*** 分享数据上报接口*/
    public void networkLoadShare(String url, Map<String, String> map, final String loadName, final NetworkLoadCallBack<T> callBack) {
        // The reply counts as success only when code is "200" and the boolean status is true.
        // Success calls the no-argument success and logs the raw reply; every other outcome calls
        // fail.
        if (getHttp(loadName)) {
            return;
        }
        Call<ResponseBody> call;
        if (map != null && map.size() > 0) {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoading(url, map);
        } else {
            call = RetrofitManager.getInstance().create(RetrofitService.class).networkLoading(url);
        }
        mapCall.put(loadName, call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callBack.finish();
                if (response.code() != 200) {
                    ToastUtil.toastShow("服务器开小差了，请稍后再试");
                } else {
                    try {
                        // A missing body is reported as fail instead of being read.
                        if (response.body() != null) {
                            String s = response.body().string();
                            JSONObject jsonObject = JSON.parseObject(s);
                            String status = jsonObject.getString("code");
                            boolean success = jsonObject.getBoolean("status");
                            if ("200".equals(status) && success) {
                                LogUtil.e("分享上报：" + s);
                                callBack.success();
                            } else {
                                callBack.fail();
                            }
                        } else {
                            callBack.fail();
                        }
                    } catch (IOException | JSONException e) {
                        callBack.fail();
                        e.printStackTrace();
                    }

                }
                mapCall.remove(loadName);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.finish();
                callBack.fail();
                mapCall.remove(loadName);
            }
        });
    }


    /*** 下面的方法是取消请求相关*/
    public void cancelHttp(Call<ResponseBody> call) {
        // Cancels only a call that has already been executed or enqueued. It does not touch
        // mapCall, so removing the name is left to that call's own failure callback.
        if (call.isExecuted()) {
            call.cancel();
        }
    }


    public void cancelAllHttp() {
        if (!mapCall.isEmpty()) {
            // The keys are copied first because cancelHttpByName removes entries from mapCall
            // while the loop runs, which would otherwise break iteration over the live key set.
            for (String key : new ArrayList<>(mapCall.keySet())) {
                cancelHttpByName(key);

            }
        }
    }


    public void cancelHttpByName(String name) {
        // Removing the entry before cancelling frees the name at once. An unknown name returns
        // null and is ignored.
        Call<ResponseBody> call = mapCall.remove(name);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Returns true while a call is registered under this name. Each tracked request method checks
     * it first as its duplicate guard.
     */
    public boolean getHttp(String name) {
        return mapCall.containsKey(name);
    }
}
