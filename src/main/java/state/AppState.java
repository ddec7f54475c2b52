package state;

import android.content.Context;

/**
 * The state the app starts with: the application context that it runs in.
 */
public class AppState {
    private final Context context;

    public AppState(Context context) {
        this.context = context.getApplicationContext();
    }
}
