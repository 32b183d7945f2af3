/*
 * Holds one notice's id, title, content, create_time and an extra string, all read-only here.
 */
package com.belrimex.model;

public class NoticeListInfo {
    private String id;
    private String title;
    private String content;
    private String create_time;
    /**
     * extra is a plain string; turning it into structured data is left to the caller.
     */
    private String extra;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getExtra() {
        return extra;
    }
}
