/*
 * Serializable value object for a business card entry: an id, a title, two path strings for the
 * front and rear images, and a pinned flag. Each field has a plain getter and setter. Nothing is
 * checked; the paths stay null until set and is_pinned starts as false.
 */
package com.fenvotix.personalassistant.model;

import java.io.Serializable;

public class BusinessCardModel implements Serializable {
    String id,title,frontPath,rearPath;
    boolean is_pinned;

    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrontPath() {
        return frontPath;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public String getRearPath() {
        return rearPath;
    }

    public void setRearPath(String rearPath) {
        this.rearPath = rearPath;
    }
}
