/*
 * Comic detail: metadata, the reader's last position and the chapter list. Both this class and
 * SectionListBean implement Serializable, so a detail and its sections serialize together; a
 * section type that stopped being Serializable would make serializing any detail with a non-empty
 * list fail.
 */
package com.telbenex.zcomic.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 漫画详情
 */
public class CommicDetailEntity implements Serializable {
    private String id;
    private String author;
    private String appName;
    private String image;
    private String underseal; // 详情页顶部背景
    private String remark; // 简介
    /**
     * The heat count is kept as text, so parse it before comparing or summing.
     */
    private String viewCnt; // 热度
    private String status; // OPEN / CLOSE
    /**
     * A new object starts with collected false.
     */
    private boolean collected;
    private String progress; // 连载状态
    /**
     * Split on commas to get separate tags: "a,b" gives two labels.
     */
    private String labelName; // 逗号分隔的标签
    /**
     * Held as a String, so "3" must be parsed; being 1-based, it maps to a zero-based position by
     * subtracting one, e.g. "3" gives 2.
     */
    private String readSection; // 最后阅读的第几话，从 1 开始
    /**
     * Pairs with readSection: that field gives the chapter number, this one the chapter id.
     */
    private String lastSectionId; // 最后阅读的章节 ID
    private List<SectionListBean> sectionList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUnderseal() {
        return underseal;
    }

    public void setUnderseal(String underseal) {
        this.underseal = underseal;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getViewCnt() {
        return viewCnt;
    }

    public void setViewCnt(String viewCnt) {
        this.viewCnt = viewCnt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getReadSection() {
        return readSection;
    }

    public void setReadSection(String readSection) {
        this.readSection = readSection;
    }

    public String getLastSectionId() {
        return lastSectionId;
    }

    public void setLastSectionId(String lastSectionId) {
        this.lastSectionId = lastSectionId;
    }

    public List<SectionListBean> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<SectionListBean> sectionList) {
        this.sectionList = sectionList;
    }

    public static class SectionListBean implements Serializable {
        private String id;
        /**
         * Chapter number as an int, unlike readSection above, which is a String.
         */
        private int sort;
        private boolean needPay;
        /**
         * Defaults to false; only a section the app marks true is that local cell.
         */
        private boolean lastChapter; // 本地的“更多章节”格子

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public boolean isNeedPay() {
            return needPay;
        }

        public void setNeedPay(boolean needPay) {
            this.needPay = needPay;
        }

        public boolean isLastChapter() {
            return lastChapter;
        }

        public void setLastChapter(boolean lastChapter) {
            this.lastChapter = lastChapter;
        }
    }
}
