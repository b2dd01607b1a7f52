package com.fenvotix.personalassistant.util;

import org.json.JSONArray;

public class JsonHelper {

    /**
     * Returns a new array holding every element of from except the one at idx (JSONArray.remove
     * needs API 19).
     */
    public static JSONArray remove(int idx, JSONArray from) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < from.length(); i++) {
            if (i != idx) {
                result.put(from.opt(i));
            }
        }
        return result;
    }
}
