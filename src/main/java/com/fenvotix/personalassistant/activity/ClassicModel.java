package com.fenvotix.personalassistant.activity;

import com.fenvotix.personalassistant.util.CategoryType;

/**
 * One tile of the home grid. A size of -1 means the tile shows no count.
 */
public class ClassicModel {
    String title, color;
    int icon, size;
    CategoryType type;

    public ClassicModel(String title, String color, int icon, CategoryType type, int size) {
        this.title = title;
        this.color = color;
        this.icon = icon;
        this.type = type;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public int getIcon() {
        return icon;
    }

    public CategoryType getType() {
        return type;
    }

    public int getSize() {
        return size;
    }
}
