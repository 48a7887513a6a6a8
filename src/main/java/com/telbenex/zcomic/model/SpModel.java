/*
 * Reads and writes user settings and session values through ShareUtil, one constant key for each
 * getter and setter pair. A few accessors add logic: defaults for reading mode and first launch, a
 * code derived from the stored sex label, composite keys for list positions, and a marker in place
 * of the password.
 */
package com.telbenex.zcomic.model;

import android.text.TextUtils;

import com.telbenex.baselibrary.sp.ShareUtil;

public class SpModel {
    //沙盒key
    public static final String USER_ID = "userId";
    public static final String USER_NICKNAME = "nickName";
    public static final String USER_SEX = "userSex";
    public static final String IS_LOGIN_STASTUS = "isLoginStatus";
    public static final String SEARCH_HISORY = "searchHistory";
    public static final String USER_PWD = "userPwd";
    public static final String USER_INVITE_CODE = "userInviteCode";
    public static final String USER_INVITE_NO_SHOW = "userInviteNoShow";
    public static final String FIREND_INVITECODE_ID = "firendInviteCodeId";
    public static final String MONEY = "money";
    public static final String READ_MODEL = "readModel";
    public static final String IS_FIRST_OPEN_APP = "isFirstOpenApp";
    public static final String SHARE_COMIC_ID = "shareComicId";


    public String getShareComicId() {
        return ShareUtil.getString(SHARE_COMIC_ID);
    }

    public void setShareComicId(String shareComicId) {
        ShareUtil.setString(SHARE_COMIC_ID, shareComicId);
    }



    public int getReadModel() {
        // Defaults to 1 when nothing has been stored.
        return ShareUtil.getInt(READ_MODEL,1);
    }

    public void setReadModel(int readModel) {
        ShareUtil.setInt(READ_MODEL,readModel);
    }
    public boolean isFirstOpenApp() {
        // Stays true until setNoFirstOpenApp writes false.
        return ShareUtil.getBoolean(IS_FIRST_OPEN_APP,true);
    }


    public void setNoFirstOpenApp() {
         ShareUtil.setBoolean(IS_FIRST_OPEN_APP,false);
    }
    public void setUserSex(String sex) {
        ShareUtil.setString(USER_SEX, sex);
    }

    public String getUserSex() {
        // Turns the stored label into a code: "男生" gives "0", "女生" gives "1", and any other stored
        // value gives "2".
        String sex = "2";
        if(ShareUtil.getString(USER_SEX).equals("男生")) {
            sex = "0";
        } else if (ShareUtil.getString(USER_SEX).equals("女生")){
            sex = "1";
        }
        return sex;
    }

    public void setUserId(String userId) {
        ShareUtil.setString(USER_ID, userId);
    }

    public String getUserId() {
        return ShareUtil.getString(USER_ID);
    }

    public void setIsLoginStatus(boolean isLoginStatus) {
        ShareUtil.setBoolean(IS_LOGIN_STASTUS, isLoginStatus);
    }

    public boolean getIsLoginStatus() {
        return ShareUtil.getBoolean(IS_LOGIN_STASTUS);
    }

    public void setUserNickname(String userNickname) {
        ShareUtil.setString(USER_NICKNAME, userNickname);
    }

    public String getUserNickname() {
        return ShareUtil.getString(USER_NICKNAME);
    }

    public void setSearchHisory(String hisoryJson) {
        ShareUtil.setString(SEARCH_HISORY, hisoryJson);
    }

    public String getSearchHisory() {
        return ShareUtil.getString(SEARCH_HISORY);
    }

    /**
     * Positions are stored under the composite key key,subkey, so ("comic", "12") becomes
     * "comic,12". When ShareUtil reports key plus a comma as present, the composite entry is
     * deleted before the new position is written.
     */
    public void saveItemPosition(String key, String subkey, int pos) {
        if (ShareUtil.contains(key + ",")) {
            ShareUtil.delete(key + "," + subkey);
        }
        ShareUtil.setInt(key + "," + subkey, pos);
    }

    public int getItemPosition(String key, String subkey) {
        // Reads the same composite key that saveItemPosition writes.
        return ShareUtil.getInt(key + "," + subkey);
    }

    //只记是否设置了密码，不存密码本身
    public void setUserPwd(String userPwd) {
        // Only two values are ever stored: "1" for a non-empty password, and "" for an empty or
        // null one, since TextUtils.isEmpty treats null as empty.
        ShareUtil.setString(USER_PWD, TextUtils.isEmpty(userPwd) ? "" : "1");
    }

    public String getUserPwd() {
        // Returns that marker, so callers can only learn whether a password was set.
        return ShareUtil.getString(USER_PWD);
    }

    public void setUserInviteCode(String userInviteCode) {
        ShareUtil.setString(USER_INVITE_CODE, userInviteCode);
    }

    public String getUserInviteCode() {
        return ShareUtil.getString(USER_INVITE_CODE);
    }

    public boolean getUserInviteNoShow() {
        return ShareUtil.getBoolean(USER_INVITE_NO_SHOW);
    }

    public void setUserInviteNoShow() {
        ShareUtil.setBoolean(USER_INVITE_NO_SHOW,true);
    }

    public void setFirendInvitecodeId(String inviteCodeId) {
        ShareUtil.setString(FIREND_INVITECODE_ID, inviteCodeId);
    }

    public String getFirendInvitecodeId() {
        return ShareUtil.getString(FIREND_INVITECODE_ID);
    }

    public void setMoney(String money) {
        ShareUtil.setString(MONEY, money);
    }

    public String getMoney() {
        return ShareUtil.getString(MONEY);
    }

    //看视频次数
    public void setVideoLookCount(String videoID,String count){
        // The video ID itself is the key, with no prefix, so it shares the key space with the
        // constants above; the count is kept as a string.
        ShareUtil.setString(videoID,count);
    }

    public String getVideoLookCount(String videoID)
    {
       return ShareUtil.getString(videoID);
    }

}
