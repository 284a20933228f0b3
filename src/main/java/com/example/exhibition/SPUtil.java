package com.example.exhibition;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    //SharedPreferences键值对工具类（存储KeyValue）
    public static void putStringContent(Context context, String strContent, String strValue)
    {
        SharedPreferences preferences = context.getSharedPreferences("lgsforce", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(strContent, strValue);
        editor.commit();
    }

    public static String getStringByKey(Context context, String strContent)
    {
        SharedPreferences prefs =  context.getSharedPreferences("lgsforce", Context.MODE_PRIVATE);
        String strValue = prefs.getString(strContent, null);
        return strValue;
    }

    public static void putIntegerContent(Context context, String strContent, int intValue)
    {
        SharedPreferences preferences = context.getSharedPreferences("lgsforce", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(strContent, intValue);
        editor.commit();
    }

    public static int getIntegerByKey(Context context, String strContent)
    {
        SharedPreferences prefs =  context.getSharedPreferences("lgsforce", Context.MODE_PRIVATE);
        int nValue = prefs.getInt(strContent, 0);
        return nValue;
    }
}
