/*
 * Holds the order id returned when a chapter is bought with the balance.
 */
package com.telbenex.zcomic.model.entity;

/**
 * 余额购买章节的订单
 */
public class BuyEntity {
    private String id; // 订单 ID

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
