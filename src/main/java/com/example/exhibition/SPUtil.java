/*
 * Static helpers that save and read string and int values in one private SharedPreferences file,
 * so every caller shares the same store.
 */
package com.example.exhibition;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    //SharedPreferences键值对工具类（存储KeyValue）
    public static void putStringContent(Context context, String key, String strValue)
    {
        SharedPreferences preferences = context.getSharedPreferences("lgsforce", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, strValue);
        // commit writes synchronously and its success flag is ignored.
        editor.commit();
    }

    public static String getStringByKey(Context context, String key)
    {
        SharedPreferences prefs =  context.getSharedPreferences("lgsforce", Context.MODE_PRIVATE);
        // Returns null when the key was never stored.
        String strValue = prefs.getString(key, null);
        return strValue;
    }

    public static void putIntegerContent(Context context, String key, int intValue)
    {
        SharedPreferences preferences = context.getSharedPreferences("lgsforce", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, intValue);
        editor.commit();
    }

    public static int getIntegerByKey(Context context, String key)
    {
        SharedPreferences prefs =  context.getSharedPreferences("lgsforce", Context.MODE_PRIVATE);
        // Returns 0 both for an absent key and for a stored 0, so callers cannot tell the two
        // apart.
        int nValue = prefs.getInt(key, 0);
        return nValue;
    }
}
