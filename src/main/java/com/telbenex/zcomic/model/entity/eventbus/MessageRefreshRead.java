/*
 * Holds two strings, a read section and a last section ID, behind plain accessors with no checks
 * or defaults.
 */
package com.telbenex.zcomic.model.entity.eventbus;

public class MessageRefreshRead {
    private String readSection;
    private String lastSectionId;

    public String getLastSectionId() {
        return lastSectionId;
    }

    public void setLastSectionId(String lastSectionId) {
        this.lastSectionId = lastSectionId;
    }

    public String getReadSection() {
        return readSection;
    }

    public void setReadSection(String readSection) {
        this.readSection = readSection;
    }
}
