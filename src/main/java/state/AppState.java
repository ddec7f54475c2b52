package state;

import android.content.Context;

/**
 * The state the app starts with; it keeps nothing.
 */
public class AppState {

    public AppState(Context context) {
    }
}
