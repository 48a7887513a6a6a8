/* Stand-in replacement for com.xhb:xbanner (not served by the registry): only the members zcomic calls, written for this project. */
package com.stx.xhb.xbanner.entity;

/**
 * 轮播图数据的基类：子类给出图片地址
 */
public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}
