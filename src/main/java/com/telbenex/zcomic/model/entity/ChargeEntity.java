/*
 * Top-up package with id, coin amount, bonus ratio, price and icon; every value, including coin,
 * ratio and money, is held as a String, so any arithmetic needs parsing first.
 */
package com.telbenex.zcomic.model.entity;

/**
 * 充值套餐
 */
public class ChargeEntity {
    private String id;
    private String coin; // K币数
    private String ratio; // 赠送比例
    private String money; // 价格
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
