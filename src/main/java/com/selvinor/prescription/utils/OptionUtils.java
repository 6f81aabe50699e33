/*
 * Reads a string from the app's default shared preferences, returning defaultValue when the key is
 * absent.
 */
package com.selvinor.prescription.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class OptionUtils {

    public static String getStringPref(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
