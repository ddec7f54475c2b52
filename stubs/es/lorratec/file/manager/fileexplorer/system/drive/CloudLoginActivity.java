package es.lorratec.file.manager.fileexplorer.system.drive;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Google Drive sign-in screen: no sign-in service is reachable here, so it
 * closes at once.
 */
public class CloudLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
