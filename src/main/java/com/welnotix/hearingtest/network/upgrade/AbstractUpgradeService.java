/*
 * Declares the Retrofit endpoints that ask the server whether a newer app, firmware or environment
 * version is available. Each method posts form-encoded fields and returns an RxJava Observable
 * that emits a DataResponse wrapping either an AppUpgradeResponseBean or a
 * FirmwareUpgradeResponseBean. UpgradeService gets an implementation through its base class,
 * subscribes to these calls and turns the response codes into events.
 */
package com.welnotix.hearingtest.network.upgrade;

import com.welnotix.hearingtest.network.DataResponse;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AbstractUpgradeService {
    /**
     * The app check sends product as a string and os and code as ints.
     */
    @FormUrlEncoded
    @POST("Public/Version")
    Observable<DataResponse<AppUpgradeResponseBean>> checkAppUpgradeStatus(@Field("product") String product,
                                                                    @Field("os") int os,
                                                                    @Field("code") int code);

    /**
     * This per-unit firmware check also sends the serial number, under the key sn.
     */
    @FormUrlEncoded
    @POST("Public/Firmware")
    Observable<DataResponse<FirmwareUpgradeResponseBean>> checkFirmwareUpgradeStatus(@Field("product") String product,
                                                                              @Field("hardware") String hardware,
                                                                              @Field("sn") String sn,
                                                                              @Field("code") int code);
    /**
     * Unlike the two checks above, product and hardware go out as ints here, next to separate mcu,
     * dsp and env version strings.
     */
    @FormUrlEncoded
    @POST("Public/FirmwareAll")
    Observable<DataResponse<FirmwareUpgradeResponseBean>> checkFirmwareAllUpgradeState(@Field("product") int product,
                                                                                @Field("hardware") int hardware,
                                                                                @Field("mcu") String mcu,
                                                                                @Field("dsp") String dsp,
                                                                                @Field("env") String env);

    /**
     * This check takes the same int product and hardware as the combined check, but sends only the
     * env string.
     */
    @FormUrlEncoded
    @POST("Public/FirmwareEnv")
    Observable<DataResponse<FirmwareUpgradeResponseBean>> checkFirmwareEnvUpgradeState(@Field("product") int product,
                                                                                @Field("hardware") int hardware,
                                                                                @Field("env") String env);
}
