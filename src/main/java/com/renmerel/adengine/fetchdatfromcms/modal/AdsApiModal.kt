package com.renmerel.adengine.fetchdatfromcms.modal

/**
 * Gson maps by field name, so names must match JSON keys exactly.
 */
data class AdsApiModal(
    val Admob: AdmobX,
    val Greedy: GreedyX,
    val InMobi: InMobi,
    val Meta: Meta,
    val Unity: Unity
)
