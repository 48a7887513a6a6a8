/*
 * Keeps the current charge record (app id, creation time, ids, money, order numbers, pay type,
 * status) in ShareUtil's string store rather than in instance fields, through one shared instance.
 * Each getter reads and each setter writes a single fixed key, so values written by one caller are
 * seen by every later caller of getInstance.
 */
package com.telbenex.zcomic.model;

import com.telbenex.baselibrary.sp.ShareUtil;

public class ChargeModel {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ChargeModel chargeModel;

    public static ChargeModel getInstance() {
        if (chargeModel == null) {
            chargeModel = new ChargeModel();
        }
        return chargeModel;
    }

    /**
     * These fields hold ShareUtil key names, not charge values; changing a string here makes
     * earlier stored values unreachable through this class.
     */
    private String APP_ID = "appId";
    private String CREATE_TIME = "cCreateTime";
    private String ID = "cId";
    private String MEMBER_ID = "cMemberId";
    private String MONEY = "cMoney";
    private String NO = "cNo";
    private String ORDER_ID = "cOrderId";
    private String ORDER_NO = "cOrderNo";
    private String PAY_TYPE = "cPayType";
    private String STATUS = "cStatus";

    public String getAPP_ID() {
        return ShareUtil.getString(APP_ID);
    }

    /**
     * The parameter shadows the field, so this.APP_ID is the key and APP_ID is the value; the
     * remaining setters follow the same pattern.
     */
    public void setAPP_ID(String APP_ID) {
        ShareUtil.setString(this.APP_ID, APP_ID);
    }

    public String getCREATE_TIME() {
        return ShareUtil.getString(CREATE_TIME);
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        ShareUtil.setString(this.CREATE_TIME, CREATE_TIME);
    }

    public String getID() {
        return ShareUtil.getString(ID);
    }

    public void setID(String ID) {
        ShareUtil.setString(this.ID, ID);
    }

    public String getMEMBER_ID() {
        return ShareUtil.getString(MEMBER_ID);
    }

    public void setMEMBER_ID(String MEMBER_ID) {
        ShareUtil.setString(this.MEMBER_ID, MEMBER_ID);
    }

    public String getMONEY() {
        return ShareUtil.getString(MONEY);
    }

    public void setMONEY(String MONEY) {
        ShareUtil.setString(this.MONEY, MONEY);
    }

    public String getNO() {
        return ShareUtil.getString(NO);
    }

    public void setNO(String NO) {
        ShareUtil.setString(this.NO,NO);
    }

    public String getORDER_ID() {
        return ShareUtil.getString(ORDER_ID);
    }

    public void setORDER_ID(String ORDER_ID) {
        ShareUtil.setString(this.ORDER_ID,ORDER_ID);
    }

    public String getORDER_NO() {
        return ShareUtil.getString(ORDER_NO);
    }

    public void setORDER_NO(String ORDER_NO) {
        ShareUtil.setString(this.ORDER_NO,ORDER_NO);
    }

    public String getPAY_TYPE() {
        return ShareUtil.getString(PAY_TYPE);
    }

    public void setPAY_TYPE(String PAY_TYPE) {
        ShareUtil.setString(this.PAY_TYPE,PAY_TYPE);
    }

    public String getSTATUS() {
        return ShareUtil.getString(STATUS);
    }

    public void setSTATUS(String STATUS) {
        ShareUtil.setString(this.STATUS,STATUS);
    }
}
