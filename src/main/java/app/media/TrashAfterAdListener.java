/*
 * Ad callback for the drawer's trash button: once the ad is done, it calls openDrawer and then
 * opens a new recycle-view file list.
 */
package app.media;

import com.renmerel.adengine.listeners.OnAdShownListener;

class TrashAfterAdListener implements OnAdShownListener {
    final MainNavigator mainNavigator;

    TrashAfterAdListener(MainNavigator mainNavigator) {
        this.mainNavigator = mainNavigator;
    }

    @Override
    public void toLaunchPageInAfterAd() {
        MainNavigator.activity.openDrawer();
        mainNavigator.openRecycleView();
    }
}
