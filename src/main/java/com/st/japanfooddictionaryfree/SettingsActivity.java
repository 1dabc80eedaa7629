package com.st.japanfooddictionaryfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings: background, list layout, font sizes and the HD picture data (DPMPreference).
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
