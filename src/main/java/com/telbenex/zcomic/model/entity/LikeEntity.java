/*
 * Recommended comic for the "guess you like" list, holding only id, cover image and name.
 */
package com.telbenex.zcomic.model.entity;

/**
 * 猜你喜欢
 */
public class LikeEntity {
    private String id;
    private String image;
    private String appName;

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
}
