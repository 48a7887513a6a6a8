/*
 * Carries one comic's reading position (chapter IDs, item position and page) and its display data
 * (cover, author, title, chapter count) as a mutable value object. Its fields match those of
 * GreenDaoHistoryEntity by name, though nothing here copies between them. Only status has a
 * default on read; every other getter returns the stored value as is.
 */
package com.telbenex.zcomic.model.entity.eventbus;

import android.text.TextUtils;

public class MessageUpdateReadProgress {
    private String comicId; // 漫画ID
    private String comicImg; // 漫画封面
    private String comicAuthor; // 漫画作者
    private String comicAppName;
    private String comicSectionId;
    private String comicItemSectionId; // 漫画章节ID
    /**
     * Int fields default to 0, so a 0 here cannot be told apart from a value that was never set.
     */
    private int comicItemPosition; // 漫画章节位置
    private int comicSectionPage; // 漫画章节页面
    private int sectionSize;
    private String status;

    /**
     * A null or empty status reads as "OPEN", so this getter never returns null. The field keeps
     * the raw value, so setting "" still reads back as "OPEN".
     */
    public String getStatus() {
        return TextUtils.isEmpty(status) ? "OPEN" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComicAuthor() {
        return comicAuthor;
    }

    public void setComicAuthor(String comicAuthor) {
        this.comicAuthor = comicAuthor;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getComicImg() {
        return comicImg;
    }

    public void setComicImg(String comicImg) {
        this.comicImg = comicImg;
    }

    public int getSectionSize() {
        return sectionSize;
    }

    public void setSectionSize(int sectionSize) {
        this.sectionSize = sectionSize;
    }

    public String getComicAppName() {
        return comicAppName;
    }

    public void setComicAppName(String comicAppName) {
        this.comicAppName = comicAppName;
    }

    public String getComicSectionId() {
        return comicSectionId;
    }

    public void setComicSectionId(String comicSectionId) {
        this.comicSectionId = comicSectionId;
    }

    public int getComicSectionPage() {
        return comicSectionPage;
    }

    public void setComicSectionPage(int comicSectionPage) {
        this.comicSectionPage = comicSectionPage;
    }

    public String getComicItemSectionId() {
        return comicItemSectionId;
    }

    public void setComicItemSectionId(String comicItemSectionId) {
        this.comicItemSectionId = comicItemSectionId;
    }

    public int getComicItemPosition() {
        return comicItemPosition;
    }

    public void setComicItemPosition(int comicItemPosition) {
        this.comicItemPosition = comicItemPosition;
    }
}
