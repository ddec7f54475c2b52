// Stand-in for Meta Audience Network's AdSettings: the test mode and the integration-error mode change nothing here.
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE
    }
}
