package com.lornera.moonnighhtliveclock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings that the wallpaper picker opens for every wallpaper. Its check box writes the
 * "displayHandSec" preference that the engines follow.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
