package com.renmerel.adengine.fetchdatfromcms.modal

import com.google.gson.annotations.SerializedName

/**
 * The Unity Ads section; the count and the test mode arrive as strings.
 */
data class Unity(
    @SerializedName("Banner") val banner: String?,
    @SerializedName("Interstitial") val interstitial: String?,
    @SerializedName("Interstitial_Count") val interstitial_Count: String?,
    @SerializedName("Test_Mode") val test_Mode: String?
)
