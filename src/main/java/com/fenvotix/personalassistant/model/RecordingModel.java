/*
 * Serializable holder for one saved recording: an id, a title, the path of its audio file and a
 * pinned flag, each set and read through plain accessors.
 */
package com.fenvotix.personalassistant.model;

import java.io.Serializable;

public class RecordingModel implements Serializable {
    /**
     * path holds a single file location, unlike the list of paths a document keeps.
     */
    String id,title,path;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
