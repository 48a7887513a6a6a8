/*
 * Mutable holder pairing a comic ID with an int collection status; the class attaches no meaning
 * or check to the status value.
 */
package com.telbenex.zcomic.model.entity.eventbus;

public class MessageChangeCollectionList {
    private String comicId;
    private int collectionStatus;

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public int getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(int collectionStatus) {
        this.collectionStatus = collectionStatus;
    }
}
