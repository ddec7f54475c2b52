package preference;

import android.preference.PreferenceFragment;

/**
 * A settings page shown in SettingActivity's container; SettingActivity saves its state when the
 * user goes back.
 */
public abstract class PreferenceFragmentBase extends PreferenceFragment {
}
