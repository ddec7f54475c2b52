// Stand-in for GreedyGame SDK X's GreedyGameAds: initialisation keeps the app config and marks the SDK ready.
package com.greedygame.core;

public class GreedyGameAds {
    private static AppConfig appConfig;

    private GreedyGameAds() {
    }

    public static void initWith(AppConfig config, EventsListener listener) {
        appConfig = config;
    }

    public static boolean isSdkInitialized() {
        return appConfig != null;
    }

    public interface EventsListener {
    }
}
