package com.renmerel.adengine.fetchdatfromcms.modal

import com.google.gson.annotations.SerializedName

/**
 * The InMobi section; placement ids are numbers and counts arrive as strings.
 */
data class InMobi(
    @SerializedName("Banner") val banner: String?,
    @SerializedName("Interstitial") val interstitial: String?,
    @SerializedName("Interstitial_Count") val interstitial_Count: String?,
    @SerializedName("Rewarded") val rewarded: String?,
    @SerializedName("Rewarded_Count") val rewarded_Count: String?
)
