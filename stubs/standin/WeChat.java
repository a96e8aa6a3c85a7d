/*
 * Stand-in WeChat, a plain stand-in for the WeChat app and its sign-in API (a sign-in service, not rebuilt).
 * install() puts it on the Robolectric phone as the served SDK (wechat-sdk-android) finds WeChat: the package,
 * signature and supported API level are read from the SDK at run time. The SDK's requests arrive as the
 * activities it starts; a sign-in request (SendAuth.Req) is answered as WeChat does, through the SDK's own
 * message channel with WeChat as the sender: consent gives a one-time code, cancel and refusal their error
 * codes. Requests that the SDK hands to WeChat's content provider (such as the customer-service chat) are
 * kept in `received`. Its API (oauth2/access_token, userinfo) is served on this machine from the codes and
 * tokens it issued; the setting hearingtest.wechat.url points the app's WechatService at it.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;

public final class WeChat extends Dispatcher {
    public static final String URL_PROPERTY = "hearingtest.wechat.url";
    private static final long TOKEN_LIFE_S = 7200;
    private static WeChat instance;

    private final MockWebServer web = new MockWebServer();
    private final SecureRandom random = new SecureRandom();
    private final String packageName = (String) sdk(ConstantsAPI.WXApp.class, "WXAPP_PACKAGE_NAME");
    private final Map<String, String[]> codes = new HashMap<>();   // code -> {appid, openid}
    private final Map<String, String> tokens = new HashMap<>();    // access token -> openid
    private final Map<String, String> openIds = new HashMap<>();   // appid + user -> openid
    private final Map<String, String> users = new HashMap<>();     // openid -> user
    private Application phone;
    /** The WeChat account signed in on the phone, by its nickname. */
    public String user;
    /** Each query that reached WeChat's content provider: its path, then its arguments. */
    public final List<List<String>> received = new CopyOnWriteArrayList<>();

    /** Installs WeChat on this phone with the user signed in, and starts its API once. */
    public static synchronized WeChat install(Application phone, String user) {
        if (instance == null) {
            instance = new WeChat();
            instance.web.setDispatcher(instance);
            try {
                instance.web.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(URL_PROPERTY, instance.web.url("/sns/").toString());
        instance.phone = phone;
        instance.user = user;
        instance.received.clear();
        PackageInfo info = new PackageInfo();
        info.packageName = instance.packageName;
        info.signatures = new Signature[]{new Signature((String) sdk(type("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = instance.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportedApi());
        shadowOf(phone.getPackageManager()).installPackage(info);
        ShadowContentResolver.registerProviderInternal("com.tencent.mm.sdk.comm.provider", instance.new Provider());
        return instance;
    }

    /** The user agrees: the app gets a code for the user's openid. */
    public Intent consent() {
        return answer(BaseResp.ErrCode.ERR_OK);
    }

    public Intent cancel() {
        return answer(BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    public Intent refuse() {
        return answer(BaseResp.ErrCode.ERR_AUTH_DENIED);
    }

    /** The last request the app sent to WeChat (null if the last screen it started is not WeChat's), taken. */
    private Intent takeRequest() {
        ShadowApplication app = shadowOf(phone);
        Intent next = app.peekNextStartedActivity();
        if (next == null || next.getComponent() == null || !packageName.equals(next.getComponent().getPackageName())) return null;
        return app.getNextStartedActivity();
    }

    /** Answers the app's sign-in request; the intent the SDK writes for the app's WXEntryActivity is returned. */
    private synchronized Intent answer(int errCode) {
        Intent request = takeRequest();
        SendAuth.Req req = request == null ? null : new SendAuth.Req(request.getExtras());
        if (req == null || !req.checkArgs()) throw new IllegalStateException("no sign-in request for WeChat");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        resp.state = req.state;
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            String appId = Uri.parse(request.getStringExtra(ConstantsAPI.CONTENT)).getQueryParameter("appid");
            resp.code = secret();
            codes.put(resp.code, new String[]{appId, openIds.computeIfAbsent(appId + "\n" + user, k -> secret())});
            users.put(codes.get(resp.code)[1], user);
        }
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra(ConstantsAPI.APP_PACKAGE);
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(new ContextWrapper(phone) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        }, args);
        return shadowOf(phone).getNextStartedActivity();
    }

    /** WeChat's provider: it takes the request and answers with no cursor. */
    private final class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> request = new ArrayList<>(List.of(uri.getLastPathSegment()));
            if (args != null) request.addAll(Arrays.asList(args));
            received.add(request);
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? "" : url.encodedPath();
        JsonObject reply = new JsonObject();
        if (path.endsWith("/oauth2/access_token")) {
            String[] issued = codes.remove(String.valueOf(url.queryParameter("code")));
            if (issued == null || !issued[0].equals(url.queryParameter("appid"))) return refused("invalid code");
            String token = secret();
            tokens.put(token, issued[1]);
            reply.addProperty("access_token", token);
            reply.addProperty("expires_in", TOKEN_LIFE_S);
            reply.addProperty("refresh_token", secret());
            reply.addProperty("openid", issued[1]);
            reply.addProperty("scope", "snsapi_userinfo");
        } else if (path.endsWith("/userinfo")) {
            String openId = tokens.get(String.valueOf(url.queryParameter("access_token")));
            if (openId == null || !openId.equals(url.queryParameter("openid"))) return refused("invalid access_token");
            reply.addProperty("openid", openId);
            reply.addProperty("nickname", users.get(openId));
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setBody(reply.toString()).addHeader("Content-Type", "application/json");
    }

    private static MockResponse refused(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errmsg", message);
        return new MockResponse().setResponseCode(401).setBody(reply.toString());
    }

    private String secret() {
        return new BigInteger(128, random).toString(16);
    }

    /** The highest API level the SDK names: this WeChat supports all that the SDK can ask for. */
    private static int supportedApi() {
        int level = 0;
        for (Field field : Build.class.getFields()) {
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
                level = Math.max(level, (int) sdk(Build.class, field.getName()));
            }
        }
        return level;
    }

    private static Class<?> type(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A static field of the SDK, read at run time. */
    private static Object sdk(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
