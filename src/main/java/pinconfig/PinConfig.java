/*
 * Holds one PIN screen's fixed settings, which are filled in through its Builder and cannot be
 * changed once built.
 */
package pinconfig;

import android.content.Context;

/**
 * Settings of one PIN screen: its title, the number of digits and the mode (0 = set up a PIN,
 * 1 = unlock with the stored PIN).
 */
public class PinConfig {

    public static final int MODE_CREATE = 0;
    public static final int MODE_UNLOCK = 1;

    private final String title;
    private final int pinLength;
    private final int mode;

    private PinConfig(Builder builder) {
        title = builder.title;
        pinLength = builder.pinLength;
        mode = builder.mode;
    }

    public String getTitle() {
        return title;
    }

    public int getPinLength() {
        return pinLength;
    }

    public int getMode() {
        return mode;
    }

    public static class Builder {

        /**
         * Values that are not set default to an empty title, four digits and set-up mode, so new
         * Builder(context).build() alone gives a four-digit set-up screen.
         */
        private String title = "";
        private int pinLength = 4;
        private int mode = MODE_CREATE;

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPinLength(int pinLength) {
            this.pinLength = pinLength;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Each call makes a new config from the builder's values at that moment; later setter
         * calls do not change configs already built.
         */
        public PinConfig build() {
            return new PinConfig(this);
        }
    }
}
