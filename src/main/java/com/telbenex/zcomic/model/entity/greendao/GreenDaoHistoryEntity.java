/*
 * Mutable record for one comic's reading history as stored through greenDAO: identity, display
 * data, the last-read chapter and page, a time value and five int status flags. The no-arg
 * constructor leaves ints at 0 and strings and id null, and a full constructor sets every field.
 * Accessors read and write the fields directly, with no validation or defaults.
 */
package com.telbenex.zcomic.model.entity.greendao;

public class GreenDaoHistoryEntity {
    /**
     * Fields are package-private, so code in the greendao package can set them without the
     * setters. id is a boxed Long and may be null, while every primitive field starts at 0.
     */
    Long id;
    String comicId;// 漫画 ID
    String comicImg; // 漫画封面
    String comicAuthor;
    String comicAppName; // 漫画名称
    String comicSectionId; // 漫画最后阅读章节集合ID
    String comicItemSectionId; // 漫画最后阅读章节ID
    int comicItemPosition; // 漫画最后阅读集合位置
    int comicSectionPage;
    int sectionSize; // 章节总数
    /**
     * Stored as given; nothing here fills it in, so a no-arg instance has time 0.
     */
    long time; // 最后阅读时间
    /**
     * These five int flags are stored as given with no range check, and 0 is both their default
     * and a value a caller may set.
     */
    int loginStatus;
    int upStatus;
    int buyStatus;
    int collectionStatus;
    int readStatus;

    /**
     * Unlike MessageUpdateReadProgress.getStatus, getStatus here returns the raw value, so null or
     * empty passes through unchanged.
     */
    String status;

    /**
     * Parameter order differs from field order: comicAuthor comes before comicId, sectionSize
     * before comicAppName, comicSectionPage before comicItemSectionId, and readStatus before
     * loginStatus. Neighbouring parameters often share a type, so a caller that swaps two of them
     * still compiles but stores values in the wrong fields.
     */
    public GreenDaoHistoryEntity(Long id, String comicAuthor, String comicId,
                                 String comicImg, int sectionSize, String comicAppName,
                                 String comicSectionId, int comicSectionPage, String comicItemSectionId,
                                 int comicItemPosition, long time, int readStatus, int loginStatus,
                                 int upStatus, int buyStatus, int collectionStatus, String status) {
        this.id = id;
        this.comicAuthor = comicAuthor;
        this.comicId = comicId;
        this.comicImg = comicImg;
        this.sectionSize = sectionSize;
        this.comicAppName = comicAppName;
        this.comicSectionId = comicSectionId;
        this.comicSectionPage = comicSectionPage;
        this.comicItemSectionId = comicItemSectionId;
        this.comicItemPosition = comicItemPosition;
        this.time = time;
        this.readStatus = readStatus;
        this.loginStatus = loginStatus;
        this.upStatus = upStatus;
        this.buyStatus = buyStatus;
        this.collectionStatus = collectionStatus;
        this.status = status;
    }

    /**
     * Leaves every field at its default, so callers fill it in through the setters.
     */
    public GreenDaoHistoryEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getComicAuthor() {
        return comicAuthor;
    }

    public void setComicAuthor(String comicAuthor) {
        this.comicAuthor = comicAuthor;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getComicImg() {
        return comicImg;
    }

    public void setComicImg(String comicImg) {
        this.comicImg = comicImg;
    }

    public int getSectionSize() {
        return sectionSize;
    }

    public void setSectionSize(int sectionSize) {
        this.sectionSize = sectionSize;
    }

    public String getComicAppName() {
        return comicAppName;
    }

    public void setComicAppName(String comicAppName) {
        this.comicAppName = comicAppName;
    }

    public String getComicSectionId() {
        return comicSectionId;
    }

    public void setComicSectionId(String comicSectionId) {
        this.comicSectionId = comicSectionId;
    }

    public String getComicItemSectionId() {
        return comicItemSectionId;
    }

    public void setComicItemSectionId(String comicItemSectionId) {
        this.comicItemSectionId = comicItemSectionId;
    }

    public int getComicItemPosition() {
        return comicItemPosition;
    }

    public void setComicItemPosition(int comicItemPosition) {
        this.comicItemPosition = comicItemPosition;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getUpStatus() {
        return upStatus;
    }

    public void setUpStatus(int upStatus) {
        this.upStatus = upStatus;
    }

    public int getComicSectionPage() {
        return comicSectionPage;
    }

    public void setComicSectionPage(int comicSectionPage) {
        this.comicSectionPage = comicSectionPage;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public int getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(int collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
