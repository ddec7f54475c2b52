package error;

import android.text.TextUtils;

import app.explorer.ui.ResourceUtils;
import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import fileexplorer.filemanager.R;

/**
 * The text a failure shows: the app's own reasons as they are, any other as an unknown error.
 */
public class ErrorMessages {

    public static String getMessage(Exception e) {
        if (e instanceof ESException && !TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        return ResourceUtils.getString(R.string.unknown_error);
    }
}
