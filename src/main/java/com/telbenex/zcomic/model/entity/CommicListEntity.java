/*
 * One page of a comic list: count is the total across all pages, and data holds only this page's
 * entries, each with id, cover image, name, author, remark and labels.
 */
package com.telbenex.zcomic.model.entity;

import java.util.List;

/**
 * 漫画列表（分页）
 */
public class CommicListEntity {
    /**
     * Compared with the items loaded so far, it tells how many remain: with count 45 and 20
     * loaded, 25 remain.
     */
    private int count; // 总数
    /**
     * Stays null until set.
     */
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String image;
        private String appName;
        private String author;
        private String remark;
        private String labelName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }
    }
}
