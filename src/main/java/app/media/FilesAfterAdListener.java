/*
 * Ad callback for the drawer's home button: once the ad is done, it calls openDrawer and shows the
 * dashboard, which does nothing if it is already showing.
 */
package app.media;

import com.renmerel.adengine.listeners.OnAdShownListener;

class FilesAfterAdListener implements OnAdShownListener {
    final MainNavigator mainNavigator;

    FilesAfterAdListener(MainNavigator mainNavigator) {
        this.mainNavigator = mainNavigator;
    }

    @Override
    public void toLaunchPageInAfterAd() {
        MainNavigator.activity.openDrawer();
        mainNavigator.showMainFragment();
    }

}
