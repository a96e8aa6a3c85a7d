/*
 * Builds and caches the Retrofit client that services of type T use. getService creates one proxy
 * through getRetrofit, which builds Retrofit once per instance with Gson conversion, RxJava call
 * adapters and the OkHttp client from getClient. That client first runs an application interceptor
 * that adds the getHeaders values and Connection: close to every request. It then runs the network
 * interceptor TokenInterceptor, which adds a Bearer token read from SettingsDataStore. The static
 * newToken is shared by all instances and is filled by the refresh callback in getNewToken.
 */
package com.welnotix.hearingtest.network;

import com.welnotix.hearingtest.utils.SettingsDataStore;
import com.google.gson.Gson;
import com.welnotix.hearingtest.network.user.AbstractUserService;
import com.welnotix.hearingtest.network.user.UserBean;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.LocaleHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AbstractService<T> {

    /**
     * getBaseUrl picks between these. isTestEnv is false and never set here, so production is
     * used, unless the system property "hearingtest.api.url" (read by net.Api too) names another
     * server, such as the stand-in in stubs/.
     */
    private static String PRODUCTION_SERVER = "https://api.hearing.example/api/v1/";
    private static String TEST_SERVER = "https://test.hearing.example/api/v1/";
    /**
     * Shared across all instances; assigned only in the onNext callback of getNewToken.
     */
    private static String newToken;

    private T mService;
    private Retrofit mRetrofit;
    private static boolean isTestEnv = false;

    /**
     * In this class it is read only when Retrofit is first built, so changing the property
     * afterwards does not affect an existing instance.
     */
    protected String getBaseUrl() {
        return System.getProperty("hearingtest.api.url", isTestEnv ? TEST_SERVER : PRODUCTION_SERVER);
    }

    /**
     * The values are fixed except App-Language. getClient reads these once when it builds the
     * client, so a later change of system language does not reach requests sent through a cached
     * client.
     */
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("App-Key", "1234567890");
        headers.put("App-OS", "2");
        headers.put("App-OS-Model", "Android");
        headers.put("App-OS-SDK", "Android SDK");
        headers.put("App-OS-Release", "test");
        headers.put("App-Package-Name", "test");
        headers.put("App-Version-Name", "1.0.0");
        headers.put("App-Version-Code", "180907");
        headers.put("App-Install-Time", "0");
        headers.put("App-Language", LocaleHelper.getSystemLanguage());
        headers.put("App-Channel", "test");
        return headers;
    }

    /**
     * Discards every message it receives.
     */
    public class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
        }
    }

    public class StatusCodeInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request request = chain.request();
            Response response = chain.proceed(request);
            Gson gu = new Gson();

            com.welnotix.hearingtest.network.Response r = gu.fromJson(response.body().string(),
                    com.welnotix.hearingtest.network.Response.class);
            String s = "error code is" + r.getCode();

            return response;
        }
    }

    /**
     * Added as a network interceptor, so it runs after the application interceptor in getClient
     * and sees the request with the fixed headers already set.
     */
    public final class TokenInterceptor implements Interceptor {
        private static final String TAG = "TokenInterceptor";
        private String token;
        private static final String USER_TOKEN = "Authorization";

        public TokenInterceptor() {
            token = SettingsDataStore.INSTANCE.getDataSync("accessToken", "");
            String s = "token when init" + token;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request request = chain.request();

            // Read again on each request, so a token saved after this interceptor was built is
            // still used.
            token = SettingsDataStore.INSTANCE.getDataSync("accessToken", "");
            String s = "intercept token:" + token;
            // Adds the header only when a token is stored and the request has no Authorization
            // header yet, so a header set by the caller takes precedence; with an empty token the
            // request goes out unchanged.
            if (!token.isEmpty() && token != null && request.header(USER_TOKEN) == null) {
                Request.Builder builder = request.newBuilder();
                builder.header(USER_TOKEN, "Bearer " + token);
                Response r = chain.proceed(builder.build());
                return r;
            } else {
                return chain.proceed(request);
            }
        }
    }

    private OkHttpClient getClient() {

        // Computed once per client and captured by the interceptor lambda below.
        final Map<String, String> headers = getHeaders();

        ConnectionSpec.Builder connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
        connectionSpec.tlsVersions(TlsVersion.TLS_1_1);
        connectionSpec.tlsVersions(TlsVersion.TLS_1_2);
        connectionSpec.cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256);
        connectionSpec.build();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new TokenInterceptor())
                .addInterceptor(chain -> {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    if (headers != null && headers.size() > 0) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            // addHeader appends rather than replaces, so a request that already
                            // carries one of these names ends up with two values.
                            requestBuilder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    requestBuilder.addHeader("Connection", "close");
                    Request request = requestBuilder.build();
                    long t1 = System.nanoTime();

                    String.format("%s on %n%s", request.url(), request.headers());
                    Response response = chain.proceed(request);
                    long t2 = System.nanoTime();

                    // Copies up to 1 MiB (1,048,576 bytes) of the body without consuming it, so
                    // Retrofit can still read the full response afterwards.
                    ResponseBody responseBody = response.peekBody(1024 * 1024);
                    String.format("[%s] %n返回json:【%s】 %.1fms%n%s",
                            response.request().url(),
                            responseBody.string(),
                            (t2 - t1) / 1e6d,
                            response.headers());
                    return response;
                })
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * Reads the stored refresh token and requests a new one on the io scheduler. On a successful
     * response with a result, it saves the result's refresh token to both newToken and the
     * preference, and it returns the current value of the static newToken.
     */
    private String getNewToken() {

        Retrofit retrofit = getRetrofit();
        AbstractUserService userService = retrofit.create(AbstractUserService.class);


        String accessToken = CommonUtils.getPref("refreshToken");
        // With a null notifier, a failure only sets the subscriber's error field and prints the
        // stack trace; no CONNECTION_ERROR event is sent.
        userService.getRefreshToken(accessToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterSubscriber<DataResponse<UserBean.OAuth>>(null) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
            }

            @Override
            public void onNext(DataResponse<UserBean.OAuth> oAuthDataResponse) {
                if (oAuthDataResponse.isSuccess()) {
                    String s = "onNext, code:" + oAuthDataResponse.getCode();
                    UserBean.OAuth result = oAuthDataResponse.getResult();
                    if (result != null) {
                        newToken = result.getRefreshToken();
                        CommonUtils.savePref("refreshToken", result.getRefreshToken());
                    }
                } else {
                    oAuthDataResponse.getCode();
                }
            }
        });

        return newToken;
    }

    private boolean isTokenExpired(Response response) {
        String s = response.code() + "---------------------";
        // Only HTTP 403 counts as an expired token; 401 and every other code return false.
        if (response.code() == 403) {
            return true;
        }
        return false;
    }

    private Retrofit getRetrofit() {
        // Built once per instance and reused afterwards, so the base URL and client settings are
        // fixed at first use.
        if (null == mRetrofit) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            OkHttpClient client = getClient();
            if (null != client) {
                builder.client(client);
            }
            mRetrofit = builder.build();
        }
        return mRetrofit;
    }

    /**
     * The proxy is cached on the first call, and later calls return it whatever clazz they pass,
     * so each instance serves a single interface.
     */
    protected T getService(Class<T> clazz) {
        if (null == mService) {
            Retrofit retrofit = getRetrofit();
            mService = retrofit.create(clazz);
        }
        return mService;
    }

}
