/*
 * Reports an install in two requests: updateInstallNumber asks sdk/requestQuickStatus first and,
 * only when that reply has code 200 and imp "1", posts to sdk/reportQuickAppInstall. Both requests
 * carry the interface version, a millisecond timestamp and the meta-data app id from getAppId,
 * plus a lowercased token that getToken or getTokenWithRepid derives from those exact values.
 */
package com.telbenex.baselibrary.update;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbenex.baselibrary.app.AppUtil;
import com.telbenex.baselibrary.context.ContextUtil;
import com.telbenex.baselibrary.http.HttpUtils2;
import com.telbenex.baselibrary.string.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UpdateInstallNumber {

    private static String interfaceVersion="1.1";

    public static void updateInstallNumber(){
        Map<String,Object> map=new HashMap<>();
        String time=System.currentTimeMillis()+"";
        String appId=getAppId();
        map.put("version",interfaceVersion);
        map.put("time",time);
        map.put("appid",appId);
        // The token hashes the same time and appId strings that go into the map, so both must come
        // from these locals or the token would not match the sent fields.
        map.put("token",UpdateInstallNumber.getToken(time,appId));
        HttpUtils2.getInstance().networkLoad("sdk/requestQuickStatus", map, new HttpUtils2.NetworkLoadCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject=JSON.parseObject(data);
                int code=jsonObject.getIntValue("code");
                String imp=jsonObject.getString("imp");
                // fastjson's getIntValue yields 0 when code is absent, so a reply without code
                // never triggers the report.
                if(code==200&&"1".equals(imp)){
                    //安装上报
                    Map<String,Object> map1=new HashMap<>();
                    // A fresh timestamp and a 32-character hex request id (a UUID with its four
                    // hyphens removed) are generated and signed together for the second call.
                    String time=System.currentTimeMillis()+"";
                    String appId=getAppId();
                    String reqId=UUID.randomUUID().toString().replace("-","");
                    map1.put("version",interfaceVersion);
                    map1.put("time",time);
                    map1.put("appid",appId);
                    map1.put("token",UpdateInstallNumber.getTokenWithRepid(time,appId,reqId));
                    map1.put("reqid",reqId);
                    map1.put("channel","FastApp");
                    map1.put("appver",AppUtil.getAndroidVersion());
                    map1.put("imei","");
                    // All three callbacks are empty, so the report's outcome is neither checked
                    // nor retried.
                    HttpUtils2.getInstance().networkLoad("sdk/reportQuickAppInstall", map1, new HttpUtils2.NetworkLoadCallBack() {
                        @Override
                        public void success(String data) {

                        }

                        @Override
                        public void fail() {

                        }

                        @Override
                        public void finish() {

                        }
                    });
                }
            }

            @Override
            public void fail() {

            }

            @Override
            public void finish() {

            }
        });
    }


    public static String getToken(String time,String appId){
        // Example: with appId "abc" and time "123" the hashed text is
        // version=1.1&appid=abc&time=123, and the resulting digest is lowercased.
        String token= MD5.getMD5ofStr("version="+interfaceVersion+"&appid="+appId+"&time="+time);
        return token.toLowerCase();
    }



    public static String getTokenWithRepid(String time,String appId,String repId){
        String token= MD5.getMD5ofStr("version="+interfaceVersion+"&appid="+appId+"&time="+time+"&reqid="+repId);
        return token.toLowerCase();
    }

    public static String getAppId(){
        String appId = null;
        try {
            // An exception, such as a null activity or a missing meta-data bundle, is caught and
            // leaves appId null, as does a missing "key" entry; a null id is then concatenated as
            // "null" into the token text.
            ApplicationInfo appInfo = ContextUtil.activity.getPackageManager().getApplicationInfo(AppUtil.getAppPackageName(), PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("key");
        } catch (Exception e) {
            e.printStackTrace();

        }

        return  appId;
    }
}
