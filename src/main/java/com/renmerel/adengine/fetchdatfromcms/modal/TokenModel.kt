package com.renmerel.adengine.fetchdatfromcms.modal

/**
 * The CMS's answer to a posted push token: the token and the cmstoken it is stored under.
 */
data class TokenModel(
    val token: String?,
    val cmstoken: String?
)
