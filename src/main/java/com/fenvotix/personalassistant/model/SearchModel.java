package com.fenvotix.personalassistant.model;

import com.fenvotix.personalassistant.util.CategoryType;

import org.json.JSONObject;

/**
 * One search hit: the entry's title, its category and the stored entry itself. Not Serializable,
 * since JSONObject is not.
 */
public class SearchModel {
    String title;
    CategoryType type;
    JSONObject object;

    public SearchModel(String title, CategoryType type, JSONObject object) {
        this.title = title;
        this.type = type;
        this.object = object;
    }

    public String getTitle() {
        return title;
    }

    public CategoryType getType() {
        return type;
    }

    public JSONObject getObject() {
        return object;
    }
}
