/*
 * Each getter reads the "AppPrefs" SharedPreferences file, and each flag is an int where 1 means
 * on. apply() updates the in-memory values at once, so a new AppPrefs in the same process sees
 * them immediately.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. A new install records every app, with auto-save on and the light theme.
 */
public class AppPrefs {
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public void setDarkMode(int mode) {
        prefs.edit().putInt("DarkMode", mode).apply();
    }

    public int getDarkMode() {
        return prefs.getInt("DarkMode", 0);
    }

    public void setAutoSave(int autoSave) {
        prefs.edit().putInt("AutoSave", autoSave).apply();
    }

    public int getAutoSave() {
        return prefs.getInt("AutoSave", 1);
    }

    /**
     * Writes the same "SaveAll" key that getSaveAllMode reads.
     */
    public void setAllAppsEnabled(int enabled) {
        prefs.edit().putInt("SaveAll", enabled).apply();
    }

    public int getSaveAllMode() {
        return prefs.getInt("SaveAll", 1);
    }
}
