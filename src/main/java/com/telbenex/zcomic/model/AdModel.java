/*
 * Counts ad clicks per user within a five-minute window, saved through ShareUtil as a JSON string
 * with "time" and "count" under the key "click" plus the user id. It also keeps a single ad on/off
 * boolean under "flag". setAdClickFlag starts or restarts the window and raises the count inside
 * it. getAdClickFlag returns 0 when nothing is saved, 1 once the window is more than five minutes
 * old, and otherwise the saved count. clearAdClickFlag saves an empty string, so the next read
 * returns 0 and the next write starts a new window.
 */
package com.telbenex.zcomic.model;

import android.text.TextUtils;

import com.telbenex.baselibrary.sp.ShareUtil;
import com.telbenex.baselibrary.time.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//广告点击模块
public class AdModel {
    private static AdModel adModel;

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static AdModel getInstance() {
        if (adModel == null) {
            return adModel = new AdModel();
        } else {
            return adModel;
        }
    }

    public static final String AD_FLAG = "flag";
    public static final String AD_CLICK_FLAG = "click";


    /**
     * 点击次数检测
     */
    public int getAdClickFlag() {
        // The key is rebuilt from the current SpModel user id on every call, so each user keeps a
        // separate record.
        String result = ShareUtil.getString(AD_CLICK_FLAG + new SpModel().getUserId());
        String dqTime = TimeUtil.getCurrentTime();
        int count = 0;
        // No record, or one cleared by clearAdClickFlag, counts as zero clicks.
        if (TextUtils.isEmpty(result))
            return 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            count = jsonObject.getInt("count");
            String spTime = jsonObject.getString("time");
            // Both times must match this pattern; a ParseException leaves minutes at 0, so the
            // saved count is returned.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date lastTime = null;
            Date firstTime = null;
            long minutes = 0;
            try {
                firstTime = format.parse(dqTime);
                lastTime = format.parse(spTime);
                // Integer division truncates, so a gap of 5 minutes 59 seconds gives 5, which does
                // not count as expired.
                minutes = (firstTime.getTime() - lastTime.getTime()) / (60 * 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Example: saved time 10:00:00 with count 3. At 10:06:00 minutes is 6 and 1 is
            // returned; at 10:05:30 minutes is 5 and 3 is returned. The saved record is not
            // changed.
            if (minutes > 5)
                return 1;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 保存广告修改时间
     */
    public void setAdClickFlag(int cl) {
        String result = ShareUtil.getString(AD_CLICK_FLAG + new SpModel().getUserId());
        String dqTime = TimeUtil.getCurrentTime();
        // The first click ever, or the first after a clear, saves the current time with a count of
        // 1.
        if (TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("time", dqTime);
                jsonObject.put("count", 1);

                ShareUtil.setString(AD_CLICK_FLAG + new SpModel().getUserId(), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String spTime = jsonObject.getString("time");
                int count = jsonObject.getInt("count");

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date lastTime = null;
                Date firstTime = null;
                long minutes = 0;
                try {
                    firstTime = format.parse(dqTime);
                    lastTime = format.parse(spTime);
                    minutes = (firstTime.getTime() - lastTime.getTime()) / (60 * 1000);
                    // An expired window restarts at the current time with a count of 1, so clicks
                    // at 10:00 and 10:07 leave count 1, not 2.
                    if (minutes > 5) {
                        jsonObject.remove("time");
                        jsonObject.remove("count");
                        jsonObject.put("time", dqTime);
                        jsonObject.put("count", 1);

                    } else {
                        jsonObject.remove("count");
                        // Inside the window only the count grows and the time stays, so the window
                        // is anchored at its first click.
                        jsonObject.put("count", count + 1);
                    }
                    // The record is saved only when both times parsed; otherwise nothing is
                    // written.
                    ShareUtil.setString(AD_CLICK_FLAG + new SpModel().getUserId(), jsonObject.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void clearAdClickFlag(){
        ShareUtil.setString(AD_CLICK_FLAG + new SpModel().getUserId(),"");
    }


    /**
     * 保存广告开关
     */
    public boolean getAdFlag() {
        return ShareUtil.getBoolean(AD_FLAG);
    }

    public void setAdFlag(boolean result) {
        ShareUtil.setBoolean(AD_FLAG, result);
    }
}
