/*
 * Carries a chosen storage volume across a full-screen ad; when the ad engine calls back, it hands
 * that volume to the storage adapter's click listener, which opens it.
 */
package app.explorer.ui;

import com.renmerel.adengine.listeners.OnAdShownListener;

import volumes.QueryParams;

class StorageAfterAd implements OnAdShownListener
{
    final DashboardFragment.StorageAdapter adapter;
    final QueryParams storage;

    StorageAfterAd(DashboardFragment.StorageAdapter adapter, QueryParams storage)
    {
        this.adapter = adapter;
        this.storage = storage;
    }

    @Override
    public void toLaunchPageInAfterAd()
    {
        this.adapter.clickListener.onStorageClick(this.storage);
    }
}
