/*
 * Inflates the settings XML into a PreferenceActivity through the older non-fragment API, whose
 * deprecation warning the annotation hides; the framework saves each choice itself.
 */
package com.zendaza.ymax.ui.activitys;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zendaza.ymax.R;

/**
 * The image cache settings that UILApplication reads at start.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
