/*
 * Ad callback for the drawer's compress button: once the ad is done, it calls openDrawer and then
 * opens the compressed-files category list.
 */
package app.media;

import com.renmerel.adengine.listeners.OnAdShownListener;

class CompressAfterAdListener implements OnAdShownListener {
    final MainNavigator mainNavigator;

    CompressAfterAdListener(MainNavigator mainNavigator) {
        this.mainNavigator = mainNavigator;
    }

    @Override
    public void toLaunchPageInAfterAd() {
        MainNavigator.activity.openDrawer();
        mainNavigator.openCompressed();
    }

}
