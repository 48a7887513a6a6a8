package com.telbenex.zcomic.model.entity.greendao;

public class GreenDaoSearchHistoryEntity {
    Long id;
    String searchHistory; // 搜索关键词

    public GreenDaoSearchHistoryEntity(Long id, String searchHistory) {
        this.id = id;
        this.searchHistory = searchHistory;
    }

    public GreenDaoSearchHistoryEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchHistory() {
        return searchHistory;
    }

    public void setSearchHistory(String searchHistory) {
        this.searchHistory = searchHistory;
    }
}
