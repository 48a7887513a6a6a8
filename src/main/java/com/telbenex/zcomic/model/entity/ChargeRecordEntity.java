/*
 * Top-up order record with its identifiers, amount, payment type and status; all fields are
 * Strings except createTime, a millisecond timestamp.
 */
package com.telbenex.zcomic.model.entity;

/**
 * 充值订单
 */
public class ChargeRecordEntity {
    private String id;
    private String appId;
    /**
     * Defaults to 0 when never set, which is the epoch start; new Date(createTime) gives the order
     * moment.
     */
    private long createTime; // 下单时间（毫秒）
    private String money;
    private String memberId;
    /**
     * Four separate identifiers are kept (id, no, orderId and orderNo), and nothing in this class
     * links one to another.
     */
    private String no;
    private String orderId;
    private String orderNo;
    private String payType;
    /**
     * payType and status are free-form Strings; no set of allowed values is defined here.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
