/*
 * Reader data in three levels: the comic holds its sections, each section holds its pages, and
 * each page carries an image URL, its 1-based position and its section id. The nested
 * SectionListBean is a different class from CommicDetailEntity.SectionListBean despite the same
 * name, and unlike that one it is not Serializable.
 */
package com.telbenex.zcomic.model.entity;

import java.util.List;

/**
 * 阅读页：漫画的全部章节和图片
 */
public class ReadCartoomEntity {
    private String id;
    private String status; // OPEN / CLOSE
    private String image;
    private String author;
    private String appName;
    /**
     * A new object starts with pay false; this is a comic-level setting, while needPay below is
     * set per chapter.
     */
    private boolean pay; // 自动购买
    private List<SectionListBean> sectionList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public List<SectionListBean> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<SectionListBean> sectionList) {
        this.sectionList = sectionList;
    }

    public static class SectionListBean {
        private String id;
        private int sort;
        /**
         * Set per chapter, separately from the comic-level pay flag above.
         */
        private boolean needPay;
        /**
         * This chapter's pages; stays null until set.
         */
        private List<ItemListBean> itemList;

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

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListBean> itemList) {
            this.itemList = itemList;
        }

        public static class ItemListBean {
            private String id;
            /**
             * Page 1 is the first image, which is index 0 in a list.
             */
            private int sort; // 章节内的页码，从 1 开始
            /**
             * Repeats the owning section's id, so a page taken on its own still names its chapter.
             */
            private String sectionId;
            private String url; // 图片地址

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

            public String getSectionId() {
                return sectionId;
            }

            public void setSectionId(String sectionId) {
                this.sectionId = sectionId;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
