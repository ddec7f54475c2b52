package com.renmerel.adengine.listeners

/**
 * Told when the caller may go on: after the interstitial is dismissed or fails to show, or at once
 * when no ad is due.
 */
interface OnAdShownListener {
    fun toLaunchPageInAfterAd()
}
