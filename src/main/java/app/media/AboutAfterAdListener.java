/*
 * Ad callback: once the ad is done, it calls the activity's openDrawer and then shows the about
 * screen through MainNavigator.
 */
package app.media;

import com.renmerel.adengine.listeners.OnAdShownListener;

class AboutAfterAdListener implements OnAdShownListener {
    final MainNavigator mainNavigator;

    AboutAfterAdListener(MainNavigator mainNavigator) {
        this.mainNavigator = mainNavigator;
    }

    @Override
    public void toLaunchPageInAfterAd() {
        MainNavigator.activity.openDrawer();
        mainNavigator.openAbout();
    }
}
