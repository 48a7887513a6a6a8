/*
 * One hot search entry, carrying only the comic name.
 */
package com.telbenex.zcomic.model.entity;

/**
 * 热门搜索
 */
public class HotSearchEntity {
    private String comicName;

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }
}
