// Stand-in for GreedyGame SDK X's AppConfig: the config the SDK is initialised with; nothing reads its app id.
package com.greedygame.core;

import android.content.Context;

public class AppConfig {
    private AppConfig() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder withAppId(String appId) {
            return this;
        }

        public AppConfig build() {
            return new AppConfig();
        }
    }
}
