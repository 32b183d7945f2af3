package com.belrimex.model;

import java.io.Serializable;
import java.util.List;

/**
 * An attribute of a category (select, option) as SonsBean.attr brings it; GoodsList2Activity also
 * makes the entries of its option grid from it (id, name).
 */
public class AttrBean implements Serializable {
    private String id;
    private String name;
    private String select;
    private List<String> option;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelect() {
        return select;
    }

    public List<String> getOption() {
        return option;
    }
}
