/*
 * Serializable holder for one stored document entry: an id, a title, a list of file paths and a
 * pinned flag, each set and read through plain accessors.
 */
package com.fenvotix.personalassistant.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DocumentModel implements Serializable {
    String id,title;
    ArrayList<String> filePath;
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

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    /**
     * Keeps the caller's list object itself, not a copy.
     */
    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }
}
