/*
 * Serializable holder for one intro page, pairing a description string with an int image value
 * through plain getters and setters.
 */
package com.fenvotix.personalassistant.model;

import java.io.Serializable;

public class AppIntroModel implements Serializable {
    String desc;
    int imageRes;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
