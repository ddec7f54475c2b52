/*
 * One splash entry holding a token, a numeric id and an image string.
 */
package com.renmerel.adengine.fetchdatfromcms.modal

data class SplashDataItem(
    val cms_token: String,
    val id: Int,
    val image: String
)
