package com.renmerel.adengine.fetchdatfromcms.modal

import com.google.gson.annotations.SerializedName

/**
 * The Meta Audience Network section; counts arrive as strings.
 */
data class Meta(
    @SerializedName("Banner") val banner: String?,
    @SerializedName("Interstitial") val interstitial: String?,
    @SerializedName("Interstitial_Count") val interstitial_Count: String?,
    @SerializedName("Native") val native: String?,
    @SerializedName("Rewarded") val rewarded: String?,
    @SerializedName("Rewarded_Count") val rewarded_Count: String?
)
