package com.welnotix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the cloud API that both clients talk to (net.Api in the main version, network/* in
 * the older one). It is an HTTP server on this machine (okhttp's MockWebServer) whose dispatcher
 * does the work in memory: accounts keyed by area code and phone, SMS codes (read with
 * {@link #smsCode}, as a user reads the SMS), tokens, records paged per user, settings, devices,
 * app and firmware versions, release notes and firmware files with their MD5.
 * <p>
 * Every known path answers HTTP 200 with {code, message, result}; the status is the body's code:
 * 200 ok, 400 bad request, 401 no or unknown token, 403 expired token, 404 not found or already
 * the latest version, 449 device bound to another account, 452 wrong SMS code, 453 SMS code
 * expired or never sent, 454 SMS code asked again within a minute, 455 a WeChat uid that no
 * account holds yet (bind a phone), 459 invalid phone number.
 * <p>
 * {@link #start()} starts it once and sets the system property {@link #URL_PROPERTY}, the one
 * setting that both clients read for their base URL.
 */
public final class CloudServer extends Dispatcher {
    public static final String URL_PROPERTY = "hearingtest.api.url";
    private static final String PREFIX = "/api/v1/";
    private static final long SMS_VALID_MS = 5 * 60_000L, SMS_RESEND_MS = 60_000L, TOKEN_LIFE_S = 7 * 24 * 3600L;
    /** countryCode, areaCode, English, simplified and traditional Chinese name, min and max length. */
    private static final String[][] AREAS = {
            {"CN", "+86", "China", "中国", "中國", "11", "11"},
            {"HK", "+852", "Hong Kong", "中国香港", "中國香港", "8", "8"},
            {"MO", "+853", "Macao", "中国澳门", "中國澳門", "8", "8"},
            {"TW", "+886", "Taiwan", "中国台湾", "中國台灣", "9", "10"},
            {"US", "+1", "United States", "美国", "美國", "10", "10"},
            {"GB", "+44", "United Kingdom", "英国", "英國", "10", "10"},
            {"SG", "+65", "Singapore", "新加坡", "新加坡", "8", "8"},
    };

    private static CloudServer instance;

    private final MockWebServer web = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Integer> inviteCodes = new HashMap<>();
    private final Map<String, Integer> deviceOwners = new HashMap<>();
    /** A third-party (WeChat) uid -> the account key (mobile) it is bound to. */
    private final Map<String, String> thirdUids = new HashMap<>();
    private final List<JsonObject> appReleases = new ArrayList<>();
    private final List<JsonObject> firmware = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextUserId = 1000, nextRecordId = 1;

    private static final class Account {
        int id;
        String mobile, role;
        long createdAt;
        JsonObject setting = new JsonObject();
        final List<JsonObject> records = new ArrayList<>();
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final List<Integer> patients = new ArrayList<>();
        final List<JsonObject> pmf = new ArrayList<>();
    }

    private static final class Sms {
        String code;
        int type;
        long sentAt;
    }

    private static final class Token {
        String mobile;
        long expiresAt;
    }

    private static final class Reply extends RuntimeException {
        final int code;

        Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts the server once per class loader and points both clients at it. */
    public static synchronized CloudServer start() {
        if (instance == null) {
            instance = new CloudServer();
            instance.web.setDispatcher(instance);
            try {
                instance.web.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(URL_PROPERTY, instance.baseUrl());
        return instance;
    }

    public String baseUrl() {
        return web.url(PREFIX).toString();
    }

    /** The last code texted to the number, as the user reads it; null if none was sent. */
    public synchronized String smsCode(String mobile) {
        Sms s = sms.get(key(mobile));
        return s == null ? null : s.code;
    }

    /** Lets every token of the account run out, as time would. */
    public synchronized void expireTokens(String mobile) {
        for (Token t : tokens.values()) {
            if (t.mobile.equals(key(mobile))) t.expiresAt = 0;
        }
    }

    /** Publishes an app release; clients with a lower version code are offered it. */
    public synchronized void publishApp(String product, int code, String version, boolean forceUpdate) {
        JsonObject r = new JsonObject();
        r.addProperty("product", product);
        r.addProperty("name", product);
        r.addProperty("version", version);
        r.addProperty("code", code);
        r.addProperty("forceUpdate", forceUpdate);
        r.addProperty("size", 0);
        r.addProperty("md5", "");
        r.addProperty("url", baseUrl() + "files/" + product + "-" + version + ".apk");
        r.addProperty("publishDate", System.currentTimeMillis() / 1000);
        r.addProperty("changeLog", "v" + version);
        appReleases.add(r);
    }

    /**
     * Publishes a firmware release for a product (hardware model) and hardware (pcb) version:
     * mcu, dsp and env are its part versions ("0.x"). The file is a tar of the mcu and dsp parts
     * (images that start with their length and name); the change log is "v<version>" and the log
     * rows, one a line.
     */
    public synchronized void publishFirmware(int product, int hardware, String mcu, String dsp, String env,
                                             String lang, String... logs) {
        String version = mcu.substring(2) + "." + dsp.substring(2) + "." + env.substring(2);
        String name = "firmware-" + product + "-" + hardware + "-" + version + ".tar";
        byte[] tar = tar("mcu_" + mcu + ".bin", "dsp_" + dsp + ".bin", version);
        files.put(name, tar);
        JsonObject notes = new JsonObject();
        JsonArray rows = new JsonArray();
        for (String log : logs) rows.add(log);
        notes.add("logs", rows);
        JsonObject r = new JsonObject();
        r.addProperty("product", product);
        r.addProperty("hardware", hardware);
        r.addProperty("mcu", mcu);
        r.addProperty("dsp", dsp);
        r.addProperty("env", env);
        r.addProperty("lang", lang);
        r.addProperty("name", name);
        r.addProperty("version", version);
        r.addProperty("forceUpdate", 0);
        r.addProperty("size", tar.length);
        r.addProperty("md5", md5(tar));
        r.addProperty("url", baseUrl() + "files/" + name);
        r.addProperty("publishDate", System.currentTimeMillis() / 1000 + firmware.size());
        r.addProperty("changeLog", "v" + version + "\r\n" + String.join("\r\n", logs));
        r.addProperty("notes", notes.toString());
        firmware.add(0, r);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? "" : url.encodedPath();
        if (!path.startsWith(PREFIX)) return new MockResponse().setResponseCode(404);
        path = path.substring(PREFIX.length());
        String body = request.getBody().readUtf8();
        Map<String, String> form = form(request, body);
        for (String name : url.queryParameterNames()) form.put(name, url.queryParameter(name));
        String route = request.getMethod() + " " + path;
        try {
            Object result = route(route, path, request, form, body);
            if (result instanceof byte[]) {
                return new MockResponse().setBody(new Buffer().write((byte[]) result))
                        .addHeader("Content-Type", "application/octet-stream");
            }
            if (result == NOT_FOUND) return new MockResponse().setResponseCode(404);
            return reply(200, "success", result);
        } catch (Reply r) {
            return reply(r.code, r.getMessage(), null);
        }
    }

    private static final Object NOT_FOUND = new Object();

    private Object route(String route, String path, RecordedRequest request, Map<String, String> form, String body) {
        String[] part = path.split("/");
        if (path.startsWith("files/")) {
            byte[] file = files.get(part[1]);
            return file == null ? NOT_FOUND : file;
        }
        switch (route) {
            case "GET Public/AreaCodes":
                return areaCodes(form.get("lang"));
            case "POST Account/SmsCode":
                return sendSms(form.get("mobile"), Integer.parseInt(form.getOrDefault("type", "1")));
            case "POST Account/SignIn":
                return signIn(form.get("mobile"), form.get("verifyCode"), form.get("role"), 0);
            case "POST Account/ThirdSignIn":
                String bound = thirdUids.get(form.get("uid"));
                if (bound == null || !accounts.containsKey(bound)) throw new Reply(455, "bind a phone number");
                return session(accounts.get(bound));
            case "POST Account/ThirdSignInPlus":
                JsonObject signedIn = signIn(form.get("mobile"), form.get("verifyCode"), form.get("role"), 2);
                thirdUids.put(form.get("uid"), key(form.get("mobile")));
                return signedIn;
            case "POST Public/Version":
                return appVersion(form);
            case "POST Public/FirmwareAll":
                return firmwareVersion(form);
            case "GET Public/FirmwareNotes":
                return firmwareNotes(form);
        }
        Account account = authorise(request);
        switch (route) {
            case "GET Account/Profile":
                return userBean(account, null);
            case "PUT Account/Profile":
                account.setting.addProperty("userName", form.get("name"));
                return userBean(account, null);
            case "DELETE Account/Profile":
                accounts.remove(account.mobile);
                tokens.values().removeIf(t -> t.mobile.equals(account.mobile));
                return null;
            case "POST Account/SignOut":
                tokens.remove(bearer(request));
                return null;
            case "GET Account/Setting":
                return account.setting;
            case "PUT Account/Setting":
                JsonObject setting = JsonParser.parseString(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : setting.entrySet()) account.setting.add(e.getKey(), e.getValue());
                return null;
            case "POST Account/Record":
                return addRecord(account, JsonParser.parseString(body).getAsJsonObject());
            case "POST Account/InviteCode":
                String code = String.valueOf(100000 + random.nextInt(900000));
                inviteCodes.put(code, account.id);
                return code;
            case "GET Account/BindUserList":
                List<JsonObject> patients = new ArrayList<>();
                for (Account p : accounts.values()) {
                    if (!account.patients.contains(p.id)) continue;
                    JsonObject bound = new JsonObject();
                    bound.addProperty("userId", p.id);
                    bound.addProperty("doctorId", account.id);
                    bound.addProperty("username", string(p.setting, "userName"));
                    bound.add("userSetting", p.setting);
                    patients.add(bound);
                }
                return page(patients, form);
            case "GET Device/Devices":
                return page(new ArrayList<>(account.devices.values()), form);
            case "POST Device/Device":
                return bindDevice(account, form);
            case "POST Device/PMFData":
                account.pmf.add(JsonParser.parseString(body).getAsJsonObject());
                return null;
        }
        if (route.startsWith("GET Account/Records/")) return records(account, part[2], form);
        if (route.startsWith("DELETE Account/Record/")) return deleteRecord(account, Integer.parseInt(part[2]));
        if (route.startsWith("DELETE Device/Device/")) {
            if (account.devices.remove(part[2]) == null) throw new Reply(404, "no such device");
            deviceOwners.remove(part[2]);
            return null;
        }
        if (route.startsWith("POST Account/BindUser/")) {
            Integer patient = inviteCodes.get(part[2]);
            if (patient == null) throw new Reply(404, "no such invite code");
            if (!account.patients.contains(patient)) account.patients.add(patient);
            return null;
        }
        return NOT_FOUND;
    }

    private Object areaCodes(String lang) {
        // the app's own language codes (AppLanguage.type): cn Simplified, tr Traditional Chinese, else English
        int column = "cn".equals(lang) ? 3 : "tr".equals(lang) ? 4 : 2;
        List<JsonObject> list = new ArrayList<>();
        for (String[] a : AREAS) {
            JsonObject o = new JsonObject();
            o.addProperty("countryCode", a[0]);
            o.addProperty("areaCode", a[1]);
            o.addProperty("country", a[column]);
            o.addProperty("minLen", Integer.parseInt(a[5]));
            o.addProperty("maxLen", Integer.parseInt(a[6]));
            list.add(o);
        }
        return page(list, new HashMap<>());
    }

    /** "+86 13800000000" and "86 13800000000" are the same account; an invalid number gives 459. */
    private static String key(String mobile) {
        String[] p = mobile == null ? new String[0] : mobile.trim().split("\\s+");
        if (p.length != 2) throw new Reply(459, "invalid phone number");
        String area = "+" + p[0].replace("+", "");
        for (String[] a : AREAS) {
            if (a[1].equals(area) && p[1].matches("\\d+")
                    && p[1].length() >= Integer.parseInt(a[5]) && p[1].length() <= Integer.parseInt(a[6])) {
                return area + " " + p[1];
            }
        }
        throw new Reply(459, "invalid phone number");
    }

    private Object sendSms(String mobile, int type) {
        String key = key(mobile);
        Sms last = sms.get(key);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < SMS_RESEND_MS) throw new Reply(454, "sms code sent too often");
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1_000_000));
        s.type = type;
        s.sentAt = now;
        sms.put(key, s);
        return null;
    }

    /** type 0 takes a code of any type; 2 only one texted with type 2 (binding a phone to a WeChat uid). */
    private JsonObject signIn(String mobile, String verifyCode, String role, int type) {
        String key = key(mobile);
        Sms s = sms.get(key);
        if (s == null || System.currentTimeMillis() - s.sentAt > SMS_VALID_MS || (type != 0 && s.type != type)) {
            throw new Reply(453, "sms code expired");
        }
        if (!s.code.equals(verifyCode)) throw new Reply(452, "wrong sms code");
        sms.remove(key);
        Account account = accounts.get(key);
        if (account == null) {
            account = new Account();
            account.id = nextUserId++;
            account.mobile = key;
            account.role = role == null || role.isEmpty() ? "user" : role;
            account.createdAt = System.currentTimeMillis() / 1000;
            for (String address : new String[]{"address", "address2", "address3", "address4"}) {
                account.setting.addProperty(address, "");
            }
            account.setting.addProperty("mobile", key);
            account.setting.addProperty("userName", key.substring(key.length() - 4));
            accounts.put(key, account);
        }
        return session(account);
    }

    /** Signs the account in: a new token, and the user bean with its oauth. */
    private JsonObject session(Account account) {
        String accessToken = new BigInteger(128, random).toString(16);
        Token t = new Token();
        t.mobile = account.mobile;
        t.expiresAt = System.currentTimeMillis() + TOKEN_LIFE_S * 1000;
        tokens.put(accessToken, t);
        JsonObject oauth = new JsonObject();
        oauth.addProperty("accessToken", accessToken);
        oauth.addProperty("refreshToken", new BigInteger(128, random).toString(16));
        oauth.addProperty("tokenType", "Bearer");
        oauth.addProperty("scope", account.role);
        oauth.addProperty("expiresIn", TOKEN_LIFE_S);
        return userBean(account, oauth);
    }

    private static String bearer(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    private Account authorise(RecordedRequest request) {
        Token t = tokens.get(bearer(request));
        if (t == null || !accounts.containsKey(t.mobile)) throw new Reply(401, "not signed in");
        if (t.expiresAt < System.currentTimeMillis()) throw new Reply(403, "token expired");
        return accounts.get(t.mobile);
    }

    private JsonObject userBean(Account a, JsonObject oauth) {
        JsonObject account = new JsonObject();
        account.addProperty("createdAt", a.createdAt);
        account.addProperty("email", "");
        account.addProperty("id", a.id);
        JsonArray roles = new JsonArray();
        roles.add(a.role);
        account.add("roles", roles);
        account.addProperty("status", 1);
        account.addProperty("userName", string(a.setting, "userName"));
        JsonObject info = new JsonObject();
        info.addProperty("mobile", a.mobile);
        JsonObject bean = new JsonObject();
        if (oauth != null) bean.add("oauth", oauth);
        bean.add("account", account);
        bean.add("info", info);
        bean.add("setting", a.setting);
        return bean;
    }

    private Object addRecord(Account account, JsonObject record) {
        record.addProperty("id", nextRecordId++);
        record.addProperty("uid", account.id);
        // the server dates the record by its test's start (starttime) unless startAt is given
        JsonElement startAt = record.get("startAt"), starttime = record.get("starttime");
        if ((startAt == null || startAt.getAsLong() == 0) && starttime != null) record.add("startAt", starttime);
        JsonObject item = new JsonObject();
        item.addProperty("createAt", System.currentTimeMillis() / 1000);
        item.addProperty("doctorId", 0);
        item.addProperty("userId", account.id);
        item.add("testData", record);
        account.records.add(0, item);
        return record;
    }

    /** uid "0" is the caller; another uid must be a patient bound to the caller. */
    private Object records(Account account, String uid, Map<String, String> form) {
        Account owner = account;
        if (!uid.equals("0")) {
            owner = null;
            for (Account a : accounts.values()) {
                if (String.valueOf(a.id).equals(uid) && (a == account || account.patients.contains(a.id))) owner = a;
            }
            if (owner == null) throw new Reply(404, "no such user");
        }
        int type = Integer.parseInt(form.getOrDefault("type", "0"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : owner.records) {
            if (type == 0 || item.getAsJsonObject("testData").get("type").getAsInt() == type) list.add(item);
        }
        return page(list, form);
    }

    private Object deleteRecord(Account account, int id) {
        for (JsonObject item : account.records) {
            if (item.getAsJsonObject("testData").get("id").getAsInt() == id) {
                account.records.remove(item);
                return item;
            }
        }
        throw new Reply(404, "no such record");
    }

    private Object bindDevice(Account account, Map<String, String> form) {
        String uuid = form.get("uuid");
        if (uuid == null || uuid.isEmpty()) throw new Reply(400, "no uuid");
        Integer owner = deviceOwners.get(uuid);
        if (owner != null && owner != account.id) throw new Reply(449, "device bound to another account");
        deviceOwners.put(uuid, account.id);
        JsonObject device = new JsonObject();
        device.addProperty("uuid", uuid);
        device.addProperty("model", form.get("model"));
        device.addProperty("name", form.get("name"));
        account.devices.put(uuid, device);
        JsonObject result = new JsonObject();
        result.addProperty("uuid", uuid);
        result.addProperty("name", form.get("name"));
        result.add("device", device);
        return result;
    }

    /** 404 when the client's code is not below the newest release of its product and os. */
    private Object appVersion(Map<String, String> form) {
        JsonObject newest = null;
        for (JsonObject r : appReleases) {
            if (r.get("product").getAsString().equals(form.get("product"))
                    && (newest == null || r.get("code").getAsInt() > newest.get("code").getAsInt())) newest = r;
        }
        if (newest == null || newest.get("code").getAsInt() <= Integer.parseInt(form.getOrDefault("code", "0"))) {
            throw new Reply(404, "latest version");
        }
        return newest;
    }

    /** 404 when each of mcu, dsp and env is at least the newest release's. */
    private Object firmwareVersion(Map<String, String> form) {
        for (JsonObject r : firmware) {
            if (!matches(r, form)) continue;
            if (older(form.get("mcu"), r, "mcu") || older(form.get("dsp"), r, "dsp") || older(form.get("env"), r, "env")) {
                return r;
            }
            break;
        }
        throw new Reply(404, "latest version");
    }

    /** Newest first, each change log as {"logs":[...]}; page and pagesize 0 give all of them. */
    private Object firmwareNotes(Map<String, String> form) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : firmware) {
            if (!matches(r, form)) continue;
            JsonObject note = new JsonObject();
            for (String name : new String[]{"lang", "name", "version", "publishDate"}) note.add(name, r.get(name));
            note.add("changeLog", r.get("notes"));
            list.add(note);
        }
        return page(list, form);
    }

    private static boolean matches(JsonObject r, Map<String, String> form) {
        return r.get("product").getAsString().equals(form.get("product"))
                && r.get("hardware").getAsString().equals(form.get("hardware"));
    }

    private static boolean older(String client, JsonObject r, String part) {
        return Double.parseDouble(client == null ? "0" : client) < Double.parseDouble(r.get(part).getAsString());
    }

    /** Pages count from 0; a pagesize (or pageSize) of 0 or none puts everything on one page. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> form) {
        int page = Integer.parseInt(form.getOrDefault("page", "0"));
        int size = Integer.parseInt(form.getOrDefault("pagesize", form.getOrDefault("pageSize", "0")));
        if (size <= 0) size = Math.max(all.size(), 1);
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) list.add(all.get(i));
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.addProperty("pages", (all.size() + size - 1) / size);
        result.addProperty("pagesize", size);
        result.addProperty("page", page);
        result.add("list", list);
        return result;
    }

    private MockResponse reply(int code, String message, Object result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("result", gson.toJsonTree(result));
        return new MockResponse().setBody(reply.toString()).addHeader("Content-Type", "application/json; charset=utf-8");
    }

    private static Map<String, String> form(RecordedRequest request, String body) {
        Map<String, String> form = new HashMap<>();
        String type = request.getHeader("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
            if (type != null && type.startsWith("application/json") && body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) form.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] tar(String mcuName, String dspName, String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
            for (String name : new String[]{mcuName, dspName}) {
                byte[] data = new byte[4096];
                byte[] seed = (name + version).getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < data.length; i++) data[i] = (byte) (seed[i % seed.length] + i);
                // the image header the device reads: its length (4 bytes LE), then its part name
                for (int i = 0; i < 4; i++) data[i] = (byte) (data.length >> (8 * i));
                byte[] title = name.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(title, 0, data, 4, title.length);
                TarArchiveEntry entry = new TarArchiveEntry(name);
                entry.setSize(data.length);
                tar.putArchiveEntry(entry);
                tar.write(data);
                tar.closeArchiveEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
