/*
 * Keeps the app's settings as typed key/value pairs in one private SharedPreferences file, with
 * the constants below as the keys callers pass in. Each save overload writes one value with apply,
 * so reads later in the process see it at once while the disk write happens in the background. The
 * getters fall back to null, false or 0 for a key never saved, so an unset flag reads as off.
 */
package com.fenvotix.personalassistant.database;

import android.content.Context;

public class AppData {
    public static final String sharedPref="pref";
    public static final String password ="password";
    public static final String BIRTHDAY_REMINDER ="BIRTHDAY_REMINDER_1";
    public static final String is_intro_shown ="is_intro_shown";
    public static final String is_secure_show_pin ="is_secure_show_pin";

    public static final String AUTO_BACKUP ="AUTO_BACKUP";
    public static final String AUTO_BACKUP_REVIEW ="AUTO_BACKUP_REVIEW";
    public static final String APP_OPEN_COUNT ="APP_OPEN_COUNT";

    public static final String is_classic_theme ="is_classic_theme";
    public static final String is_password_set ="is_password_set";
    public static final String APP_UPDATE_01 ="APP_UPDATE_06";

    public static final String SEC_QUESTION ="SEC_QUESTION";
    public static final String SEC_ANSWER ="SEC_ANSWER";

    public static final String FINGER_PRINT_ENABLE ="FINGER_PRINT_ENABLE";


    public static void save(Context context,String key,String value)
    {
        context.getSharedPreferences(sharedPref,Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void save(Context context,String key,boolean value)
    {
        context.getSharedPreferences(sharedPref,Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context,String key,int value)
    {
        context.getSharedPreferences(sharedPref,Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
    /**
     * A key saved with the boolean or int overload must not be read here, because
     * SharedPreferences throws ClassCastException when the stored type differs from the one
     * requested.
     */
    public static String get(Context context, String key) {

        return context.getSharedPreferences(sharedPref,Context.MODE_PRIVATE).getString(key, null);
    }


    public static boolean getBoolean(Context context, String key) {

        return context.getSharedPreferences(sharedPref,Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {

        return context.getSharedPreferences(sharedPref,Context.MODE_PRIVATE).getInt(key, 0);
    }
}
