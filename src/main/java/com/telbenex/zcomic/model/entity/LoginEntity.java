/*
 * Logged-in user profile: identity, nickname, sex, password, invite links and email, all held as
 * Strings.
 */
package com.telbenex.zcomic.model.entity;

/**
 * 登录用户
 */
public class LoginEntity {
    private String id;
    private String nick;
    private String sex;
    private String password;
    /**
     * recommendId points to the inviter and inviteCode is the user's own code;
     * CheckModel.checkInviteCode accepts only letters and digits for such codes.
     */
    private String recommendId; // 邀请人 ID
    private String inviteCode; // 我的邀请码
    /**
     * Because it is a String that may be null, test it for null before calling methods on it.
     */
    private String isEnabled; // 没有密码时为 null
    /**
     * Check for empty as well as null before using it.
     */
    private String email; // 第三方账号未绑定邮箱时为空

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
