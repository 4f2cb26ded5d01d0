/*
 * Stores string values for scripts in a private SharedPreferences file named
 * "scripting_preferences". Every method opens it through getPreferences, so all share one store.
 * Writes and removals use commit, which writes synchronously and returns whether it succeeded.
 * getPreferenceKeys lists keys in the map's iteration order, which is not defined.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONArray;

public abstract class ScriptingPreferences {

    public static boolean hasPreference(Context context, String key){
        return getPreferences(context).contains(key);
    }

    private static SharedPreferences getPreferences(Context context){
       return context.getSharedPreferences("scripting_preferences", Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String key, String defaultValue){
        return getPreferences(context).getString(key, defaultValue);
    }

    public static JSONArray getPreferenceKeys(Context context){
        JSONArray keys =  new JSONArray();
        Map<String, ?> s = getPreferences(context).getAll();
        for (Map.Entry<String, ?> entry : s.entrySet()){
            keys.put(entry.getKey());
        }
        return keys;
    }

    public static boolean removePreference(Context context, String key){
        return getPreferences(context).edit().remove(key).commit();
    }

    public static boolean setPreference(Context context, String key, String value){
        return getPreferences(context).edit().putString(key, value).commit();
    }
}
