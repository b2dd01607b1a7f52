/*
 * Moves one object inside a JSONArray by copying its elements into a list, moving the object
 * there, then copying into a new array, so the input array is left as it was. Copying stops at the
 * first element that isn't a JSONObject.
 */
package com.fenvotix.personalassistant.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtility {

    /**
     * dest_index counts positions after removal: indices 0 and 2 on [a,b,c] give [b,c], then
     * [b,c,a]. A bad source_index returns an unchanged copy; a bad dest_index alone drops the
     * removed object.
     */
    public static JSONArray addAt(int source_index, int dest_index, JSONArray mainArray) {
        ArrayList<JSONObject> mlist = arrayAsList(mainArray);
        try {
            JSONObject object = mlist.get(source_index);
            mlist.remove(source_index);
            mlist.add(dest_index, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listAsArray(mlist);
    }

    private static JSONArray listAsArray(ArrayList<JSONObject> mlist) {
        JSONArray jsonArray = new JSONArray();
        for (JSONObject jsonObject : mlist) {

            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    private static ArrayList<JSONObject> arrayAsList(JSONArray mainArray) {

        ArrayList<JSONObject> mlist = new ArrayList<>();
        try {
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject object = mainArray.getJSONObject(i);
                mlist.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }
}
