package com.telbenex.zcomic.model.entity;

/**
 * 用户协议
 */
public class UserAgreementEntity {
    private String content; // HTML

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
