package com.fenvotix.personalassistant.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.fenvotix.personalassistant.database.AppData;

import java.util.Locale;

/**
 * Keeps the language chosen in ChangeLanguageActivity. BaseActivity.attachBaseContext passes every
 * screen's context through onAttach, so each screen is built in that language.
 */
public class LanguageHelper {
    static final String SELECTED_LANGUAGE = "SELECTED_LANGUAGE";

    /**
     * Saves the language code and switches the given context's resources to it at once.
     */
    public static void setLanguage(Context context, String language) {
        AppData.save(context, SELECTED_LANGUAGE, language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Returns a context whose resources use the saved language, or the context itself when no
     * language has been chosen yet.
     */
    public static Context onAttach(Context context) {
        String language = AppData.get(context, SELECTED_LANGUAGE);
        if (language == null || language.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
