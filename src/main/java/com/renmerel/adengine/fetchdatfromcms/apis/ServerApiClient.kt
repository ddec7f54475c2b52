package com.renmerel.adengine.fetchdatfromcms.apis

import com.renmerel.adengine.utils.EngineConstant
import retrofit2.Retrofit

import retrofit2.converter.gson.GsonConverterFactory

/**
 * Both clients differ only in base URL; both end in "/" as Retrofit requires. Both lie under
 * EngineConstant.CMS_URL, the CMS on this machine unless the setting points elsewhere.
 */
object ServerApiClient {

    private val retrofitServerAdClient: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(EngineConstant.CMS_URL + "adserver/public/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val retrofitServerClient: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(EngineConstant.CMS_URL + "adserver/public/api/adserver/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Via this client, "adserver?" resolves to ".../api/adserver?cmstoken=...&version=...".
     */
    val serverAdApi: ServerApiInterface by lazy {
        retrofitServerAdClient.create(ServerApiInterface::class.java)
    }

    val serverApi: ServerApiInterface by lazy {
        retrofitServerClient.create(ServerApiInterface::class.java)
    }

}
