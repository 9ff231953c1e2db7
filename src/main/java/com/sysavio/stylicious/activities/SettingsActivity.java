/*
 * Hosts a header-based preference screen whose three nested fragments each load a preference XML
 * and bind a few keys so their summaries show the current value. One shared static listener
 * formats every bound summary by preference type: the entry label for lists, the ringtone title
 * for ringtones, and the raw string otherwise. bindPreferenceSummary installs that listener and
 * then calls it once with the stored value, so the summary is right before any change. Two panes
 * are used only on extra-large screens, and isValidFragment limits which fragment classes the
 * headers may create.
 */
package com.sysavio.stylicious.activities;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.view.MenuItem;

import com.sysavio.modman.R;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {
    /**
     * Returning true from this listener lets the new value be saved. It works only on the
     * preference it is passed, so this one static instance can serve every bound preference.
     */
    private static Preference.OnPreferenceChangeListener summaryChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // The value must be non-null, since toString is called on it with no check.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue gives -1 when the value is not among the entry values, and the
                // summary is then cleared. For example, with entry values {"15","30"} and value
                // "30", the index is 1 and the summary becomes entries[1].
                int index = listPreference.findIndexOfValue(stringValue);

                preference
                        .setSummary(index >= 0 ? listPreference.getEntries()[index]
                                : null);

            } else if (preference instanceof RingtonePreference) {
                // An empty stored ringtone value stands for silent.
                if (TextUtils.isEmpty(stringValue)) {
                    preference.setSummary(R.string.pref_ringtone_silent);

                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    // getRingtone can return null when the URI cannot be resolved, so the summary
                    // is cleared instead of failing.
                    if (ringtone == null) {
                        preference.setSummary(null);
                    } else {
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            } else {
                // Text and any other preference types show the stored string as it is.
                preference.setSummary(stringValue);
            }

            return true;
        }
    };
    /**
     * Masks screenLayout down to its size bits. Only the extra-large size passes the comparison,
     * so small, normal and large screens return false.
     */
    private static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
    /**
     * Order matters: the listener is attached first and then called by hand, because attaching a
     * listener does not fire it. The preference must be non-null, so a key missing from the XML
     * fails here. Its stored value must also be a String, because getString is used to read it.
     */
    private static void bindPreferenceSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryChangeListener);
        summaryChangeListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start-trace timestamp is recorded before super.onCreate runs.
        AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.SettingsActivity");
        super.onCreate(savedInstanceState);
        setupActionBar();
    }
    private void setupActionBar() {
        // getActionBar returns null when the theme has no action bar, so the Up arrow is only
        // enabled when one exists.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onIsMultiPane() {
        // Two panes are shown only when isLargeScreen is true, which means extra-large screens.
        return isLargeScreen(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Class names must match exactly. A header naming any fragment class not in this list is
        // refused.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName)
                || DataSyncPreferenceFragment.class.getName().equals(fragmentName)
                || NotificationPreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onResume()
    {
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.SettingsActivity");
        super.onResume();
    }
    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.SettingsActivity");
        super.onStart();
    }

    /**
     * Loads the general preferences and binds the summaries of two keys. setHasOptionsMenu(true)
     * is needed so the Up item reaches onOptionsItemSelected.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            setHasOptionsMenu(true);
            bindPreferenceSummary(findPreference("example_text"));
            bindPreferenceSummary(findPreference("example_list"));
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // Up starts a new SettingsActivity rather than finishing the current one.
            if (id == android.R.id.home) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Same pattern as the general fragment, for the notification XML, binding only the ringtone
     * key.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class NotificationPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_notification);
            setHasOptionsMenu(true);
            bindPreferenceSummary(findPreference("notifications_new_message_ringtone"));
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Same pattern again, for the data-sync XML, binding the sync frequency list.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class DataSyncPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_data_sync);
            setHasOptionsMenu(true);
            bindPreferenceSummary(findPreference("sync_frequency"));
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
