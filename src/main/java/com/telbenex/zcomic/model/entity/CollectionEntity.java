/*
 * A collected comic with its id, cover, name, progress remark and status, plus one flag that only
 * the client sets.
 */
package com.telbenex.zcomic.model.entity;

/**
 * 收藏
 */
public class CollectionEntity {
    private String dataId; // 漫画 ID
    private String dataImg;
    private String dataComicName;
    private String remark; // 第N话/M话 或 未读/M话
    private String status; // OPEN / CLOSE
    /**
     * Defaults to false, so every entry built from data is a real collection item; only an entry
     * the app marks true stands for the local add button.
     */
    private boolean add; // 本地的添加按钮，非服务器字段

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataImg() {
        return dataImg;
    }

    public void setDataImg(String dataImg) {
        this.dataImg = dataImg;
    }

    public String getDataComicName() {
        return dataComicName;
    }

    public void setDataComicName(String dataComicName) {
        this.dataComicName = dataComicName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
