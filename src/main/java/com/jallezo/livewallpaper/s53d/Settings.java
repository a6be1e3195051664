/*
 * Settings screen bound to the "settings" preferences file. The file name is set before the screen
 * is loaded, so the screen's values land there.
 */
package com.jallezo.livewallpaper.s53d;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("settings");
		addPreferencesFromResource(R.xml.settings);
	}
}
