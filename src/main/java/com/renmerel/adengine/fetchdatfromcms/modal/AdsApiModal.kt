package com.renmerel.adengine.fetchdatfromcms.modal

import com.google.gson.annotations.SerializedName

/**
 * Gson maps by the serialized names, so they must match JSON keys exactly; a missing section stays null.
 */
data class AdsApiModal(
    @SerializedName("Admob") val admob: AdmobX?,
    @SerializedName("Greedy") val greedy: GreedyX?,
    @SerializedName("InMobi") val inMobi: InMobi?,
    @SerializedName("Meta") val meta: Meta?,
    @SerializedName("Unity") val unity: Unity?
)
