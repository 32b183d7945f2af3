package com.belrimex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category tree node: sons holds child nodes of the same type, to any depth, so one node carries
 * its whole subtree; only id and name can be set after creation.
 */
public class SonsBean implements Serializable {
    private String id;
    private String name;
    private String pic;
    private ArrayList<SonsBean> sons;
    private List<AttrBean> attr;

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

    public String getPic() {
        return pic;
    }

    /**
     * Null if no children were ever filled in.
     */
    public ArrayList<SonsBean> getSons() {
        return sons;
    }

    public List<AttrBean> getAttr() {
        return attr;
    }
}
