/*
 * Ad callback for the drawer's hidden-cabinet button: once the ad is done, it calls openDrawer and
 * then runs the PIN lock check.
 */
package app.media;

import com.renmerel.adengine.listeners.OnAdShownListener;

class SettingsAfterAdListener implements OnAdShownListener {
    final MainNavigator mainNavigator;

    SettingsAfterAdListener(MainNavigator mainNavigator) {
        this.mainNavigator = mainNavigator;
    }

    @Override
    public void toLaunchPageInAfterAd() {
        MainNavigator.activity.openDrawer();
        mainNavigator.checkLockSetting();
    }
}
