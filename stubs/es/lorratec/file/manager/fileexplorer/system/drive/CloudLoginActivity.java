package es.lorratec.file.manager.fileexplorer.system.drive;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Google Drive sign-in screen: no sign-in service is reachable here, so it
 * answers that the sign-in was cancelled and closes.
 */
public class CloudLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
