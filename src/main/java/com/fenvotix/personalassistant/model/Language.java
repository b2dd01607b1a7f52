package com.fenvotix.personalassistant.model;

import java.io.Serializable;

/**
 * A language offered by ChangeLanguageActivity: its code (as "en") and the name shown.
 */
public class Language implements Serializable {
    String key, displayName;

    public Language(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }
}
