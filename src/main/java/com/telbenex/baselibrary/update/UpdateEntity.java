/*
 * Carries one app update description as plain fields with getters and setters, whose snake_case
 * names follow the JSON keys in the class comment; renaming a field or accessor can stop a JSON
 * binder from filling it.
 */
package com.telbenex.baselibrary.update;

/**
 * describe：版本更新信息 {"version_code":2,"version_name":"1.1","content":"html","download":"apk地址","is_force":false}
 */

public class UpdateEntity {
    /**
     * Fields absent from the reply keep Java defaults: 0 for the code, null for the strings and
     * false for is_force.
     */
    private int version_code;
    private String version_name;
    private String content;
    private String download;
    private boolean is_force;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }
}
