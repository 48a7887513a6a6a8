/*
 * One page of coin history: count is the total, and dataList holds this page's entries, each with
 * source, date, direction and amount.
 */
package com.telbenex.zcomic.model.entity;

import java.util.List;

/**
 * K币记录（分页）
 */
public class MoneyRecordEntity {
    private int count;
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
        private String from; // 来源
        private String date;
        /**
         * Held as text, so test income with "0".equals(type); any value other than "0" or "1"
         * matches neither.
         */
        private String type; // 0 收入 1 支出
        /**
         * The amount is kept as a String, so parse it before arithmetic.
         */
        private String number;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
