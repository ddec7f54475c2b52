/*
 * Shows the theme settings screen: the activity puts a framework PreferenceFragment, inflated from
 * the preferences XML, into content_frames. Each change to primary color, accent color, dark theme
 * or colored navigation relaunches the activity so the new look applies. A fresh launch adds the
 * fragment; after recreation the fragment manager restores it and the activity rebinds its
 * listeners. The fragment also binds in onViewCreated, so listeners are set on both paths. Back
 * and the toolbar home button both just finish.
 */
package es.lorratec.file.manager.fileexplorer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.storage.StorageUtils;

import fileexplorer.filemanager.R;

import base.SettingsActivityBase;

@SuppressLint("NewApi")
public class Preferences extends SettingsActivityBase {

	/**
	 * Restarts the activity so that a theme change takes effect.
	 */
	public static void restartActivity(final Activity activity) {
        // The relaunch reuses the intent that opened this activity, so any extras it carried reach
        // the new instance.
        activity.startActivity(activity.getIntent());
        activity.finish();
	}
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.es_preference_activity_custom);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.theme_setting);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without saved state the container is empty, so the fragment is put in; with saved state
        // the framework has already restored it, so the restored one is looked up and rebound
        // instead of being replaced.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.content_frames, new PreferencesFragment()).commit();
        } else {
            final PreferencesFragment prefsFragment = (PreferencesFragment) getFragmentManager().findFragmentById(R.id.content_frames);
            if (prefsFragment != null) {
                prefsFragment.bindPreferences();
            }
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cv_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

	public static class PreferencesFragment extends PreferenceFragment {
        String currentTheme;

		/**
		 * Each handler returns true so the preference keeps the new value; returning false would
		 * reject the change.
		 */
		private boolean onPrimaryColorChanged(final Preference preference, final Object newValue) {
			restartActivity(getActivity());
			return true;
		}
		private boolean onAccentColorChanged(final Preference preference, final Object newValue) {
			restartActivity(getActivity());
			return true;
		}
		private boolean onDarkThemeChanged(final Preference preference, final Object newValue) {
			// The cast requires dark_theme to deliver a Boolean, as two-state preferences do; any
			// other type throws ClassCastException.
			final boolean value = (Boolean) newValue;
			restartActivity(getActivity());
			return true;
		}
		private boolean onColoredNavBarChanged(final Preference preference, final Object newValue) {
			restartActivity(getActivity());
			return true;
		}

        public void bindPreferences()  {
            // The cast requires the hosting activity to be Preferences.
            currentTheme = ((Preferences)getActivity()).getCurrentTheme();

            // findPreference returns null for a key the XML does not declare, so all four keys
            // used here must exist there or binding throws a NullPointerException.
            findPreference("primary_color").setOnPreferenceChangeListener((preference, newValue) -> onPrimaryColorChanged(preference, newValue));
            findPreference("accent_color").setOnPreferenceChangeListener((preference, newValue) -> onAccentColorChanged(preference, newValue));
            findPreference("dark_theme").setDefaultValue(StorageUtils.isDarkTheme());
            findPreference("dark_theme").setOnPreferenceChangeListener((preference, newValue) -> onDarkThemeChanged(preference, newValue));
            findPreference("colorednavigation").setOnPreferenceChangeListener((preference, newValue) -> onColoredNavBarChanged(preference, newValue));
        }

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
            // The hierarchy must be inflated here, before onViewCreated calls bindPreferences, or
            // the key lookups would find nothing.
            addPreferencesFromResource(R.xml.preferences);
		}

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            bindPreferences();
        }
    }
}
