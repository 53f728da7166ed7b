/*
 * Stand-in for the app's backend server (not the real one): a small local HTTP server for runs and
 * tests. It answers the welcome and login screens' paths, whatever the host, from the data in
 * /server/data.json, and keeps changes (passwords, sessions, codes) in memory while it runs.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    /** intend codes the app acts on. */
    static final int LOGIN_EXPIRED = 10000;
    static final int SAME_NAME = 10001;
    static final int WRONG_ACCOUNT = 10017;
    /** Plain failure: the app only shows error_msg. */
    static final int PLAIN = 0;

    private interface Route {
        Reply handle(Map<String, String> p) throws IOException;
    }

    private static final class Reply {
        final int http;
        final String type;
        final byte[] body;

        Reply(int http, String type, byte[] body) {
            this.http = http;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer http;
    private JsonObject data;
    private final List<JsonObject> teachers = new ArrayList<>();
    /** School id to {school, province, city, county (null for a city without counties)}. */
    private final Map<String, JsonObject[]> schools = new LinkedHashMap<>();
    private final Set<String> loggedOutTokens = new HashSet<>();
    private final Map<String, String> captchaCodes = new HashMap<>();
    private String lastCaptchaToken;
    /** captcha_key to the phone it was checked for. */
    private final Map<String, String> captchaKeys = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Map<String, String>> registrations = new ArrayList<>();
    /** uid to the ids of the recommended items the teacher marked as not wanted. */
    private final Map<String, Set<String>> markedItems = new HashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Random random = new Random();

    private StubServer(int port, JsonObject data) throws IOException {
        load(data);
        routes.put("/comm/index/getbanner", this::getBanner);
        routes.put("/comm/index/checkupdate", this::checkUpdate);
        routes.put("/teacher/login/getprivacy", p -> ok(this.data.get("privacy")));
        routes.put("/teacher/login/login", this::login);
        routes.put("/teacher/login/slogin", this::sLogin);
        routes.put("/teacher/login/logout", this::logout);
        routes.put("/teacher/login/getcode", this::getCode);
        routes.put("/teacher/login/checkcode", this::checkCode);
        routes.put("/teacher/login/reset", this::reset);
        routes.put("/teacher/login/updatepassword", this::updatePassword);
        routes.put("/teacher/area/getarealist", this::areaList);
        routes.put("/teacher/area/getschoolbybid", this::schoolsByCounty);
        routes.put("/teacher/area/getschoolbykeyword", this::schoolsByKeyword);
        routes.put("/teacher/user/getcaptchatoken", this::captchaToken);
        routes.put("/teacher/user/createcaptcha", this::createCaptcha);
        routes.put("/teacher/user/checkcaptcha", this::checkCaptcha);
        routes.put("/teacher/crm/commitRegisterInfo", this::commitRegisterInfo);
        routes.put("/teacher/adapter/whetherhasuncheckeditem", this::uncheckedCounts);
        routes.put("/teacher/class/getApplyList", this::applyList);
        routes.put("/teacher/dynamic/index", this::dynamics);
        routes.put("/teacher/index/index", this::arrangeButtons);
        routes.put("/teacher/index/getunchecklist", this::uncheckedList);
        routes.put("/teacher/index/recommend", this::recommend);
        routes.put("/teacher/index/changerecommend", this::changeRecommend);
        routes.put("/teacher/tips/getbubblepic", this::bubbles);
        routes.put("/teacher/tips/personinfo", this::personInfo);
        routes.put("/teacher/login/qrlogin", this::qrLogin);
        routes.put("/teacher/login/dlogin", this::dLogin);
        routes.put("/teacher/oauthapi/thirdInfo", this::oauthThirdInfo);
        routes.put("/teacher/oauthapi/authorize", this::oauthAuthorize);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Takes the data as the server's state, dropping what earlier requests changed. */
    private void load(JsonObject data) {
        this.data = data;
        teachers.clear();
        schools.clear();
        loggedOutTokens.clear();
        captchaCodes.clear();
        lastCaptchaToken = null;
        captchaKeys.clear();
        smsCodes.clear();
        registrations.clear();
        markedItems.clear();
        for (JsonElement t : data.getAsJsonArray("teachers")) {
            teachers.add(t.getAsJsonObject());
        }
        for (JsonElement r : data.getAsJsonArray("regions")) {
            JsonObject province = r.getAsJsonObject();
            for (JsonElement c : province.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                indexSchools(city.getAsJsonArray("schools"), province, city, null);
                for (JsonElement k : array(city, "counties")) {
                    JsonObject county = k.getAsJsonObject();
                    indexSchools(county.getAsJsonArray("schools"), province, city, county);
                }
            }
        }
    }

    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new StubServer(port, readData());
    }

    private static JsonObject readData() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/data.json")) {
            if (in == null) {
                throw new IOException("/server/data.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Back to the data file as it is, as a freshly started server. */
    public synchronized void reset() throws IOException {
        load(readData());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone, or null; there is no real SMS. */
    public synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    /** The code drawn in the captcha image of this token, or null. */
    public synchronized String captchaCode(String token) {
        return captchaCodes.get(token);
    }

    /** Ends the teacher's login on the server side, as when it expires. */
    public synchronized void expireLogin(String uid) {
        for (JsonObject t : teachers) {
            if (uid.equals(str(t, "uid"))) {
                loggedOutTokens.add(str(t, "token"));
            }
        }
    }

    /** Publishes a new app version: its version code and the update_param for one key (a channel). */
    public synchronized void publishVersion(int versionCode, String key, String mode) {
        JsonObject v = data.getAsJsonObject("appVersions").getAsJsonObject("teacher");
        v.addProperty("versionCode", String.valueOf(versionCode));
        v.getAsJsonObject("update_param").addProperty(key, mode);
    }

    /** The captcha token issued last, or null. */
    public synchronized String lastCaptchaToken() {
        return lastCaptchaToken;
    }

    /** Takes every banner out of the data, as a server with no banner running. */
    public synchronized void removeBanners() {
        data.add("banners", new JsonArray());
    }

    /** The teacher who confirmed the web or PC login of this QR token, or null. */
    public synchronized String qrLoginConfirmedBy(String qrtoken) {
        JsonObject qr = qrLoginOf(qrtoken);
        return qr == null || !qr.has("confirmedBy") ? null : str(qr, "confirmedBy");
    }

    private JsonObject qrLoginOf(String qrtoken) {
        for (JsonElement e : array(data, "qrLogins")) {
            if (!qrtoken.isEmpty() && qrtoken.equals(str(e.getAsJsonObject(), "qrtoken"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A QR login shown by the web or PC client: the phone's teacher scans it (type=scan), then
     * confirms it (type=login); each token logs in once.
     */
    private Reply qrLogin(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject qr = qrLoginOf(param(p, "qrtoken"));
        if (qr == null || qr.has("confirmedBy")) {
            return fail(PLAIN, "二维码已失效，请重新扫描");
        }
        String uid = str(t, "uid");
        if ("scan".equals(param(p, "type"))) {
            qr.addProperty("scannedBy", uid);
        } else if ("login".equals(param(p, "type")) && uid.equals(str(qr, "scannedBy"))) {
            qr.addProperty("confirmedBy", uid);
        } else {
            return fail(PLAIN, "请重新扫描二维码");
        }
        return ok(new JsonObject());
    }

    /**
     * Single sign-on from the central system: a ticket it issued for one of its systems (sysCode)
     * logs in the teacher it stands for, once. A ticket of a user with no teacher account yet opens
     * one (firstRegister, with the new account and its password).
     */
    private Reply dLogin(Map<String, String> p) throws IOException {
        JsonObject ticket = null;
        for (JsonElement e : array(data, "ssoTickets")) {
            JsonObject o = e.getAsJsonObject();
            if (!param(p, "ticket").isEmpty() && str(o, "ticket").equals(param(p, "ticket"))
                    && str(o, "sysCode").equals(param(p, "sysCode")) && !o.has("used")) {
                ticket = o;
            }
        }
        if (ticket == null) {
            return fail(PLAIN, "登录凭证无效，请重新登录");
        }
        ticket.addProperty("used", true);
        JsonObject t = null;
        String password = null;
        for (JsonObject o : teachers) {
            if (str(o, "uid").equals(str(ticket, "uid"))) {
                t = o;
            }
        }
        if (t == null) {
            password = String.format("%06d", random.nextInt(1000000));
            String uid = String.valueOf(100001 + teachers.size());
            t = new JsonObject();
            t.addProperty("uid", uid);
            t.addProperty("userAccount", "t" + uid);
            t.addProperty("passwordMd5", md5(password));
            t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("realName", str(ticket, "realName"));
            t.addProperty("schoolId", str(ticket, "schoolId"));
            t.addProperty("userType", "normal");
            t.addProperty("hasClass", false);
            t.addProperty("is_c", false);
            t.add("power", JsonParser.parseString("{\"isCloud\": 0}"));
            t.add("whiteListPower", JsonParser.parseString("{\"isVoiceInter\": 0}"));
            teachers.add(t);
        }
        JsonObject o = loginInfo(t);
        o.addProperty("firstRegister", password != null);
        if (password != null) {
            o.addProperty("account", str(t, "userAccount"));
            o.addProperty("passWord", password);
        }
        return ok(o);
    }

    private static String md5(String text) throws IOException {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private JsonObject oauthClient(String clientId) {
        for (JsonElement e : array(data, "oauthClients")) {
            if (!clientId.isEmpty() && clientId.equals(str(e.getAsJsonObject(), "client_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app asking for the teacher's login, as the confirmation shows it. */
    private Reply oauthThirdInfo(Map<String, String> p) {
        if (authed(p) == null) {
            return expired();
        }
        JsonObject client = oauthClient(param(p, "client_id"));
        if (client == null) {
            return fail(PLAIN, "应用未注册");
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"icon", "name", "describe", "scope"}) {
            o.addProperty(key, str(client, key));
        }
        return ok(o);
    }

    /** The teacher's consent: a one-time code for the client, within the scope it registered. */
    private Reply oauthAuthorize(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject client = oauthClient(param(p, "client_id"));
        if (client == null || !str(client, "scope").equals(param(p, "scope"))) {
            return fail(PLAIN, "授权失败");
        }
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        if (!data.has("oauthCodes")) {
            data.add("oauthCodes", new JsonObject());
        }
        data.getAsJsonObject("oauthCodes").addProperty(code, str(t, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return ok(o);
    }

    /** The teacher whose consent this code stands for, or "". */
    public synchronized String oauthCodeOwner(String code) {
        return data.has("oauthCodes") ? str(data.getAsJsonObject("oauthCodes"), code) : null;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Route route = null;
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (path.endsWith(e.getKey())) {
                    route = e.getValue();
                    break;
                }
            }
            if (route == null && isBannerImage(path)) {
                reply = new Reply(200, "image/png", bannerPng());
            } else if (route == null) {
                reply = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> params = new HashMap<>();
                parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
                readBody(ex, params);
                synchronized (this) {
                    reply = route.handle(params);
                }
            }
        } catch (Exception e) {
            reply = fail(500, PLAIN, "服务器错误: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.http, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> params) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        } else if (lower.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), params);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        // ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back
        // into their bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Matcher m = name.matcher(part.substring(0, head));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            params.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static Reply json(int httpCode, JsonObject body) {
        return new Reply(httpCode, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.add("data", data);
        return json(200, o);
    }

    private static Reply fail(int intend, String msg) {
        return fail(200, intend, msg, new JsonObject());
    }

    private static Reply fail(int httpCode, int intend, String msg) {
        return fail(httpCode, intend, msg, new JsonObject());
    }

    /** The app's parser reads error_msg from data; it is also given at the top level. */
    private static Reply fail(int httpCode, int intend, String msg, JsonObject data) {
        data.addProperty("intend", intend);
        data.addProperty("error_msg", msg);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("error_msg", msg);
        o.add("data", data);
        return json(httpCode, o);
    }

    // ---- helpers on the data ----

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private void indexSchools(JsonArray list, JsonObject province, JsonObject city, JsonObject county) {
        if (list == null) {
            return;
        }
        for (JsonElement s : list) {
            JsonObject school = s.getAsJsonObject();
            schools.put(str(school, "id"), new JsonObject[]{school, province, city, county});
        }
    }

    private JsonObject teacherByTel(String tel) {
        for (JsonObject t : teachers) {
            if (!tel.isEmpty() && tel.equals(str(t, "tel"))) {
                return t;
            }
        }
        return null;
    }

    private static boolean samePassword(JsonObject t, String md5) {
        return !md5.isEmpty() && str(t, "passwordMd5").equalsIgnoreCase(md5);
    }

    /** The fields of the app's login entity. */
    private JsonObject loginInfo(JsonObject t) {
        loggedOutTokens.remove(str(t, "token"));
        JsonObject[] school = schools.get(str(t, "schoolId"));
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(t, "uid"));
        o.addProperty("token", str(t, "token"));
        o.addProperty("userType", str(t, "userType"));
        o.addProperty("realName", str(t, "realName"));
        o.addProperty("schoolPeriod", school == null ? "" : str(school[0], "schoolPeriod"));
        o.addProperty("hasClass", t.get("hasClass").getAsBoolean());
        o.addProperty("is_c", t.get("is_c").getAsBoolean());
        o.add("power", t.get("power"));
        o.add("whiteListPower", t.get("whiteListPower"));
        return o;
    }

    /** The teacher of the request's uid and token, or null when the login is missing or over. */
    private JsonObject authed(Map<String, String> p) {
        String uid = param(p, "uid");
        String token = param(p, "token");
        for (JsonObject t : teachers) {
            if (!uid.isEmpty() && uid.equals(str(t, "uid")) && token.equals(str(t, "token"))) {
                return loggedOutTokens.contains(token) ? null : t;
            }
        }
        return null;
    }

    private boolean smsCodeMatches(String tel, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(tel));
    }

    // ---- routes ----

    private Reply getBanner(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "biz").equals(param(p, "biz")) && str(b, "picType").equals(param(p, "picType"))) {
                JsonObject o = new JsonObject();
                o.addProperty("imageUrl", str(b, "imageUrl"));
                o.addProperty("title", str(b, "title"));
                // The app keeps data as a string and parses it later as its open-view JSON.
                o.addProperty("data", b.get("data").toString());
                list.add(o);
            }
        }
        return ok(list);
    }

    /** The path of a banner's image url: the server hands out the banners' pictures too. */
    private synchronized boolean isBannerImage(String path) {
        for (JsonElement e : data.getAsJsonArray("banners")) {
            if (str(e.getAsJsonObject(), "imageUrl").endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /** A plain placeholder picture for a banner. */
    private static byte[] bannerPng() throws IOException {
        BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x00C18A));
        g.fillRect(0, 0, 90, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Reply checkUpdate(Map<String, String> p) {
        JsonObject versions = data.getAsJsonObject("appVersions");
        JsonElement v = versions.get(param(p, "app_type"));
        return ok(v == null ? new JsonObject() : v);
    }

    /**
     * Fast login: username is the account or the phone, password the MD5 hex. An unknown account
     * is intend 10017; a wrong password a plain failure.
     */
    private Reply login(Map<String, String> p) {
        String user = param(p, "username");
        for (JsonObject t : teachers) {
            if (!user.isEmpty() && (user.equals(str(t, "userAccount")) || user.equals(str(t, "tel")))) {
                return samePassword(t, param(p, "password")) ? ok(loginInfo(t)) : fail(PLAIN, "密码错误，请重新输入");
            }
        }
        return fail(WRONG_ACCOUNT, "该账号不存在");
    }

    /** Real-name (and tourist) login: realName, password, schoolId. */
    private Reply sLogin(Map<String, String> p) {
        String name = param(p, "realName");
        String schoolId = param(p, "schoolId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : teachers) {
            if (!name.isEmpty() && name.equals(str(t, "realName")) && schoolId.equals(str(t, "schoolId"))
                    && samePassword(t, param(p, "password"))) {
                found.add(t);
            }
        }
        if (found.isEmpty()) {
            return fail(WRONG_ACCOUNT, "姓名或密码错误");
        }
        if (found.size() == 1) {
            return ok(loginInfo(found.get(0)));
        }
        JsonArray overname = new JsonArray();
        for (JsonObject t : found) {
            JsonObject o = new JsonObject();
            o.addProperty("userAccount", str(t, "userAccount"));
            o.addProperty("realName", str(t, "realName"));
            o.addProperty("tel", str(t, "tel"));
            o.addProperty("logo", str(t, "logo"));
            overname.add(o);
        }
        JsonObject extra = new JsonObject();
        extra.add("overname", overname);
        return fail(200, SAME_NAME, "该学校有多个同名账号，请选择您的账号", extra);
    }

    private Reply logout(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return fail(LOGIN_EXPIRED, "登录已过期，请重新登录");
        }
        loggedOutTokens.add(str(t, "token"));
        return ok(new JsonObject());
    }

    private Reply getCode(Map<String, String> p) {
        String tel = param(p, "tel");
        String type = param(p, "codeType");
        if (!tel.matches("^1[0-9]{10}$")) {
            return fail(PLAIN, "请输入正确的手机号");
        }
        if ("register_help".equals(type) || "findPassword".equals(type)) {
            if (!tel.equals(captchaKeys.remove(param(p, "captcha_key")))) {
                return fail(PLAIN, "请先完成图形验证");
            }
        }
        if ("findPassword".equals(type) && teacherByTel(tel) == null) {
            return fail(PLAIN, "该手机号未绑定账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        System.out.println("[StubServer] SMS code for " + tel + " (" + type + "): " + code);
        return ok(new JsonObject());
    }

    private Reply checkCode(Map<String, String> p) {
        if (!smsCodeMatches(param(p, "tel"), param(p, "code"))) {
            return fail(PLAIN, "验证码错误");
        }
        return ok(new JsonObject());
    }

    private Reply reset(Map<String, String> p) {
        String tel = param(p, "tel");
        if (!smsCodeMatches(tel, param(p, "code"))) {
            return fail(PLAIN, "验证码错误");
        }
        JsonObject t = teacherByTel(tel);
        String password = param(p, "password");
        if (t == null || password.isEmpty()) {
            return fail(PLAIN, "该手机号未绑定账号");
        }
        t.addProperty("passwordMd5", password);
        smsCodes.remove(tel);
        return ok(new JsonObject());
    }

    private Reply updatePassword(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return fail(LOGIN_EXPIRED, "登录已过期，请重新登录");
        }
        if (!samePassword(t, param(p, "oldPwd"))) {
            return fail(PLAIN, "原密码错误");
        }
        String newPwd = param(p, "newPwd");
        if (newPwd.isEmpty()) {
            return fail(PLAIN, "新密码不能为空");
        }
        t.addProperty("passwordMd5", newPwd);
        return ok(new JsonObject());
    }

    /** Provinces with city[] and county[] (id and name only). */
    private Reply areaList(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement r : data.getAsJsonArray("regions")) {
            JsonObject province = r.getAsJsonObject();
            JsonArray cities = new JsonArray();
            for (JsonElement c : province.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                JsonArray counties = new JsonArray();
                for (JsonElement k : array(city, "counties")) {
                    counties.add(idName(k.getAsJsonObject()));
                }
                JsonObject co = idName(city);
                co.add("county", counties);
                cities.add(co);
            }
            JsonObject po = idName(province);
            po.add("city", cities);
            out.add(po);
        }
        return ok(out);
    }

    private static JsonObject idName(JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("id", str(o, "id"));
        r.addProperty("name", str(o, "name"));
        return r;
    }

    /** countyId is a county's id, or a city's id when the city has no counties. */
    private Reply schoolsByCounty(Map<String, String> p) {
        String id = param(p, "countyId");
        JsonArray out = new JsonArray();
        for (JsonObject[] s : schools.values()) {
            JsonObject area = s[3] != null ? s[3] : s[2];
            if (!id.isEmpty() && id.equals(str(area, "id"))) {
                JsonObject o = idName(s[0]);
                o.addProperty("schoolPeriod", str(s[0], "schoolPeriod"));
                out.add(o);
            }
        }
        return ok(out);
    }

    private Reply schoolsByKeyword(Map<String, String> p) {
        String keyword = param(p, "keyword");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(param(p, "page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int size = data.get("pageSize").getAsInt();
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonObject[] s : schools.values()) {
            if (keyword.isEmpty() || !str(s[0], "name").contains(keyword)) {
                continue;
            }
            if (index >= (page - 1) * size && index < page * size) {
                JsonObject area = s[3] != null ? s[3] : s[2];
                JsonObject o = new JsonObject();
                o.addProperty("school_id", str(s[0], "id"));
                o.addProperty("school_name", str(s[0], "name"));
                o.addProperty("county_id", str(area, "id"));
                o.addProperty("province_name", str(s[1], "name"));
                o.addProperty("city_name", str(s[2], "name"));
                o.addProperty("county_name", s[3] == null ? "" : str(s[3], "name"));
                out.add(o);
            }
            index++;
        }
        return ok(out);
    }

    private Reply captchaToken(Map<String, String> p) {
        String token = UUID.randomUUID().toString().replace("-", "");
        captchaCodes.put(token, String.format("%04d", random.nextInt(10000)));
        lastCaptchaToken = token;
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return ok(o);
    }

    private Reply createCaptcha(Map<String, String> p) throws IOException {
        String code = captchaCodes.get(param(p, "token"));
        if (code == null) {
            return fail(400, PLAIN, "图形码无效");
        }
        return new Reply(200, "image/png", captchaPng(code));
    }

    private Reply checkCaptcha(Map<String, String> p) {
        String token = param(p, "token");
        String code = captchaCodes.get(token);
        String phone = param(p, "phone");
        if (code == null || !code.equals(param(p, "captcha")) || phone.isEmpty()) {
            return fail(PLAIN, "图形验证码错误");
        }
        captchaCodes.remove(token);
        String key = UUID.randomUUID().toString().replace("-", "");
        captchaKeys.put(key, phone);
        JsonObject o = new JsonObject();
        o.addProperty("captcha_key", key);
        return ok(o);
    }

    /** Sign-up / help request: kept in memory once the SMS code matches. */
    private Reply commitRegisterInfo(Map<String, String> p) {
        String phone = param(p, "phone");
        String realName = param(p, "realName");
        String schoolName = param(p, "schoolName");
        if (realName.isEmpty() || schoolName.isEmpty() || phone.isEmpty()) {
            return fail(PLAIN, "输入内容不得为空");
        }
        if (!smsCodeMatches(phone, param(p, "vertifyCode"))) {
            return fail(PLAIN, "验证码错误");
        }
        smsCodes.remove(phone);
        Map<String, String> entry = new LinkedHashMap<>();
        for (String k : new String[]{"provinceId", "cityId", "countyId", "schoolName", "schoolId", "realName", "phone", "time"}) {
            entry.put(k, param(p, k));
        }
        registrations.add(entry);
        JsonObject o = new JsonObject();
        o.addProperty("title", "提交成功");
        o.addProperty("msg", realName + "老师，您的" + schoolName + "注册信息已收到（第" + registrations.size()
                + "条），我们会尽快联系 " + phone + "。");
        return ok(o);
    }

    // ---- main screen ----

    private static Reply expired() {
        return fail(LOGIN_EXPIRED, "登录已过期，请重新登录");
    }

    /** The entries of a home list that belong to the teacher. */
    private List<JsonObject> ownEntries(String list, JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(data.getAsJsonObject("home"), list)) {
            if (str(e.getAsJsonObject(), "teacher").equals(str(t, "uid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** How many of the teacher's homework, training and exam items wait to be checked. */
    private Reply uncheckedCounts(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject o = new JsonObject();
        for (String type : new String[]{"hw", "train", "exam"}) {
            int n = 0;
            for (JsonObject hw : ownEntries("homework", t)) {
                if (type.equals(str(hw, "type")) && !hw.get("checked").getAsBoolean()) {
                    n++;
                }
            }
            o.addProperty(type, n);
        }
        return ok(o);
    }

    /** Applications to join the teacher's classes (type 1); has_new while one is unread. */
    private Reply applyList(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonArray list = new JsonArray();
        boolean hasNew = false;
        if ("1".equals(param(p, "type"))) {
            for (JsonObject a : ownEntries("classApplies", t)) {
                hasNew |= !a.get("read").getAsBoolean();
                list.add(a.deepCopy());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("has_new", hasNew);
        o.add("list", list);
        return ok(o);
    }

    /** The news of the teacher's students, newest first. */
    private Reply dynamics(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        List<JsonObject> own = ownEntries("dynamics", t);
        own.sort((a, b) -> Long.compare(b.get("timeline").getAsLong(), a.get("timeline").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject d : own) {
            JsonObject o = d.deepCopy();
            o.remove("teacher");
            out.add(o);
        }
        return ok(out);
    }

    private Reply arrangeButtons(Map<String, String> p) {
        if (authed(p) == null) {
            return expired();
        }
        JsonObject o = new JsonObject();
        o.add("button", array(data.getAsJsonObject("home"), "arrangeButtons").deepCopy());
        return ok(o);
    }

    /** The teacher's homework not yet checked, latest deadline first. */
    private Reply uncheckedList(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        List<JsonObject> own = ownEntries("homework", t);
        own.sort((a, b) -> str(b, "end_time").compareTo(str(a, "end_time")));
        JsonArray out = new JsonArray();
        for (JsonObject hw : own) {
            if (hw.get("checked").getAsBoolean()) {
                continue;
            }
            JsonObject o = hw.deepCopy();
            o.remove("teacher");
            o.remove("checked");
            JsonObject status = new JsonObject();
            status.addProperty("status", str(hw, "status"));
            o.remove("status");
            o.add("item_status", status);
            out.add(o);
        }
        return ok(out);
    }

    private JsonObject recommendModule(String module) {
        for (JsonElement m : array(data.getAsJsonObject("home"), "recommend")) {
            if (module.equals(str(m.getAsJsonObject(), "module"))) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Up to count items of the module the teacher has not marked and that are not among the given
     * orders (1-based places in the module's list), from the place after the last given order on,
     * round the list.
     */
    private JsonArray recommendItems(JsonObject module, JsonObject t, Set<Integer> skip, int count) {
        JsonArray items = module.getAsJsonArray("items");
        Set<String> marked = markedItems.getOrDefault(str(t, "uid"), new HashSet<>());
        int start = 0;
        for (int order : skip) {
            start = Math.max(start, order % items.size());
        }
        JsonArray out = new JsonArray();
        for (int k = 0; k < items.size() && out.size() < count; k++) {
            int i = (start + k) % items.size();
            JsonObject item = items.get(i).getAsJsonObject();
            if (skip.contains(i + 1) || marked.contains(str(item, "id"))) {
                continue;
            }
            JsonObject o = item.deepCopy();
            o.addProperty("order", i + 1);
            // The app keeps data as a string and parses it when the item is opened.
            o.addProperty("data", item.get("data").toString());
            out.add(o);
        }
        return out;
    }

    /** The recommendation modules, each with its first items and the path that changes them. */
    private Reply recommend(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : array(data.getAsJsonObject("home"), "recommend")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"module", "title", "desc", "icon", "unit_id", "grade"}) {
                o.addProperty(k, str(m, k));
            }
            o.addProperty("itemType", m.get("itemType").getAsInt());
            o.addProperty("isShow", m.get("isShow").getAsBoolean());
            o.addProperty("refreshurl", "https://api.example/teacher/index/changerecommend");
            o.addProperty("data", m.get("data").toString());
            o.add("list", recommendItems(m, t, new HashSet<>(), m.get("shown").getAsInt()));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return ok(o);
    }

    /**
     * "Change": the module's next items after those shown (order, as "[1, 2]"). With an id, the
     * teacher marks that item as not wanted and gets one item in its place.
     */
    private Reply changeRecommend(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject m = recommendModule(param(p, "module"));
        if (m == null || !str(m, "unit_id").equals(param(p, "unit_id"))) {
            return fail(PLAIN, "推荐内容不存在");
        }
        Set<Integer> shown = new HashSet<>();
        for (String s : param(p, "order").replaceAll("[\\[\\] ]", "").split(",")) {
            if (!s.isEmpty()) {
                shown.add(Integer.parseInt(s));
            }
        }
        String id = param(p, "id");
        int count = m.get("shown").getAsInt();
        if (!id.isEmpty()) {
            markedItems.computeIfAbsent(str(t, "uid"), k -> new HashSet<>()).add(id);
            count = 1;
        }
        JsonObject o = new JsonObject();
        o.add("list", recommendItems(m, t, shown, count));
        return ok(o);
    }

    /** The home pop-ups running now; the app decides by id and showType whether to show one. */
    private Reply bubbles(Map<String, String> p) {
        if (authed(p) == null) {
            return expired();
        }
        return ok(array(data.getAsJsonObject("home"), "bubbles").deepCopy());
    }

    /** Asks for the profile while the teacher has not filled it in. */
    private Reply personInfo(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject o = new JsonObject();
        o.addProperty("isShowDialog", String.valueOf(!t.has("profile")));
        return ok(o);
    }

    // ---- captcha image ----

    /** Segments a-g of each digit, as bits 0-6. */
    private static final int[] DIGIT_SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** Draws the digits as seven-segment figures, so no font is needed. */
    private static byte[] captchaPng(String code) throws IOException {
        int w = 24, h = 40, gap = 8, pad = 10;
        BufferedImage img = new BufferedImage(pad * 2 + code.length() * (w + gap) - gap, h + pad, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F7FF));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x1E3A8A));
        g.setStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        int top = pad / 2;
        for (int i = 0; i < code.length(); i++) {
            int x = pad + i * (w + gap);
            int mid = top + h / 2, bottom = top + h;
            int s = DIGIT_SEGMENTS[code.charAt(i) - '0'];
            int[][] lines = {
                    {x, top, x + w, top}, {x + w, top, x + w, mid}, {x + w, mid, x + w, bottom},
                    {x, bottom, x + w, bottom}, {x, mid, x, bottom}, {x, top, x, mid}, {x, mid, x + w, mid}};
            for (int b = 0; b < 7; b++) {
                if ((s & (1 << b)) != 0) {
                    g.drawLine(lines[b][0], lines[b][1], lines[b][2], lines[b][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
