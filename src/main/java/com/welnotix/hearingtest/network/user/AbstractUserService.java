package com.welnotix.hearingtest.network.user;

import com.welnotix.hearingtest.network.DataResponse;
import com.welnotix.hearingtest.network.PageResponse;
import com.welnotix.hearingtest.network.Response;

import e.c_2;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for accounts, devices and test records; the annotation strings, not the Java
 * parameter names, set the keys sent.
 */
public interface AbstractUserService {
    @FormUrlEncoded
    @POST("Account/SignIn")
    c_2<DataResponse<UserBean>> login(@Field("mobile") String mobile,
                                      @Field("verifyCode") String verifyCode,
                                      @Field("role") String role,
                                      @Field("content") String content);

    @FormUrlEncoded
    @POST("Account/SmsCode")
    c_2<DataResponse<String>> requestVerificationCode(@Field("mobile") String mobile, @Field("type") int type);

    @POST("Account/SignOut")
    c_2<Response> logout();

    @FormUrlEncoded
    @POST("Device/Device")
    c_2<DataResponse<DeviceResponseBean>> bindDevice(@Field("uuid") String uuid, @Field("model") String model, @Field("name") String name);

    @FormUrlEncoded
    @PUT("Account/PushToken")
    c_2<Response> updatePushToken(@Field("uuid") String uuid, @Field("token") String token, @Field("type") String type);

    @FormUrlEncoded
    @PUT("Account/Profile")
    c_2<DataResponse<UserBean>> updateUserProfile(@Field("name") String name);

    @GET("Account/Profile")
    c_2<DataResponse<UserBean>> fetchUserProfile();

    @GET("Device/Devices")
    c_2<PageResponse<UserBean.DeviceBean>> fetchDevices(@Query("status") int status, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The setting object is serialized by the converter into the request body, not into form
     * fields.
     */
    @PUT("Account/Setting")
    c_2<Response> updateUserSetting(@Body UserBean.Setting beanSetting);

    @GET("Account/Setting")
    c_2<DataResponse<UserBean.Setting>> fetchUserSetting();

    /**
     * uuid is placed in the path, so Retrofit URL-escapes it.
     */
    @DELETE("Device/Device/{uuid}")
    c_2<Response> deleteDevice(@Path("uuid") String uuid);

    @POST("Account/Record")
    c_2<DataResponse<RecordBean>> uploadRecord(@Body RecordBean recordBean);

    /**
     * Same path as fetchRecordsPerPage, but sends no page or pagesize query.
     */
    @GET("Account/Records/{uid}")
    c_2<PageResponse<RecordResponseBean>> fetchRecords(@Path("uid") String uId,
                                                       @Query("type") int type);

    @DELETE("Account/Record/{id}")
    c_2<DataResponse<RecordResponseBean>> deleteRecord(@Path("id") int id);

    /**
     * The page-size key is lowercase "pagesize" here but "pageSize" in fetchDevices and
     * fetchBindUserList; each must match what the server reads.
     */
    @GET("Account/Records/{uid}")
    c_2<PageResponse<RecordResponseBean>> fetchRecordsPerPage(@Path("uid") String uid,
                                                              @Query("type") int type,
                                                              @Query("page") int page,
                                                              @Query("pagesize") int pageSize);

    @POST("Account/BindUser/{shareid}")
    c_2<Response> bindUser(@Path("shareid") String shareId);

    @GET("Account/BindUserList")
    c_2<PageResponse<BindPatientBean>> fetchBindUserList(@Query("page") int page, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("Account/ThirdSignIn")
    c_2<DataResponse<UserBean>> socialLogin(@Field("uid") String uid,
                                            @Field("name") String name,
                                            @Field("email") String email,
                                            @Field("type") int type,
                                            @Field("accessToken") String accessToken,
                                            @Field("expiration") long expiration,
                                            @Field("appid") String client);

    /**
     * Takes socialLogin's fields plus mobile, role and verifyCode; the Java names client and phone
     * go out as appid and mobile.
     */
    @FormUrlEncoded
    @POST("Account/ThirdSignInPlus")
    c_2<DataResponse<UserBean>> socialLoginBindPhone(@Field("uid") String uid,
                                                     @Field("name") String name,
                                                     @Field("email") String email,
                                                     @Field("type") int type,
                                                     @Field("accessToken") String accessToken,
                                                     @Field("expiration") long expiration,
                                                     @Field("appid") String client,
                                                     @Field("mobile") String phone,
                                                     @Field("role") String role,
                                                     @Field("verifyCode") String verifyCode);

    @POST("Account/InviteCode")
    c_2<DataResponse<String>> fetchInviteCode();

    @FormUrlEncoded
    @POST("Account/RefreshToken/{token}")
    c_2<DataResponse<UserBean.OAuth>> getRefreshToken(@Field("token") String token);
}
