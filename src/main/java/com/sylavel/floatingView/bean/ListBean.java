/*
 * Holds a process-wide controller and URL list in static fields shared by all callers, with no
 * synchronization. getJsonData turns a JSON message into a flat map of its name, title, type and
 * url strings.
 */
package com.sylavel.floatingView.bean;

import com.sylavel.floatingView.FloatingViewController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListBean {

    private static FloatingViewController CONTROLLER;

    private static List<String> URLLIST;

    public static FloatingViewController getCONTROLLER() {
        return CONTROLLER;
    }

    public static void setCONTROLLER(FloatingViewController CONTROLLER) {
        ListBean.CONTROLLER = CONTROLLER;
    }

    public static List<String> getURLLIST() {
        return URLLIST;
    }

    public static void setURLLIST(List<String> URLLIST) {
        ListBean.URLLIST = URLLIST;
    }

    /**
     * optString yields an empty string for a missing key, so valid JSON always produces all four
     * keys. If the message is not valid JSON, the exception is printed and an empty map is
     * returned.
     */
    public static Map<String, String> getJsonData(String msg) {

        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(msg);
            map.put("name", json.optString("name"));
            map.put("title", json.optString("title"));
            map.put("type", json.optString("type"));
            map.put("url", json.optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


}
