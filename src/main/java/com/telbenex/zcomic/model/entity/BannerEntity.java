/*
 * Home carousel item: the XBanner library gets each slide's image through getXBannerUrl, which
 * returns img, while type and dataId carry the item kind and target id.
 */
package com.telbenex.zcomic.model.entity;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

/**
 * 首页轮播
 */
public class BannerEntity extends SimpleBannerInfo {
    private String id;
    private String name;
    private String type; // CATEGORY / COMIC / VIEWORDER / WELFARE / CHARGE
    private String dataId; // 分类或漫画 ID
    private String img; // 轮播图片地址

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * The banner image comes solely from img; an item with only the other fields set has no
     * picture URL.
     */
    @Override
    public String getXBannerUrl() {
        return img;
    }
}
