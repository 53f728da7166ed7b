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
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
    /** Dubbing id to the audio (or video) URL its last share sent. */
    private final Map<String, String> dubbingShares = new HashMap<>();
    /** The keys of the files posted to the bucket. */
    private final Set<String> uploadedKeys = new HashSet<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Random random = new Random();
    private boolean apkDamaged;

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
        routes.put("/teacher/train/cate", this::trainCates);
        routes.put("/teacher/login/dlogin", this::dLogin);
        routes.put("/teacher/oauthapi/thirdInfo", this::oauthThirdInfo);
        routes.put("/teacher/oauthapi/authorize", this::oauthAuthorize);
        routes.put("/teacher/train/book", this::trainBooks);
        routes.put("/teacher/hw/getcache", this::hwCache);
        routes.put("/teacher/index/index", this::arrangeButtons);
        routes.put("/teacher/index/getunchecklist", this::uncheckedList);
        routes.put("/teacher/index/recommend", this::recommend);
        routes.put("/teacher/index/changerecommend", this::changeRecommend);
        routes.put("/teacher/tips/getbubblepic", this::bubbles);
        routes.put("/teacher/tips/personinfo", this::personInfo);
        routes.put("/teacher/user/updateuserinfo", this::updateUserInfo);
        for (JsonElement a : data.getAsJsonArray("audios")) {
            JsonObject audio = a.getAsJsonObject();
            routes.put(str(audio, "path"), p -> audioFile(audio.get("ms").getAsInt(), audio.has("bits") ? audio.get("bits").getAsInt() : 8));
        }
        for (JsonElement v : data.getAsJsonArray("videos")) {
            JsonObject video = v.getAsJsonObject();
            routes.put(str(video, "path"), p -> videoFile(video.get("ms").getAsInt()));
        }
        routes.put("/teacher/hw/sendaudio", this::sendAudio);
        routes.put("/teacher/user/bindphone", this::bindPhone);
        routes.put("/teacher/user/cancelaccount", this::cancelAccount);
        routes.put("/teacher/school/checktransfer", this::checkTransfer);
        routes.put("/teacher/school/transferschool", this::transferSchool);
        routes.put("/teacher/help/kit", this::helpKit);
        routes.put("/comm/index/getpatch", this::getPatch);
        routes.put("/sophix-patch.jar", this::patchFile);
        routes.put("/teacher/login/qrlogin", this::qrLogin);
        routes.put("/teacher/exam/addPicAnswer", this::addPicAnswer);
        routes.put("/teacher/user/getuserinfo", p -> withAccountDetails(p, this::userInfo));
        routes.put("/teacher/dynamic/getunreadnum", this::unreadNum);
        routes.put("/teacher/dynamic/getmsglist", p -> messageList(p, "notices"));
        routes.put("/teacher/dynamic/getreportlist", p -> messageList(p, "reports"));
        routes.put("/getPass", this::ossSignature);
        routes.put(OSS_BUCKET_PATH, this::ossUpload);
        routes.put("/wise/index/classeslist", this::wiseClasses);
        routes.put("/wise/index/ajgenclassbag", this::wiseGenClassBag);
        routes.put("/wise/index/ajbegin", this::wiseBegin);
        routes.put("/wise/index/ajend", this::wiseEnd);
        routes.put("/wise/index/ajsetppt", this::wiseSetPpt);
        routes.put("/wise/index/ajpic", this::wisePictures);
        routes.put("/wise/index/ajswitchppt", this::wiseSwitchPpt);
        routes.put("/wise/index/getinclassstatus", this::wiseInClassStatus);
        for (Map.Entry<String, JsonElement> deck : data.getAsJsonObject("wisdom").getAsJsonObject("slides").entrySet()) {
            for (int i = 1; i <= deck.getValue().getAsInt(); i++) {
                routes.put("/wise/slide/" + deck.getKey() + "-" + i + ".png", p -> new Reply(200, "image/png", bannerPng()));
            }
        }

        routes.put("/teacher/circle/detail", this::circleDetail);
        routes.put("/teacher/circle/recommend", p -> authed(p) == null ? expired() : ok(oral().get("templates")));
        routes.put("/teacher/circle/addcircleajax", this::addCircle);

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
        dubbingShares.clear();
        uploadedKeys.clear();
        apkDamaged = false;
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
        // Version names follow the codes' digits (321 is 3.2.1); each version has its own APK.
        String name = String.join(".", String.valueOf(versionCode).split(""));
        v.addProperty("latestversion", name);
        v.addProperty("url", "https://download.example/teacher/teacher-" + name + ".apk");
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

    // ---- user centre: profile, messages, portrait upload ----

    /** The profile fields updateuserinfo takes, each with its codes and their labels. */
    private static final Map<String, Map<String, String>> PROFILE_CODES = new LinkedHashMap<>();

    static {
        PROFILE_CODES.put("gender", labels("1", "男", "2", "女"));
        PROFILE_CODES.put("age", labels("1", "95后", "2", "90后", "3", "85后", "4", "80后", "5", "70后", "6", "其他"));
        PROFILE_CODES.put("schoolNature", labels("1", "公立学校", "2", "私立学校"));
        PROFILE_CODES.put("schoolType", labels("1", "普通", "2", "区县重点", "3", "市重点", "4", "省重点"));
        PROFILE_CODES.put("title", labels("1", "三级", "2", "二级", "3", "一级", "4", "高级", "5", "正高级", "6", "暂无"));
        PROFILE_CODES.put("post", labels("1", "任课教师", "2", "学科组长", "8", "备课组长", "16", "班主任", "32", "其他"));
    }

    private static Map<String, String> labels(String... codeLabel) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < codeLabel.length; i += 2) {
            m.put(codeLabel[i], codeLabel[i + 1]);
        }
        return m;
    }

    /** The label of a stored code, "" when the field is not filled in. */
    private static String profileLabel(JsonObject t, String field) {
        JsonObject profile = t.has("profile") ? t.getAsJsonObject("profile") : new JsonObject();
        String label = PROFILE_CODES.get(field).get(str(profile, field));
        return label == null ? "" : label;
    }

    /** The teacher's account, school and profile, the profile as the labels the screens show. */
    private Reply userInfo(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject[] school = schools.get(str(t, "schoolId"));
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(t, "uid"));
        o.addProperty("userAccount", str(t, "userAccount"));
        o.addProperty("realName", str(t, "realName"));
        o.addProperty("niceName", str(t, "realName"));
        o.addProperty("phone", str(t, "tel"));
        o.addProperty("tel", str(t, "tel"));
        o.addProperty("portraitUrl", str(t, "logo"));
        o.addProperty("logo", str(t, "logo"));
        o.addProperty("schoolName", school == null ? "" : str(school[0], "name"));
        o.addProperty("schoolPeriod", school == null ? "" : str(school[0], "schoolPeriod"));
        o.addProperty("gender", profileLabel(t, "gender"));
        o.addProperty("ageStage", profileLabel(t, "age"));
        o.addProperty("schoolNature", profileLabel(t, "schoolNature"));
        o.addProperty("schoolType", profileLabel(t, "schoolType"));
        o.addProperty("title", profileLabel(t, "title"));
        JsonArray post = new JsonArray();
        JsonObject profile = t.has("profile") ? t.getAsJsonObject("profile") : new JsonObject();
        for (String code : str(profile, "post").split(",")) {
            String label = PROFILE_CODES.get("post").get(code);
            if (label != null) {
                post.add(label);
            }
        }
        o.add("post", post);
        return ok(o);
    }

    /**
     * Saves the profile fields the request names (codes; post as "1,16"), and portraitUrl as the
     * teacher's picture. isFirstPerfect is "true" when this update fills in the last of the fields.
     */
    private Reply updateUserInfo(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject profile = t.has("profile") ? t.getAsJsonObject("profile").deepCopy() : new JsonObject();
        boolean any = false;
        for (Map.Entry<String, Map<String, String>> field : PROFILE_CODES.entrySet()) {
            if (!p.containsKey(field.getKey())) {
                continue;
            }
            String value = param(p, field.getKey());
            for (String code : value.split(",")) {
                if (!field.getValue().containsKey(code) || (!"post".equals(field.getKey()) && !code.equals(value))) {
                    return fail(PLAIN, "参数错误");
                }
            }
            profile.addProperty(field.getKey(), value);
            any = true;
        }
        String portrait = param(p, "portraitUrl");
        if (!any && portrait.isEmpty()) {
            return fail(PLAIN, "参数错误");
        }
        boolean wasComplete = profileComplete(t);
        if (any) {
            t.add("profile", profile);
        }
        if (!portrait.isEmpty()) {
            t.addProperty("logo", portrait);
        }
        JsonObject o = new JsonObject();
        o.addProperty("isFirstPerfect", String.valueOf(!wasComplete && profileComplete(t)));
        return ok(o);
    }

    /** The system notices for everyone, and the reports of the teacher's own classes, newest first. */
    private List<JsonObject> messages(String kind, JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(data.getAsJsonObject("messages"), kind)) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("teacher") || str(m, "teacher").equals(str(t, "uid"))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        return out;
    }

    /** How many notices and reports are dated after the read dates sent (none sent: all). */
    private Reply unreadNum(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject o = new JsonObject();
        String[][] kinds = {{"notices", "sysDate", "sysNum"}, {"reports", "reportDate", "reportNum"}};
        for (String[] k : kinds) {
            int n = 0;
            for (JsonObject m : messages(k[0], t)) {
                n += str(m, "date").compareTo(param(p, k[1])) > 0 ? 1 : 0;
            }
            o.addProperty(k[2], n);
        }
        return ok(o);
    }

    /** One page of the notices or reports, newest first. */
    private Reply messageList(Map<String, String> p, String kind) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(param(p, "page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int size = data.get("pageSize").getAsInt();
        List<JsonObject> all = messages(kind, t);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject o = all.get(i).deepCopy();
            o.remove("teacher");
            out.add(o);
        }
        return ok(out);
    }

    /** The path of the file store's bucket; an uploaded file's address is the bucket's plus its key. */
    private static final String OSS_BUCKET_PATH = "/oss/lanvifen-files";
    private static final byte[] OSS_SECRET = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private static String ossSign(String key, String policy) throws IOException {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(OSS_SECRET, "HmacSHA256"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal((key + "\n" + policy).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * The upload signature: the form fields of a post to the bucket (a new key for the file type,
     * a policy and its signature), as JSON encrypted with AES/ECB under the first 16 characters
     * of the SHK the app sent, in base64.
     */
    private Reply ossSignature(Map<String, String> p) throws IOException {
        String shk = param(p, "SHK");
        String type = param(p, "file_type");
        if (shk.length() != 30 || !shk.startsWith("300s") || !"lanvifen".equals(param(p, "product"))
                || !type.matches("[a-z0-9]{1,5}")) {
            return fail(PLAIN, "签名参数错误");
        }
        String key = "teacher/" + UUID.randomUUID().toString().replace("-", "") + "." + type;
        JsonObject policy = new JsonObject();
        policy.addProperty("key", key);
        policy.addProperty("expiration", System.currentTimeMillis() + 300_000L);
        String policyText = java.util.Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject o = new JsonObject();
        o.addProperty("ossAddr", "https://oss.example" + OSS_BUCKET_PATH);
        o.addProperty("key", key);
        o.addProperty("policy", policyText);
        o.addProperty("signature", ossSign(key, policyText));
        o.addProperty("success_action_status", "200");
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(shk.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] sealed = cipher.doFinal(o.toString().getBytes(StandardCharsets.UTF_8));
            return new Reply(200, "text/plain; charset=utf-8",
                    java.util.Base64.getEncoder().encode(sealed));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The post to the bucket: takes a non-empty file whose key, policy and signature were issued. */
    private Reply ossUpload(Map<String, String> p) throws IOException {
        String key = param(p, "key");
        String policy = param(p, "policy");
        if (key.isEmpty() || !ossSign(key, policy).equals(param(p, "signature"))) {
            return fail(403, PLAIN, "签名无效");
        }
        JsonObject granted = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
        if (granted.get("expiration").getAsLong() < System.currentTimeMillis()) {
            return fail(403, PLAIN, "签名已过期");
        }
        if (param(p, "file").isEmpty()) {
            return fail(400, PLAIN, "文件为空");
        }
        uploadedKeys.add(key);
        return new Reply(200, "text/plain; charset=utf-8", new byte[0]);
    }

    /** The answer stored for this student's side of the exam's sheet, or null. */
    public synchronized JsonObject scannedAnswer(String testId, String stuNo, String side) {
        for (JsonElement e : array(data, "exams")) {
            JsonObject answers = e.getAsJsonObject().getAsJsonObject("answers");
            if (testId.equals(str(e.getAsJsonObject(), "testId")) && answers != null && answers.has(stuNo)) {
                return answers.getAsJsonObject(stuNo).getAsJsonObject(side);
            }
        }
        return null;
    }

    /**
     * A scanned answer sheet of an exam of the teacher's class. check=1 asks whether the student's
     * side may be stored (intend 130003 when it is in already, and the app asks to replace it);
     * check=0 stores the answer (choices and picture addresses) and counts the students scanned.
     */
    private Reply addPicAnswer(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject exam = null;
        for (JsonElement e : array(data, "exams")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "testId").equals(param(p, "testId")) && str(x, "classId").equals(param(p, "classId"))
                    && str(x, "teacher").equals(str(t, "uid"))) {
                exam = x;
            }
        }
        if (exam == null) {
            return fail(130002, "该考试id信息不存在");
        }
        String stuNo = param(p, "stuNo");
        String side = param(p, "side");
        JsonObject o = new JsonObject();
        JsonObject listed = find(exam.getAsJsonArray("students"), "stuNo", stuNo);
        if (listed != null) {
            o.addProperty("stuName", str(listed, "name"));
        }
        o.addProperty("side", side);
        if (!o.has("stuName") || !exam.getAsJsonObject("dotData").has(side)) {
            return fail(200, PLAIN, "该班级没有该学生或答题卡", o);
        }
        if (!exam.has("answers")) {
            exam.add("answers", new JsonObject());
        }
        JsonObject answers = exam.getAsJsonObject("answers");
        if (!answers.has(stuNo)) {
            answers.add(stuNo, new JsonObject());
        }
        if ("1".equals(param(p, "check"))) {
            return answers.getAsJsonObject(stuNo).has(side)
                    ? fail(200, 130003, o.get("stuName").getAsString() + "的" + side + "面已录入，是否替换？", o) : ok(o);
        }
        JsonObject answer;
        try {
            answer = JsonParser.parseString(param(p, "answer")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(200, PLAIN, "答案格式错误", o);
        }
        answers.getAsJsonObject(stuNo).add(side, answer);
        int scanned = 0;
        for (String student : answers.keySet()) {
            scanned += answers.getAsJsonObject(student).size() > 0 ? 1 : 0;
        }
        o.addProperty("hasScanNum", scanned);
        return ok(o);
    }

    /** The teacher who confirmed the web or PC login of this QR token, or null. */
    public synchronized String qrLoginConfirmedBy(String qrtoken) {
        JsonObject qr = qrLoginOf(qrtoken);
        return qr == null || !qr.has("confirmedBy") ? null : str(qr, "confirmedBy");
    }

    private JsonObject qrLoginOf(String qrtoken) {
        return qrtoken.isEmpty() ? null : find(array(data, "qrLogins"), "qrtoken", qrtoken);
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
     * The hot-fix patch for the app version the request names (driverCode): "update" with the
     * patch's URL, version and MD5 when the app's last patch (pathVersion) is older, "rollback" when
     * the data withdraws the patch, "normal" otherwise.
     */
    private Reply getPatch(Map<String, String> p) {
        JsonObject patch = data.getAsJsonObject("hotfixPatch");
        JsonObject out = new JsonObject();
        if (!str(patch, "appVersion").equals(param(p, "driverCode"))) {
            out.addProperty("type", "normal");
        } else if (patch.get("rollback").getAsBoolean()) {
            out.addProperty("type", "rollback");
        } else if (str(patch, "pathVersion").equals(param(p, "pathVersion"))) {
            out.addProperty("type", "normal");
        } else {
            out.addProperty("type", "update");
            out.addProperty("pathVersion", str(patch, "pathVersion"));
            out.addProperty("pathUrl", "https://patch.example/hotfix/" + str(patch, "pathVersion") + "/sophix-patch.jar");
            out.addProperty("md5", md5Hex(str(patch, "content").getBytes(StandardCharsets.UTF_8)));
        }
        return ok(out);
    }

    /** The patch file's bytes, as the data gives them now. */
    private Reply patchFile(Map<String, String> p) {
        JsonObject patch = data.getAsJsonObject("hotfixPatch");
        String bytes = patch.has("servedContent") ? str(patch, "servedContent") : str(patch, "content");
        return new Reply(200, "application/java-archive", bytes.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves other bytes as the patch file than those its MD5 was taken from, as a broken download. */
    public synchronized void corruptPatchFile() {
        data.getAsJsonObject("hotfixPatch").addProperty("servedContent", "broken");
    }

    // ---- user centre: account details, account and security, transfer, tips kit ----

    private static final String[][] PERIOD_NAMES = {
            {"school_primary", "小学"}, {"school_middle", "初中"}, {"school_high", "高中"}};

    /**
     * The user info with the school's region and period as text, and the account's details in the
     * data ("accountDetails" by uid): email, credit, join time, system and self-built classes.
     */
    private Reply withAccountDetails(Map<String, String> p, Route base) throws IOException {
        Reply reply = base.handle(p);
        JsonObject body = JsonParser.parseString(new String(reply.body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject t = authed(p);
        if (t == null || body.get("status").getAsInt() != 0) {
            return reply;
        }
        JsonObject o = body.getAsJsonObject("data");
        JsonObject[] school = schools.get(str(t, "schoolId"));
        String period = school == null ? "" : str(school[0], "schoolPeriod");
        String stage = "";
        for (String[] pn : PERIOD_NAMES) {
            stage = pn[0].equals(period) ? pn[1] : stage;
        }
        o.addProperty("stageInfo", stage);
        StringBuilder area = new StringBuilder();
        for (int i = 1; school != null && i < school.length; i++) {
            if (school[i] != null) {
                area.append(area.length() == 0 ? "" : " ").append(str(school[i], "name"));
            }
        }
        o.addProperty("areaInfo", area.toString());
        JsonObject all = data.has("accountDetails") ? data.getAsJsonObject("accountDetails") : new JsonObject();
        JsonObject details = all.has(str(t, "uid")) ? all.getAsJsonObject(str(t, "uid")) : new JsonObject();
        for (String k : new String[]{"email", "credit", "joinTime"}) {
            o.addProperty(k, str(details, k));
        }
        for (String k : new String[]{"sys_class_list", "vir_class_list"}) {
            o.add(k, array(details, k).deepCopy());
        }
        return json(reply.http, body);
    }

    /** Binds the phone whose SMS code matches, unless another account has it. */
    private Reply bindPhone(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        String tel = param(p, "tel");
        if (!smsCodeMatches(tel, param(p, "code"))) {
            return fail(PLAIN, "验证码错误");
        }
        JsonObject other = teacherByTel(tel);
        if (other != null && other != t) {
            return fail(PLAIN, "该手机号已绑定其他账号");
        }
        smsCodes.remove(tel);
        t.addProperty("tel", tel);
        return ok(new JsonObject());
    }

    /**
     * Cancels the account: a teacher who still has classes is refused (intend 10014, title and
     * description split by "||"); otherwise the account is gone and its login ends.
     */
    private Reply cancelAccount(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        if (t.get("hasClass").getAsBoolean()) {
            return fail(10014, "您的账号下还有班级||请先解散或移交班级后，再申请注销账号");
        }
        loggedOutTokens.add(str(t, "token"));
        teachers.remove(t);
        return ok(new JsonObject());
    }

    /** The transfer applications in the data ("transfers"), kept until a reset. */
    private JsonArray transfers() {
        if (!data.has("transfers")) {
            data.add("transfers", new JsonArray());
        }
        return data.getAsJsonArray("transfers");
    }

    private JsonObject pendingTransfer(String uid) {
        for (JsonElement e : transfers()) {
            if (uid.equals(str(e.getAsJsonObject(), "teacher_uid")) && !"0".equals(str(e.getAsJsonObject(), "school_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Only an individual (C-side) account may transfer, and one application at a time. */
    private Reply checkTransfer(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        if (!t.get("is_c").getAsBoolean()) {
            return fail(PLAIN, "学校账号暂不支持转校");
        }
        if (pendingTransfer(str(t, "uid")) != null) {
            return fail(PLAIN, "您的转校申请正在审核中，请耐心等待");
        }
        return ok(new JsonObject());
    }

    /**
     * A transfer to a school of the given county (school_id), or with school_id "0" a school
     * typed in as feedback; the answer's title and msg tell which.
     */
    private Reply transferSchool(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        String schoolId = param(p, "school_id");
        String name = param(p, "school_name");
        JsonObject o = new JsonObject();
        if ("0".equals(schoolId)) {
            if (name.isEmpty()) {
                return fail(PLAIN, "请输入学校名称");
            }
            o.addProperty("title", "反馈已提交");
            o.addProperty("msg", "我们已收到您反馈的学校“" + name + "”，核实后会尽快与您联系。");
        } else {
            JsonObject[] school = schools.get(schoolId);
            // county_id is "0" for a city without counties.
            if (school == null || !str(school[2], "id").equals(param(p, "city_id"))
                    || !(school[3] == null ? "0" : str(school[3], "id")).equals(param(p, "county_id"))) {
                return fail(PLAIN, "请选择所在地区的学校");
            }
            if (schoolId.equals(str(t, "schoolId"))) {
                return fail(PLAIN, "您已在该学校");
            }
            if (pendingTransfer(str(t, "uid")) != null) {
                return fail(PLAIN, "您的转校申请正在审核中，请耐心等待");
            }
            o.addProperty("title", "申请已提交");
            o.addProperty("msg", "您转入“" + str(school[0], "name") + "”的申请已提交，审核通过后生效。");
        }
        JsonObject entry = new JsonObject();
        for (String k : new String[]{"province_id", "city_id", "county_id", "school_name", "school_id", "teacher_uid"}) {
            entry.addProperty(k, param(p, k));
        }
        transfers().add(entry);
        return ok(o);
    }

    /** The tips kit: title, description and the page each tip opens (its open-view JSON). */
    private Reply helpKit(Map<String, String> p) {
        if (authed(p) == null) {
            return expired();
        }
        return ok(array(data, "helpKit").deepCopy());
    }

    /** An audio file of the page's: ms of silence as 8 kHz, 8-bit mono WAV. */
    /** Silent mono PCM WAV of this length: 8-bit at 8 kHz, or 16-bit at 16 kHz. */
    private static Reply audioFile(int ms, int bits) {
        int rate = bits * 1000;
        int size = ms * rate / 1000 * bits / 8;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * bits / 8).putShort((short) (bits / 8)).putShort((short) bits);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        for (int i = 0; bits == 8 && i < size; i++) {
            wav.put((byte) 0x80);
        }
        return new Reply(200, "audio/wav", wav.array());
    }

    /** An MP4 of this length with a movie header and no tracks (nothing here decodes video). */
    private static Reply videoFile(int ms) {
        java.nio.ByteBuffer mp4 = java.nio.ByteBuffer.allocate(136);
        mp4.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII));
        mp4.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII));
        mp4.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms).putInt(0x10000).putShort((short) 0x100).position(mp4.position() + 10);
        mp4.putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
        mp4.position(mp4.position() + 24).putInt(1);
        return new Reply(200, "video/mp4", mp4.array());
    }

    /**
     * A dubbing shared: the teacher's own dubbing and the URL of its sound (or video) are kept,
     * and the answer is the share page of this dubbing.
     */
    private Reply sendAudio(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject dubbing = data.getAsJsonObject("dubbing");
        String id = param(p, "dubbingId");
        for (JsonElement e : array(dubbing, "dubbings")) {
            JsonObject d = e.getAsJsonObject();
            if (id.equals(str(d, "id")) && str(d, "teacher").equals(str(t, "uid")) && !param(p, "audioUrl").isEmpty()) {
                dubbingShares.put(id, param(p, "audioUrl"));
                JsonObject o = new JsonObject();
                o.addProperty("url", str(dubbing, "sharePage") + "?dubbingId=" + id + "&type=" + param(p, "type"));
                return ok(o);
            }
        }
        return fail(PLAIN, "配音不存在");
    }

    /** The URL the last share of this dubbing sent, or null. */
    public synchronized String dubbingShare(String id) {
        return dubbingShares.get(id);
    }

    /** The profile the teacher saved (schoolNature … post), as JSON, or null when none was saved. */
    public synchronized String profile(String uid) {
        for (JsonObject t : teachers) {
            if (uid.equals(str(t, "uid")) && t.has("profile")) {
                return t.get("profile").toString();
            }
        }
        return null;
    }

    /** From now on the published APKs arrive damaged, as over a broken transfer. */
    public synchronized void damageApkDownloads() {
        apkDamaged = true;
    }

    // ---- extended training ----

    /** The training's categories for a grade (the teacher's default grade when none is asked), and the grades there are. */
    private Reply trainCates(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject train = data.getAsJsonObject("train");
        String grade = param(p, "grade");
        JsonArray grades = array(train, "grades");
        if (find(grades, "id", grade) == null) {
            grade = str(train, "defaultGrade");
        }
        JsonArray cates = new JsonArray();
        for (JsonElement e : array(train, "cates")) {
            JsonObject c = e.getAsJsonObject();
            if (array(c, "grades").contains(new com.google.gson.JsonPrimitive(grade))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "icon"}) {
                    o.addProperty(k, str(c, k));
                }
                cates.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("cateList", cates);
        o.add("gradeList", grades.deepCopy());
        o.addProperty("defaultGrade", grade);
        o.addProperty("isGroup", train.get("isGroup").getAsInt());
        return ok(o);
    }

    /** The books of a category in a grade, each with the page it opens, and the category's note. */
    private Reply trainBooks(Map<String, String> p) {
        if (authed(p) == null) {
            return expired();
        }
        JsonObject train = data.getAsJsonObject("train");
        String cate = param(p, "cate_id");
        String grade = param(p, "grade");
        JsonArray books = new JsonArray();
        for (JsonElement e : array(train, "books")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "cate").equals(cate) && str(b, "grade").equals(grade)) {
                JsonObject o = new JsonObject();
                o.addProperty("book_name", str(b, "book_name"));
                o.addProperty("book_face", str(b, "book_face"));
                o.addProperty("data", b.get("data").toString());
                books.add(o);
            }
        }
        JsonObject cateEntry = find(array(train, "cates"), "id", cate);
        String des = cateEntry == null ? "" : str(cateEntry, "bookDes");
        JsonObject o = new JsonObject();
        o.add("book", books);
        o.addProperty("bookDes", des);
        return ok(o);
    }

    /** The teacher's cart of a kind (sys): how many questions, their minutes, and the preview and publish pages. */
    private Reply hwCache(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        String sys = param(p, "sys");
        int count = 0;
        int minutes = 0;
        for (JsonElement e : array(data.getAsJsonObject("train"), "cart")) {
            JsonObject q = e.getAsJsonObject();
            if (str(q, "teacher").equals(str(t, "uid")) && str(q, "sys").equals(sys)) {
                count++;
                minutes += q.get("minutes").getAsInt();
            }
        }
        JsonObject publish = new JsonObject();
        publish.addProperty("url", "https://mapi.teacher.example/teacher/hw/publish?sys=" + sys);
        publish.addProperty("title", "布置作业");
        JsonObject preview = new JsonObject();
        preview.addProperty("url", "https://mapi.teacher.example/teacher/hw/preview?sys=" + sys);
        preview.addProperty("title", "预览");
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(count));
        o.addProperty("time", String.valueOf(minutes));
        o.addProperty("publishurl", publish.toString());
        o.addProperty("previewurl", preview.toString());
        return ok(o);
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
        return clientId.isEmpty() ? null : find(array(data, "oauthClients"), "client_id", clientId);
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

    // ---- classroom teaching (wise/index/*) ----

    private JsonObject wisdom() {
        return data.getAsJsonObject("wisdom");
    }

    /** Lessons begun, by class bag: classId, bagId, status (1 in class, 0 ended), ppt ("6" on the class screen, "4" off), page, polls. */
    private JsonObject wiseBags() {
        if (!wisdom().has("bags")) {
            wisdom().add("bags", new JsonObject());
        }
        return wisdom().getAsJsonObject("bags");
    }

    private JsonObject wiseClass(JsonObject teacher, String classId) {
        for (JsonElement e : array(wisdom(), "classes")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "id").equals(classId) && str(c, "teacher").equals(str(teacher, "uid"))) {
                return c;
            }
        }
        return null;
    }

    private JsonObject wiseLesson(String bagId) {
        return find(array(wisdom(), "lessons"), "bagId", bagId);
    }

    /** The bag of the request, begun by a class of its teacher, or null. */
    private JsonObject wiseBag(JsonObject teacher, String classBag) {
        JsonObject bag = wiseBags().has(classBag) ? wiseBags().getAsJsonObject(classBag) : null;
        return bag != null && wiseClass(teacher, str(bag, "classId")) != null ? bag : null;
    }

    /** The bag in class of a class, or null. */
    private JsonObject wiseBagOfClass(String classId) {
        for (Map.Entry<String, JsonElement> e : wiseBags().entrySet()) {
            JsonObject bag = e.getValue().getAsJsonObject();
            if (str(bag, "classId").equals(classId) && bag.get("status").getAsInt() == 1) {
                return bag;
            }
        }
        return null;
    }

    private Reply wiseClasses(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : array(wisdom(), "classes")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "teacher").equals(str(t, "uid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(str(c, "id")));
                o.addProperty("name", str(c, "name"));
                list.add(o);
            }
        }
        return ok(list);
    }

    private Reply wiseGenClassBag(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        String classId = param(p, "classid");
        String bagId = param(p, "bagid");
        if (wiseClass(t, classId) == null || wiseLesson(bagId) == null) {
            return fail(PLAIN, "班级或课程不存在");
        }
        String classBag = classId + "-" + bagId + "-" + (wiseBags().size() + 1);
        JsonObject bag = new JsonObject();
        bag.addProperty("classId", classId);
        bag.addProperty("bagId", bagId);
        bag.addProperty("status", 0);
        bag.addProperty("ppt", "4");
        bag.addProperty("page", -1);
        bag.addProperty("polls", 0);
        wiseBags().add(classBag, bag);
        JsonObject o = new JsonObject();
        o.addProperty("classBag", classBag);
        return ok(o);
    }

    private Reply wiseBegin(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        String classBag = param(p, "classbag");
        JsonObject bag = wiseBag(t, classBag);
        if (bag == null || !str(bag, "classId").equals(param(p, "classId"))) {
            return fail(PLAIN, "课程包不存在");
        }
        JsonObject running = wiseBagOfClass(str(bag, "classId"));
        if (running != null && running != bag) {
            return fail(PLAIN, "该班级正在上课");
        }
        bag.addProperty("status", 1);
        JsonObject lesson = wiseLesson(str(bag, "bagId"));
        JsonObject o = new JsonObject();
        o.addProperty("index", 0);
        o.addProperty("title", str(lesson, "title"));
        o.addProperty("classBag", classBag);
        o.addProperty("classId", str(bag, "classId"));
        o.addProperty("lessonStatus", 1);
        o.addProperty("hasStarted", 0);
        o.addProperty("bagId", str(bag, "bagId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : array(lesson, "list")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("status", 0);
            list.add(item);
        }
        o.add("list", list);
        return ok(o);
    }

    private Reply wiseEnd(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject bag = wiseBag(t, param(p, "classbag"));
        if (bag == null || bag.get("status").getAsInt() != 1) {
            return fail(PLAIN, "该课程未在上课");
        }
        bag.addProperty("status", 0);
        bag.addProperty("ppt", "4");
        return ok(new JsonObject());
    }

    private Reply wiseSetPpt(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        String status = param(p, "status");
        if (!status.equals("6") && !status.equals("4")) {
            return fail(PLAIN, "参数错误");
        }
        if (wiseClass(t, param(p, "classid")) == null) {
            return fail(PLAIN, "班级不存在");
        }
        JsonObject bag = wiseBagOfClass(param(p, "classid"));
        if (bag == null) {
            return status.equals("4") ? ok(new JsonObject()) : fail(PLAIN, "请先上课");
        }
        bag.addProperty("ppt", status);
        return ok(new JsonObject());
    }

    private Reply wisePictures(Map<String, String> p) {
        if (authed(p) == null) {
            return expired();
        }
        String key = param(p, "keyid");
        JsonObject slides = wisdom().getAsJsonObject("slides");
        JsonArray list = new JsonArray();
        int pages = slides.has(key) ? slides.get(key).getAsInt() : 0;
        for (int i = 1; i <= pages; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("number", i);
            o.addProperty("url", str(wisdom(), "slideHost") + "/wise/slide/" + key + "-" + i + ".png");
            list.add(o);
        }
        return ok(list);
    }

    private Reply wiseSwitchPpt(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject bag = wiseClass(t, param(p, "classid")) == null ? null : wiseBagOfClass(param(p, "classid"));
        if (bag == null || !str(bag, "ppt").equals("6")) {
            return fail(PLAIN, "课件未播发");
        }
        bag.addProperty("page", Integer.parseInt(param(p, "number")));
        return ok(new JsonObject());
    }

    private Reply wiseInClassStatus(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject bag = wiseBag(t, param(p, "classbag"));
        if (bag == null) {
            return fail(PLAIN, "课程包不存在");
        }
        bag.addProperty("polls", bag.get("polls").getAsInt() + 1);
        JsonArray students = array(wiseClass(t, str(bag, "classId")), "students");
        JsonArray offline = new JsonArray();
        int online = 0;
        for (JsonElement e : students) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("online").getAsBoolean()) {
                online++;
            } else {
                JsonObject o = new JsonObject();
                o.addProperty("name", str(s, "name"));
                offline.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("online", online);
        o.addProperty("total", students.size());
        o.add("studentList", offline);
        return ok(o);
    }

    /** The class's bag in class, or null: status, ppt ("6" while a slide is on the class screen), page shown, polls of its online status. */
    public synchronized JsonObject wiseLessonOf(String classId) {
        JsonObject bag = wiseBagOfClass(classId);
        return bag == null ? null : bag.deepCopy();
    }

    /** How often the online status of the class's lessons was asked for, in class or ended. */
    public synchronized int wiseStatusPolls(String classId) {
        int polls = 0;
        for (Map.Entry<String, JsonElement> e : wiseBags().entrySet()) {
            JsonObject bag = e.getValue().getAsJsonObject();
            if (str(bag, "classId").equals(classId)) {
                polls += bag.get("polls").getAsInt();
            }
        }
        return polls;
    }

    // ---- spoken answers ----

    private JsonObject oral() {
        return data.getAsJsonObject("oral");
    }

    /** The exercise of the teacher's class that these answers were given in, or null. */
    private JsonObject oralWork(JsonObject teacher, Map<String, String> p) {
        for (JsonElement e : array(oral(), "works")) {
            JsonObject w = e.getAsJsonObject();
            if (str(w, "from_id").equals(param(p, "from_id")) && str(w, "sys").equals(param(p, "sys"))
                    && str(w, "classid").equals(param(p, "classid")) && wiseClass(teacher, param(p, "classid")) != null) {
                return w;
            }
        }
        return null;
    }

    /** The post that recommended the exercise's answers to the class circle, or null. */
    private JsonObject oralPost(String workId) {
        return find(array(oral(), "posts"), "work", workId);
    }

    /**
     * The students' answers to an exercise, by question, with the students they cover (target); once
     * recommended (is_pub), or when a post is asked for by circle_id, the answers the post holds.
     */
    private Reply circleDetail(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject work = oralWork(t, p);
        JsonObject post = work == null ? null : oralPost(str(work, "id"));
        if (work == null || (!param(p, "circle_id").isEmpty() && (post == null || !str(post, "id").equals(param(p, "circle_id"))))) {
            return fail(PLAIN, "作业不存在");
        }
        JsonArray target = new JsonArray();
        JsonArray oral = new JsonArray();
        for (JsonElement q : array(work, "oral")) {
            JsonObject question = q.getAsJsonObject().deepCopy();
            JsonArray answers = new JsonArray();
            for (JsonElement a : question.remove("stu_ans").getAsJsonArray()) {
                JsonObject answer = a.getAsJsonObject().deepCopy();
                if (post != null && !post.getAsJsonArray("answers").contains(answer.get("id"))) {
                    continue;
                }
                JsonObject user = new JsonObject();
                user.addProperty("nicename", str(answer, "name"));
                answer.add("userInfo", user);
                if (!target.contains(answer.get("uid"))) {
                    target.add(answer.get("uid"));
                }
                answer.remove("name");
                answer.remove("uid");
                answers.add(answer);
            }
            question.add("stu_ans", answers);
            if (answers.size() > 0) {
                oral.add(question);
            }
        }
        JsonObject classInfo = new JsonObject();
        classInfo.addProperty("id", str(work, "classid"));
        classInfo.addProperty("name", str(wiseClass(t, str(work, "classid")), "name"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(work, "id"));
        o.addProperty("title", str(work, "title"));
        o.addProperty("sys", str(work, "sys"));
        o.addProperty("target", target.toString());
        o.addProperty("is_pub", post != null);
        o.add("classInfo", classInfo);
        o.add("oral", oral);
        return ok(o);
    }

    /**
     * Recommends answers of an exercise to the class circle once: each answer must be one of the
     * exercise's under its question, and a comment is written or recorded (the recording uploaded
     * to the bucket). Answers with the learning-centre page that shows the post.
     */
    private Reply addCircle(Map<String, String> p) {
        JsonObject t = authed(p);
        if (t == null) {
            return expired();
        }
        JsonObject work = oralWork(t, p);
        if (work == null) {
            return fail(PLAIN, "作业不存在");
        }
        if (oralPost(str(work, "id")) != null) {
            return fail(PLAIN, "已推荐过该作业");
        }
        // The exercise's answers by question and answer id.
        Set<String> given = new HashSet<>();
        for (JsonElement q : array(work, "oral")) {
            for (JsonElement a : array(q.getAsJsonObject(), "stu_ans")) {
                given.add(str(q.getAsJsonObject(), "id") + "/" + str(a.getAsJsonObject(), "id"));
            }
        }
        JsonArray answers = new JsonArray();
        String audio = "";
        try {
            for (JsonElement q : JsonParser.parseString(param(p, "content")).getAsJsonObject().getAsJsonArray("oral")) {
                for (JsonElement a : array(q.getAsJsonObject(), "stu_ans")) {
                    if (!given.contains(str(q.getAsJsonObject(), "id") + "/" + str(a.getAsJsonObject(), "id"))) {
                        return fail(PLAIN, "推荐的作品不存在");
                    }
                    answers.add(a.getAsJsonObject().get("id"));
                }
            }
            if (!param(p, "comment_audio").isEmpty()) {
                audio = str(JsonParser.parseString(param(p, "comment_audio")).getAsJsonObject(), "comment_audio_url");
            }
        } catch (RuntimeException e) {
            return fail(PLAIN, "推荐内容格式错误");
        }
        int key = audio.indexOf(OSS_BUCKET_PATH + "/");
        if (!audio.isEmpty() && (key < 0 || !uploadedKeys.contains(audio.substring(key + OSS_BUCKET_PATH.length() + 1)))) {
            return fail(PLAIN, "语音评语未上传");
        }
        if (answers.size() == 0 || (param(p, "comment").isEmpty() && audio.isEmpty())) {
            return fail(PLAIN, answers.size() == 0 ? "请至少推荐一个作品" : "评价内容不能为空");
        }
        if (!oral().has("posts")) {
            oral().add("posts", new JsonArray());
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", "c-" + str(work, "id"));
        post.addProperty("work", str(work, "id"));
        post.addProperty("comment", param(p, "comment"));
        post.addProperty("commentAudio", audio);
        post.add("answers", answers);
        oral().getAsJsonArray("posts").add(post);
        JsonObject page = new JsonObject();
        page.addProperty("url", "https://mapi.school-app.example/teacher/circle/index?classid=" + str(work, "classid") + "&circle_id=" + str(post, "id"));
        page.addProperty("title", "学习园地");
        page.addProperty("localTitleBar", true);
        JsonObject o = new JsonObject();
        o.add("learnCenter", page);
        return ok(o);
    }

    /** The post of the exercise's recommended answers (id, comment, commentAudio, answers), as JSON, or null. */
    public synchronized String circlePost(String workId) {
        JsonObject post = oralPost(workId);
        return post == null ? null : post.toString();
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
            byte[] apk = route == null ? publishedApk(path) : null;
            if (route == null && isBannerImage(path)) {
                reply = new Reply(200, "image/png", bannerPng());
            } else if (apk != null) {
                reply = new Reply(200, "application/vnd.android.package-archive", apk);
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
        if ("HEAD".equals(ex.getRequestMethod())) {
            // A HEAD answer tells the body's length without the body.
            ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            ex.sendResponseHeaders(reply.http, -1);
            ex.close();
            return;
        }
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

    /** The first object of the list whose key holds the value, or null. */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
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

    private Reply checkUpdate(Map<String, String> p) throws IOException {
        JsonObject versions = data.getAsJsonObject("appVersions");
        JsonElement v = versions.get(param(p, "app_type"));
        if (v == null) {
            return ok(new JsonObject());
        }
        JsonObject o = v.getAsJsonObject().deepCopy();
        o.addProperty("MD5", md5Hex(apkBody(o)));
        return ok(o);
    }

    /**
     * Fast login: username is the account or the phone, password the MD5 hex. An unknown account
     * is answered 10017; a wrong password a plain failure.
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

    /** Real-name (and tourist) login: realName, password, schoolId. A name not at the school is answered 10017, a wrong password a plain failure. */
    private Reply sLogin(Map<String, String> p) {
        String name = param(p, "realName");
        String schoolId = param(p, "schoolId");
        List<JsonObject> found = new ArrayList<>();
        boolean atSchool = false;
        for (JsonObject t : teachers) {
            if (!name.isEmpty() && name.equals(str(t, "realName")) && schoolId.equals(str(t, "schoolId"))) {
                atSchool = true;
                if (samePassword(t, param(p, "password"))) {
                    found.add(t);
                }
            }
        }
        if (!atSchool) {
            return fail(WRONG_ACCOUNT, "该学校没有这个姓名的账号");
        }
        if (found.isEmpty()) {
            return fail(PLAIN, "密码错误，请重新输入");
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
            return expired();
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
            return expired();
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
        own.sort((a, b) -> Long.compare(b.get("end_time").getAsLong(), a.get("end_time").getAsLong()));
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
        return find(array(data.getAsJsonObject("home"), "recommend"), "module", module);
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
        o.addProperty("isShowDialog", String.valueOf(!profileComplete(t)));
        return ok(o);
    }

    // ---- profile and app download ----

    private static boolean profileComplete(JsonObject t) {
        if (!t.has("profile")) {
            return false;
        }
        for (String k : PROFILE_CODES.keySet()) {
            if (str(t.getAsJsonObject("profile"), k).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The APK of the published version whose url has this path, or null. */
    private synchronized byte[] publishedApk(String path) throws IOException {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("appVersions").entrySet()) {
            JsonObject v = e.getValue().getAsJsonObject();
            if (path.endsWith(".apk") && str(v, "url").endsWith(path)) {
                byte[] body = apkBody(v);
                if (apkDamaged) {
                    body[body.length / 2] ^= 0x5A;
                }
                return body;
            }
        }
        return null;
    }

    /** A small package (a zip, as an APK is) naming the version; the same bytes for the same version. */
    private static byte[] apkBody(JsonObject version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("AndroidManifest.xml");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("versionCode=" + str(version, "versionCode") + "\nversionName=" + str(version, "latestversion") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
