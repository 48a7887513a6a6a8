package com.telbenex.zcomic.model.entity;

/**
 * 首页推荐栏
 */
public class SubjectTabEntity {
    private String id;
    private String name;
    private String icon;
    private String type; // CATEGORY / COMIC / VIEWORDER / WELFARE
    private String categoryId; // all 为全部分类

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
