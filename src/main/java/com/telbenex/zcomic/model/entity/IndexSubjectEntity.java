/*
 * Home-page subject block: a named group holding a list of comics, each with id, name, labels and
 * a background image.
 */
package com.telbenex.zcomic.model.entity;

import java.util.List;

/**
 * 首页专题
 */
public class IndexSubjectEntity {
    private String id;
    private String name;
    /**
     * Stays null until set.
     */
    private List<ListBean> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String appName;
        private String labelName;
        /**
         * Same field name as the detail page's top background in CommicDetailEntity.
         */
        private String underseal;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getUnderseal() {
            return underseal;
        }

        public void setUnderseal(String underseal) {
            this.underseal = underseal;
        }
    }
}
