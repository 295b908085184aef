/*
 * Null-tolerant readers for org.json values. Each getter returns its default, or null, when the
 * object is null, the key is empty or absent, or the value cannot be read as the requested type;
 * getters never throw. Two parsers turn text into an object or an array and return null on
 * malformed input.
 */
package com.lz.localgamegscw.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON格式化
 */
public class JsonUtil {

    public static JSONObject JsonStringFormat(String jsonstr) {
        // Only the first value in the text is read, so {"a":1} followed by extra text still yields
        // {"a":1}. A syntax error is swallowed and gives null.
        JSONObject item = null;
        JSONTokener parser = new JSONTokener(jsonstr);
        try {
            item = (JSONObject) parser.nextValue();
        } catch (JSONException e) {

        }
        return item;
    }

    public static JSONArray JsonListFormat(String jsonstr) {
        JSONArray item = null;
        try {
            // Unlike the object parser, this one prints the parse error before returning null.
            item = new JSONArray(jsonstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    public static int getIntInJson(JSONObject json, String key, int defValue) {
        if (json != null && !TextUtils.isEmpty(key)) {
            if (json.has(key)) {
                try {
                    // org.json coerces values here: the number 3.7 gives 3 and the string "12"
                    // gives 12, while "x" fails and leaves defValue in place.
                    defValue = json.getInt(key);
                } catch (Exception e) {
                }
            }
        }
        return defValue;
    }

    public static boolean getBooleanInJson(JSONObject json, String key, boolean defValue) {
        if (json != null && !TextUtils.isEmpty(key)) {
            if (json.has(key)) {
                try {
                    // Besides real booleans, the strings "true" and "false" are accepted in any
                    // case; anything else keeps defValue.
                    defValue = json.getBoolean(key);
                } catch (Exception e) {
                }
            }
        }
        return defValue;
    }

    public static String getStringInJson(JSONObject json, String key, String defValue) {
        if (json != null && !TextUtils.isEmpty(key)) {
            if (json.has(key)) {
                try {
                    // Non-string values are turned into text; for example, 5 becomes "5".
                    defValue = json.getString(key);
                } catch (Exception e) {
                }
            }
        }
        return defValue;
    }

    public static JSONArray getJSONArrayInJson(JSONObject json, String key) {
        JSONArray item = null;
        if (json != null && !TextUtils.isEmpty(key)) {
            if (json.has(key)) {
                try {
                    // A present key that holds something other than an array gives null, the same
                    // as a missing key.
                    item = json.getJSONArray(key);
                } catch (Exception e) {
                }
            }
        }
        return item;
    }

    public static JSONObject getJsonInJson(JSONObject json, String key) {
        JSONObject item = null;
        if (json != null && !TextUtils.isEmpty(key)) {
            if (json.has(key)) {
                try {
                    // A present key that holds a non-object value gives null, as in the array
                    // reader.
                    item = json.getJSONObject(key);
                } catch (Exception e) {
                }
            }
        }
        return item;
    }
}
