// Stand-in for Meta Audience Network's AdSettings: keeps the test mode and the integration-error mode.
package com.facebook.ads;

public class AdSettings {
    private static boolean testMode;
    private static IntegrationErrorMode integrationErrorMode;

    private AdSettings() {
    }

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE
    }
}
