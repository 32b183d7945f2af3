/*
 * Read-only banner entry with its picture, name, link, jump type and jump id; with no setters, its
 * fields are filled reflectively, as by a JSON parser.
 */
package com.belrimex.model;

public class AdListInfo {
    private String banner_pic;
    private String jump_id;
    private String jump_type;
    private String name;
    private String url;

    public String getBanner_pic() {
        return banner_pic;
    }

    public String getJump_id() {
        return jump_id;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
