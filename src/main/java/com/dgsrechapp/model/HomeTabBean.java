/*
 * Immutable description of one grid tab: TabAdapter uses id as the item id, icon as a drawable
 * resource id for the cell's image, and name as its label.
 */
package com.dgsrechapp.model;

/**
 * One tab of the home screen's service grid.
 */
public class HomeTabBean {

    private final int id;
    private final int icon;
    private final String name;
    private final String code;

    public HomeTabBean(int id, int icon, String name, String code) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
