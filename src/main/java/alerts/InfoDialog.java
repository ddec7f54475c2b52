package alerts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * A short note that a piece of work has started.
 */
public class InfoDialog {
    private final Context context;
    private final String message;

    public InfoDialog(Context context, int themeRes, Drawable icon, String message) {
        this.context = context;
        this.message = message;
    }

    public void show() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
