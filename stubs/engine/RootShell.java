package engine;

import android.os.Handler;

/**
 * Stand-in for the root shell engine: this device grants no root, so a session runs no commands.
 * It is built and released as the app's root mode does.
 */
public class RootShell {

    public static class Builder {
        public Builder defaults() {
            return this;
        }

        public Builder handler(Handler handler) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }

    public static class Session {
        Session() {
        }

        public void release() {
        }
    }
}
