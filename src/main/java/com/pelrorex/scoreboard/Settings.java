package com.pelrorex.scoreboard;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// Keeps "ScreenAlwaysOn" in the preferences file that Scoreboard reads at start.
public class Settings extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(Scoreboard.PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
	}
}
