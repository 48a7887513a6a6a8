/*
 * Holds one comic's history row for display, with plain accessors plus two derived getters:
 * getSectionSort turns the last-read remark into a chapter number, and getComicAppName shortens
 * the title or substitutes comicName for it. Neither derived getter stores its result, so each
 * call recomputes from the current fields.
 */
package com.telbenex.zcomic.model.entity;

import android.text.TextUtils;

public class HistoryEntity {
    private String id;
    private String comicId;
    private String comicImg;
    private String comicName;
    private String comicAuthor;
    private String comicAppName;
    private String comicSectionId;// 最新章节 ID
    private String comicSectionItemId; // 章节 ID
    private String comicSectionItemSort; // 章节 Sort
    /**
     * getSectionSort parses this text, so it must be null, empty, "未读", or of the form "最后阅读-第N话"
     * with N in digits.
     */
    private String remark; // 最新阅读章节名
    private String status;
    private int sectionSize; // 总章节数

    public String getComicSectionItemId() {
        return comicSectionItemId;
    }

    public void setComicSectionItemId(String comicSectionItemId) {
        this.comicSectionItemId = comicSectionItemId;
    }

    public String getComicSectionItemSort() {
        return comicSectionItemSort;
    }

    public void setComicSectionItemSort(String comicSectionItemSort) {
        this.comicSectionItemSort = comicSectionItemSort;
    }

    public int getSectionSize() {
        return sectionSize;
    }

    /**
     * Removes every "最后阅读-第" and every "话" from remark and parses what is left, e.g. "最后阅读-第12话"
     * becomes "12" and then 12. A null, empty or "未读" remark yields 1; any remainder that is not
     * an integer, such as extra text, makes Integer.parseInt throw NumberFormatException.
     */
    public int getSectionSort() {
        String section = null;
        if (remark != null && !"".equals(remark)) {
            section = remark.replace("最后阅读-第", "").replace("话", "");
        }
        return "未读".equals(remark) || TextUtils.isEmpty(section) ? 1 : Integer.parseInt(section);
    }

    public void setSectionSize(int sectionSize) {
        this.sectionSize = sectionSize;
    }

    /**
     * Falls back to comicName when comicAppName is null or empty. Otherwise a name over 9 chars is
     * cut to its first 9 plus "...", so a 12-char name shows 9 chars and an ellipsis, while a
     * 9-char name is returned whole.
     */
    public String getComicAppName() {
        if (TextUtils.isEmpty(comicAppName)) {
            return comicName;
        }
        return comicAppName.length() > 9 ? comicAppName.substring(0, 9) + "..." : comicAppName;
    }

    public void setComicAppName(String comicAppName) {
        this.comicAppName = comicAppName;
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

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getComicSectionId() {
        return comicSectionId;
    }

    public void setComicSectionId(String comicSectionId) {
        this.comicSectionId = comicSectionId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
