/*
 * Carries a map inside one string value of a message Bundle, as a JSON object, and reads it back.
 * A null or empty string reads as an empty map.
 */
package com.ixnotec.connect.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapMarshal {

    public static String fromMap(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }

    public static Map<String, String> toStringMap(String marshalled) throws JSONException {
        Map<String, String> map = new HashMap<>();
        JSONObject json = parse(marshalled);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    public static Map<String, Integer> toStringIntegerMap(String marshalled) throws JSONException {
        Map<String, Integer> map = new HashMap<>();
        JSONObject json = parse(marshalled);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getInt(key));
        }
        return map;
    }

    private static JSONObject parse(String marshalled) throws JSONException {
        return marshalled == null || marshalled.isEmpty() ? new JSONObject() : new JSONObject(marshalled);
    }
}
