package settings;

import android.os.Bundle;
import android.preference.SwitchPreference;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.BooleanHolder;
import es.lorratec.file.manager.fileexplorer.activities.SettingActivity;
import fileexplorer.filemanager.R;
import preference.PreferenceFragmentBase;

/**
 * The main settings list: the app-lock switch, which SettingActivity saves as "enabledisable" when
 * the user goes back, and the entry that opens the theme settings.
 */
public class SettingsFragment extends PreferenceFragmentBase {
    public final Model model = new Model();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_prefs);
        SwitchPreference lock = (SwitchPreference) findPreference("enabledisable");
        lock.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean("enabledisable", false));
        model.enabledData.setValue(new BooleanHolder<>(lock.isChecked()));
        lock.setOnPreferenceChangeListener((preference, newValue) -> {
            model.enabledData.setValue(new BooleanHolder<>((Boolean) newValue));
            return true;
        });
        findPreference("theme_settings").setOnPreferenceClickListener(preference -> {
            ((SettingActivity) getActivity()).showStage(1);
            return true;
        });
    }

    /**
     * The page's state: whether the app lock is switched on.
     */
    public static class Model {
        final MutableLiveData<BooleanHolder<Boolean>> enabledData = new MutableLiveData<>();

        public LiveData<BooleanHolder<Boolean>> getEnabledData() {
            return enabledData;
        }
    }
}
