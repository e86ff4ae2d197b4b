/*
 * Turns the server's JSON answers into ThemeInfo and SuggestInfo lists. Both decoders go through
 * entries, which filters each array in the same way before any field is read.
 */
package com.lantavel.common.thememodule.network;

import com.lantavel.common.thememodule.data.SuggestInfo;
import com.lantavel.common.thememodule.data.ThemeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds to the list the entries of the server's answer; a null answer, one without its array, or an
 * entry without a package adds nothing.
 */
public class RemoteRawDecoder {

    public static void decodeThemeListRaw(List<ThemeInfo> list, JSONObject raw) {
        for (JSONObject item : entries(raw, "themes")) {
            list.add(new ThemeInfo(item.optString("pkg"), item.optString("name"), item.optString("img")));
        }
    }

    public static void decodeSuggestListRaw(List<SuggestInfo> list, JSONObject raw) {
        for (JSONObject item : entries(raw, "suggests")) {
            list.add(new SuggestInfo(item.optString("img"), item.optString("pkg")));
        }
    }

    private static List<JSONObject> entries(JSONObject raw, String name) {
        List<JSONObject> entries = new ArrayList<JSONObject>();
        // optJSONArray gives null when the key is absent or not an array, e.g. "themes": "none".
        JSONArray array = raw == null ? null : raw.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // optString gives "" for a missing key, so {'name': 'a'} is dropped, and a bare 5
            // fails optJSONObject and is dropped too.
            if (item != null && !item.optString("pkg").isEmpty()) {
                entries.add(item);
            }
        }
        return entries;
    }
}
