// Small stand-in for the esafirm ImagePicker library (com.esafirm.imagepicker) (not served by the registries),
// written from this app's callers (DocumentActivity, BusinessCardActivity).
package com.esafirm.imagepicker.model;

/** A picked image: a readable file. Images are equal when their paths are. */
public class Image {

    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
