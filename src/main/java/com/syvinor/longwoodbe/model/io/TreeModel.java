/*
 * In-memory tree node with an int id, a name, an icon string and a list of child nodes; it is not
 * a JPA entity, so it is never stored.
 */
package com.syvinor.longwoodbe.model.io;

import java.util.ArrayList;
import java.util.List;

public class TreeModel {

    private int id;

    private String name;

    private String icon;

    private List<TreeModel> children = new ArrayList<>();

    /**
     * Sets only name and icon; id stays 0 until setId is called, and children starts as an empty
     * list.
     */
    public TreeModel(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<TreeModel> getChildren() {
        return children;
    }

    public void setChildren(List<TreeModel> children) {
        this.children = children;
    }
}
