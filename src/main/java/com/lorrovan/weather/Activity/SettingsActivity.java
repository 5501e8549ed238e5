/*
 * Shows the preference screen from R.xml.preferences; choices land in the default shared
 * preferences, which HomeActivity reads again on its next resume.
 */
package com.lorrovan.weather.Activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lorrovan.weather.R;

/**
 * Lets a user choose the options that HomeActivity and the adapters read.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
