package com.norvitra.proteck.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's SharedPreferences. setApplicationContext must run before getSP or setSP. */
public class SPHandler {
    private static SharedPreferences sp;

    public static void setApplicationContext(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("proteck", Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when nothing is stored, so that it can go into a FormBody. */
    public static String getSP(String key) {
        return sp.getString(key, "");
    }

    public static void setSP(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
