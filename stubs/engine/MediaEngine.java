package engine;

import android.os.Handler;

/**
 * Stand-in for the root shell engine: this device grants no root, so a session runs no commands.
 * It is built and released as the app's root mode does.
 */
public class MediaEngine {

    public static class Builder {
        private Handler handler;

        public Builder defaults() {
            return this;
        }

        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Session build() {
            return new Session(handler);
        }
    }

    public static class Session {
        private Handler handler;

        Session(Handler handler) {
            this.handler = handler;
        }

        public void release() {
            handler = null;
        }
    }
}
