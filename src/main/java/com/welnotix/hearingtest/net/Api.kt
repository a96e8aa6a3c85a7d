package com.welnotix.hearingtest.net

import com.welnotix.hearingtest.bean.AppUpgradeInfo
import com.welnotix.hearingtest.bean.AppVersionBean
import com.welnotix.hearingtest.bean.AreaCodeResponse
import com.welnotix.hearingtest.bean.FirmwareVersionBean
import com.welnotix.hearingtest.bean.PmfUploadBean
import com.welnotix.hearingtest.bean.RecordResponseListBean
import com.welnotix.hearingtest.bean.ReleaseNotesList
import com.welnotix.hearingtest.bean.Setting
import com.welnotix.hearingtest.bean.TestData
import com.welnotix.hearingtest.bean.UserBean
import com.welnotix.hearingtest.utils.SettingsDataStore
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The cloud API of the main version. Paths are the older client's (network/user, network/upgrade)
 * where it names the same call. Signed-in calls carry "Authorization: Bearer <accessToken>".
 */
interface Api {
    @GET("Public/AreaCodes")
    suspend fun getAreaCodes(@Query("lang") lang: String): ResponseResult<AreaCodeResponse>

    /** [mobile] is "<area code> <phone>"; type 1 asks for a login code. */
    @FormUrlEncoded
    @POST("Account/SmsCode")
    suspend fun requestVerificationCode(@Field("mobile") mobile: String, @Field("type") type: Int = 1): ResponseResult<String>

    @FormUrlEncoded
    @POST("Account/SignIn")
    suspend fun login(@Field("mobile") mobile: String, @Field("verifyCode") verifyCode: String,
                      @Field("role") role: String = "user"): ResponseResult<UserBean>

    @GET("Account/Profile")
    suspend fun fetchUserProfile(): ResponseResult<UserBean>

    /** The signed-in user's own records ("0"), all of them on one page, as the older client asks. */
    @GET("Account/Records/0")
    suspend fun fetchRecordsPerPage(@Query("type") type: Int = 0, @Query("page") page: Int = 0,
                                    @Query("pagesize") pageSize: Int = 1000000): ResponseResult<RecordResponseListBean>

    @POST("Account/Record")
    suspend fun uploadRecord(@Body testData: TestData): ResponseResult<TestData>

    @DELETE("Account/Record/{id}")
    suspend fun deleteRecord(@Path("id") id: Int): ResponseResult<Any>

    @PUT("Account/Setting")
    suspend fun updateUserSetting(@Body setting: Setting): ResponseResult<Any>

    @POST("Account/SignOut")
    suspend fun logout(): ResponseResult<Any>

    @DELETE("Account/Profile")
    suspend fun destroyAccount(): ResponseResult<Any>

    @POST("Public/Version")
    suspend fun checkAppUpgrade(@Body version: AppVersionBean): ResponseResult<AppUpgradeInfo>

    /** product is the hardware model, hardware its pcb version; mcu, dsp and env are "0.x". */
    @FormUrlEncoded
    @POST("Public/FirmwareAll")
    suspend fun checkFirmwareVersion(@Field("product") product: Int, @Field("hardware") hardware: Int,
                                     @Field("mcu") mcu: String, @Field("dsp") dsp: String,
                                     @Field("env") env: String): ResponseResult<FirmwareVersionBean>

    /** Newest first; page and pagesize 0 ask for all of them. */
    @GET("Public/FirmwareNotes")
    suspend fun getOTANotes(@Query("product") product: Int, @Query("hardware") hardware: Int,
                            @Query("page") page: Int, @Query("pagesize") pageSize: Int,
                            @Query("lang") lang: String): ResponseResult<ReleaseNotesList>

    @GET
    @Streaming
    suspend fun downloadFile(@Url url: String): ResponseBody

    @POST("Device/PMFData")
    suspend fun uploadPMFData(@Body pmf: PmfUploadBean): ResponseResult<Any>

    companion object {
        /** The same cloud API as the older client's production server. */
        const val BASE_URL = "https://api.hearing.example/api/v1/"

        /** The one setting that points both clients elsewhere, e.g. at the stand-in in stubs/. */
        const val URL_PROPERTY = "hearingtest.api.url"

        private var api: Api? = null
        private var url: String? = null

        /** Built on first use, and again if the setting has since pointed elsewhere. */
        @JvmStatic
        fun get(): Api = synchronized(this) {
            val base = System.getProperty(URL_PROPERTY, BASE_URL)!!
            api.takeIf { url == base } ?: Retrofit.Builder()
                .baseUrl(base)
                .client(OkHttpClient.Builder().addInterceptor { chain ->
                    val token: String = SettingsDataStore.getDataSync("accessToken", "")
                    val request = chain.request()
                    chain.proceed(if (token.isEmpty()) request
                    else request.newBuilder().header("Authorization", "Bearer $token").build())
                }.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api::class.java).also { api = it; url = base }
        }
    }
}
