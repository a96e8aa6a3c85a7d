package com.welnotix.hearingtest;

import com.welnotix.hearingtest.utils.SettingsDataStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonParser;
import com.welnotix.stub.server.CloudServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the app from its launcher intent as Android would, follows
 * each screen it opens and saves a screenshot of every screen under target/start/. The system
 * property start.user is "new" (no saved token) or "loggedin" (signed in at the cloud stand-in, whose
 * token is saved where the app keeps it). The stand-in server is up for both.
 *
 *   mvn -B -o test -Dtest=StartRun -Dstart.user=new
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private static final int MAX_SCREENS = 4;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start();
        // the screens bind the send service: Robolectric hands it over as Android would
        Intent send = new Intent(app, SendService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(send, send.getComponent(),
                Robolectric.buildService(SendService.class, send).create().get().onBind(send));
        String user = System.getProperty("start.user", "new");
        if (user.equals("loggedin")) {
            SettingsDataStore.INSTANCE.putDataSync("accessToken", signIn(server, "+86 13800000000"));
        }
        List<String> screens = run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()),
                new File("target/start/" + user));
        System.out.println("start (" + user + "): " + screens);
        // after the splash: the agreement page for a new user; the product types for a signed-in one with no stored device
        assertEquals(List.of("SplashActivity", user.equals("loggedin") ? "ProductTypeActivity" : "AgreementActivity"),
                screens.subList(0, Math.min(2, screens.size())));
    }

    /** Starts the intent's activity and each one it goes on to, saving a PNG of each. */
    static List<String> run(Intent intent, File dir) throws Exception {
        assertNotNull("no launcher activity", intent);
        dir.mkdirs();
        List<String> screens = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // a system screen (the product types' permission request) has no component: the run ends there
        while (intent != null && intent.getComponent() != null && screens.size() < MAX_SCREENS) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            screens.add(type.getSimpleName());
            save(controller.get(), new File(dir, screens.size() + "-" + type.getSimpleName() + ".png"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(app).getNextStartedActivity();
        }
        return screens;
    }

    /** Signs in at the stand-in as a user does: asks for a code, reads the SMS, sends it back. */
    static String signIn(CloudServer server, String mobile) throws IOException {
        OkHttpClient client = new OkHttpClient();
        post(client, server.baseUrl() + "Account/SmsCode", new FormBody.Builder().add("mobile", mobile).add("type", "1").build());
        String reply = post(client, server.baseUrl() + "Account/SignIn", new FormBody.Builder().add("mobile", mobile)
                .add("verifyCode", server.smsCode(mobile)).add("role", "user").add("content", "").build());
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result")
                .getAsJsonObject("oauth").get("accessToken").getAsString();
    }

    private static String post(OkHttpClient client, String url, FormBody form) throws IOException {
        try (okhttp3.Response response = client.newCall(new Request.Builder().url(url).post(form).build()).execute()) {
            return response.body().string();
        }
    }

    static void save(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
