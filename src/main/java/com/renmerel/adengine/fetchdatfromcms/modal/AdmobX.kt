/*
 * Admob part of the ad response. Every value, counts included, arrives as a string, and
 * unannotated fields must match the JSON keys by name.
 */
package com.renmerel.adengine.fetchdatfromcms.modal

import com.google.gson.annotations.SerializedName

data class AdmobX(
    val App_Open: String,
    val App_Open_Count: String,
    @SerializedName("Banner") val banner: String,
    @SerializedName("Interstitial") val interstitial: String,
    @SerializedName("Interstitial_Count") val interstitial_Count: String,
    val Native: String,
    val Rewarded: String,
    val Rewarded_Count: String
)
