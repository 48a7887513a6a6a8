/*
 * One page of invite records: count is the total, and dataList holds this page's entries, each a
 * date and a phone string.
 */
package com.telbenex.zcomic.model.entity;

import java.util.List;

/**
 * 邀请记录（分页）
 */
public class InviteRecordEntity {
    private int count;
    /**
     * Named dataList here, whereas CommicListEntity uses data for the same role.
     */
    private List<DataListBean> dataList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean {
        private String date;
        private String phone;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
