/*
 * A Robolectric test that opens settings from the main menu, checks the three headers, and opens
 * the third header's fragment on a new SettingsActivity. There it checks that the sync frequency
 * list shows its chosen entry as the summary and updates it on change.
 */
package com.sysavio.stylicious.shell;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

	@Test
	public void settingsFromTheMenuShowHeadersAndValueSummaries() {
		shadowOf(startMainScreen()).clickMenuItem(R.id.action_settings);
		SettingsActivity settings = next(main, SettingsActivity.class);
		List<PreferenceActivity.Header> headers = new ArrayList<>();
		// onBuildHeaders is called directly to collect the headers into the list.
		settings.onBuildHeaders(headers);
		assertEquals(3, headers.size());
		assertEquals("General", headers.get(0).getTitle(settings.getResources()).toString());

		// EXTRA_SHOW_FRAGMENT on a copy of the settings intent opens the third header's fragment
		// straight away.
		Intent sync = new Intent(settings.getIntent()).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, headers.get(2).fragment);
		SettingsActivity syncScreen = Robolectric.buildActivity(SettingsActivity.class, sync).setup().get();
		// idle lets the fragment attach before the fragment manager is read.
		idle();
		PreferenceFragment fragment = (PreferenceFragment) syncScreen.getFragmentManager().getFragments().get(0);
		ListPreference frequency = (ListPreference) fragment.findPreference("sync_frequency");
		assertEquals("3 hours", frequency.getSummary().toString());
		// The listener is called directly with the value "60". The summary becomes that value's
		// entry label, "1 hour", not the raw value.
		frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "60");
		assertEquals("1 hour", frequency.getSummary().toString());
	}
}
