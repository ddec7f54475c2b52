/*
 * Retrofit endpoints created by ServerApiClient. getAdResult sends GET adserver with the cmstoken
 * and version query parameters, which Gson parses into AdsApiModal. sendTokenToCMS posts both
 * tokens as a form body and gets back a TokenModel.
 */
package com.renmerel.adengine.fetchdatfromcms.apis

import com.renmerel.adengine.fetchdatfromcms.modal.AdsApiModal
import com.renmerel.adengine.fetchdatfromcms.modal.TokenModel

import retrofit2.Call

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ServerApiInterface {

    @GET("adserver?")
    fun getAdResult(
        @Query("cmstoken") token: String,
        @Query("version") version: String
    ): Call<AdsApiModal>

    @FormUrlEncoded
    @POST("tokens")
    fun sendTokenToCMS(
        @Field("token") firebaseToken: String,
        @Field("cmstoken") cmsToken: String,
    ): Call<TokenModel>
}
