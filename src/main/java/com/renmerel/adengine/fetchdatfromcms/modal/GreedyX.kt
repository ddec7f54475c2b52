/*
 * Greedy part of the ad response; the property names double as the JSON keys.
 */
package com.renmerel.adengine.fetchdatfromcms.modal

data class GreedyX(
    val AdType: String,
    val Banner: String,
    val Interstitial: String,
    val Interstitial_Count: String,
    val Rewarded: String,
    val Rewarded_Count: String
)
