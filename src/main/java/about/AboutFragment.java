/*
 * Inflates the about layout and fills its version line from the version name that the package
 * manager reports for this app's own package. If the package lookup fails, the version stays an
 * empty string and the formatted text is still shown.
 */
package about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fileexplorer.filemanager.R;

/**
 * The about page: the app's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.es_about_fragment, container, false);
        String version = "";
        try {
            // Flags of 0 ask only for the basic package info, which is all that is needed to read
            // the version name.
            PackageInfo info = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((TextView) view.findViewById(R.id.about_version)).setText(getString(R.string.version, version));
        return view;
    }
}
