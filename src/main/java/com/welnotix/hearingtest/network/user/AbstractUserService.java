/*
 * Declares the Retrofit endpoints for accounts, devices, test records and linked users. Calls that
 * send simple values are form-encoded, while settings and records travel as whole objects in the
 * request body. List calls return a PageResponse driven by page and page-size query values. Every
 * method returns an RxJava Observable, so no request is made until something subscribes.
 */
package com.welnotix.hearingtest.network.user;

import com.welnotix.hearingtest.network.DataResponse;
import com.welnotix.hearingtest.network.PageResponse;
import com.welnotix.hearingtest.network.Response;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AbstractUserService {
    /**
     * Phone sign-in sends mobile plus the verifyCode obtained through requestVerificationCode,
     * together with the role and content strings.
     */
    @FormUrlEncoded
    @POST("Account/SignIn")
    Observable<DataResponse<UserBean>> login(@Field("mobile") String mobile,
                                      @Field("verifyCode") String verifyCode,
                                      @Field("role") String role,
                                      @Field("content") String content);

    @FormUrlEncoded
    @POST("Account/SmsCode")
    Observable<DataResponse<String>> requestVerificationCode(@Field("mobile") String mobile, @Field("type") int type);

    @POST("Account/SignOut")
    Observable<Response> logout();

    /**
     * Registers a device by uuid; the reply is a DeviceResponseBean holding the uuid, the name and
     * a nested DeviceBean.
     */
    @FormUrlEncoded
    @POST("Device/Device")
    Observable<DataResponse<DeviceResponseBean>> bindDevice(@Field("uuid") String uuid, @Field("model") String model, @Field("name") String name);

    /**
     * Uses a PUT with a form body rather than a POST, and the push token's type is sent as a
     * string.
     */
    @FormUrlEncoded
    @PUT("Account/PushToken")
    Observable<Response> updatePushToken(@Field("uuid") String uuid, @Field("token") String token, @Field("type") String type);

    @FormUrlEncoded
    @PUT("Account/Profile")
    Observable<DataResponse<UserBean>> updateUserProfile(@Field("name") String name);

    @GET("Account/Profile")
    Observable<DataResponse<UserBean>> fetchUserProfile();

    /**
     * The first of the paged lists; the page size goes out under the key pageSize.
     */
    @GET("Device/Devices")
    Observable<PageResponse<UserBean.DeviceBean>> fetchDevices(@Query("status") int status, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The whole Setting object is serialized as the request body, not as form fields.
     */
    @PUT("Account/Setting")
    Observable<Response> updateUserSetting(@Body UserBean.Setting beanSetting);

    @GET("Account/Setting")
    Observable<DataResponse<UserBean.Setting>> fetchUserSetting();

    @DELETE("Device/Device/{uuid}")
    Observable<Response> deleteDevice(@Path("uuid") String uuid);

    /**
     * Sends the full RecordBean, including its nested TestData, as the body, and gets back a
     * RecordBean wrapped in a DataResponse.
     */
    @POST("Account/Record")
    Observable<DataResponse<RecordBean>> uploadRecord(@Body RecordBean recordBean);

    /**
     * Uses the same path as fetchRecordsPerPage but sends only the type filter, with no page
     * values.
     */
    @GET("Account/Records/{uid}")
    Observable<PageResponse<RecordResponseBean>> fetchRecords(@Path("uid") String uId,
                                                       @Query("type") int type);

    @DELETE("Account/Record/{id}")
    Observable<DataResponse<RecordResponseBean>> deleteRecord(@Path("id") int id);

    /**
     * The paged variant of fetchRecords; here the page size key is spelled pagesize, in lower
     * case.
     */
    @GET("Account/Records/{uid}")
    Observable<PageResponse<RecordResponseBean>> fetchRecordsPerPage(@Path("uid") String uid,
                                                              @Query("type") int type,
                                                              @Query("page") int page,
                                                              @Query("pagesize") int pageSize);

    /**
     * The share id is placed in the URL path, and nothing is sent in the body.
     */
    @POST("Account/BindUser/{shareid}")
    Observable<Response> bindUser(@Path("shareid") String shareId);

    @GET("Account/BindUserList")
    Observable<PageResponse<BindPatientBean>> fetchBindUserList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Third-party sign-in; the client argument goes out under the key appid, and expiration is
     * sent as a long.
     */
    @FormUrlEncoded
    @POST("Account/ThirdSignIn")
    Observable<DataResponse<UserBean>> socialLogin(@Field("uid") String uid,
                                            @Field("name") String name,
                                            @Field("email") String email,
                                            @Field("type") int type,
                                            @Field("accessToken") String accessToken,
                                            @Field("expiration") long expiration,
                                            @Field("appid") String client);

    /**
     * Takes the same fields as socialLogin plus mobile, role and verifyCode, so a phone number is
     * sent along with the third-party sign-in.
     */
    @FormUrlEncoded
    @POST("Account/ThirdSignInPlus")
    Observable<DataResponse<UserBean>> socialLoginBindPhone(@Field("uid") String uid,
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
    Observable<DataResponse<String>> fetchInviteCode();

    @FormUrlEncoded
    @POST("Account/RefreshToken/{token}")
    Observable<DataResponse<UserBean.OAuth>> getRefreshToken(@Field("token") String token);
}
