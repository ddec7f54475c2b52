/*
 * Listener handed to the ad engine with the junk tile's full-screen ad; its callback asks the
 * dashboard activity's controller for usage access.
 */
package app.explorer.ui;

import com.renmerel.adengine.listeners.OnAdShownListener;

class AfterAdLauncher implements OnAdShownListener
{
    final DashboardFragment fragment;

    AfterAdLauncher(DashboardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void toLaunchPageInAfterAd()
    {
        this.fragment.activity.fragmentController.requestUsageAccess();
    }
}
