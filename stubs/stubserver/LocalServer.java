// Stand-in for the app's servers (API, version check, recordings list, Qiniu's photo storage) for the tests and the start command.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {

    private static final Random random = new SecureRandom();
    private static final Map<String, String> codes = new HashMap<>();
    private static HttpServer server;
    private static String base;
    private static JSONObject data;
    private static JSONObject lastDeviceCheck;
    private static byte[] apk;
    /** Upload tokens handed out, with their deadlines in seconds, and the stored files by key. */
    private static final Map<String, Long> tokens = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static long tokenLife;

    /**
     * Loads data.json afresh, serves on 127.0.0.1 at a free port (the same one while it runs) and
     * points pocketkids.host at it.
     */
    public static synchronized String start() throws IOException {
        try (InputStream in = LocalServer.class.getClassLoader().getResourceAsStream("stubserver/data.json")) {
            data = JSON.parseObject(in, JSONObject.class);
        }
        codes.clear();
        lastDeviceCheck = null;
        apk = null;
        tokens.clear();
        files.clear();
        tokenLife = 3600;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", LocalServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("pocketkids.host", base);
        return base;
    }

    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized JSONObject lastDeviceCheck() {
        return lastDeviceCheck;
    }

    /** apkurl starting with "/" is a path on this server, e.g. "/app.apk". */
    public static synchronized void setVersion(String ver, String apkurl, String msg, String state) {
        data.put("version", new JSONObject().fluentPut("ver", ver).fluentPut("apkurl", apkurl)
                .fluentPut("msg", msg).fluentPut("state", state));
    }

    public static synchronized void setApk(byte[] bytes) {
        apk = bytes;
    }

    /** Seconds an upload token handed out from now on stays good; below 0 it has expired at once. */
    public static synchronized void setTokenLife(long seconds) {
        tokenLife = seconds;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Map<String, byte[]> form = parts(ex.getRequestBody(), type.substring(type.indexOf("boundary=") + "boundary=".length()));
            JSONObject reply;
            synchronized (LocalServer.class) {
                reply = store(form);
            }
            ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
            send(ex, reply.containsKey("error") ? 401 : 200, reply);
            return;
        }
        JSONObject in = "POST".equals(ex.getRequestMethod()) ? JSON.parseObject(ex.getRequestBody(), JSONObject.class) : null;
        Object reply;
        synchronized (LocalServer.class) {
            reply = reply(ex.getRequestURI().getPath(), in == null ? new JSONObject() : in);
        }
        send(ex, reply == null ? 404 : 200, reply);
    }

    private static void send(HttpExchange ex, int status, Object reply) throws IOException {
        byte[] body = reply instanceof byte[] ? (byte[]) reply
                : reply == null ? new byte[0] : JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Object reply(String path, JSONObject in) {
        if (path.startsWith("/WebAPI/getrecordlist/")) {
            String serial = path.substring(path.lastIndexOf('/') + 1);
            JSONArray list = new JSONArray();
            JSONArray paths = data.getJSONObject("recordings").getJSONArray(serial);
            for (int i = 0; paths != null && i < paths.size(); i++) {
                list.add(new JSONObject().fluentPut("serial", serial).fluentPut("recordpath", paths.getString(i)));
            }
            return new JSONObject().fluentPut("result", 0).fluentPut("recordlist", list);
        }
        String imageRoot = data.getString("imageRoot");
        if (imageRoot.startsWith("/") && path.startsWith(imageRoot)) {
            return files.get(path.substring(imageRoot.length()));
        }
        switch (path) {
            case "/speedtest":
                return new byte[64 * 1024];
            case "/app.apk":
                return apk;
            case "/api/phpkdkids/forceupdate.php": {
                JSONObject version = data.getJSONObject("version").clone();
                if (version.getString("apkurl").startsWith("/")) {
                    version.put("apkurl", base + version.getString("apkurl"));
                }
                return version;
            }
            case "/kdapi/UserAction/SendVerifyNum":
                return sendCode(in.getString("phone"));
            case "/kdapi/UserCenter/PhoneLogin":
                return login(in);
            case "/api/Upload/GetUploadTokenForAndroid":
                if (isEmpty(in.getString("fileName"))) {
                    return answer(1, "文件名不能为空", null);
                }
                return answer(0, "成功", new JSONObject().fluentPut("token", uploadToken(in.getString("fileName"))));
            case "/api/PHPCommon/course-live-socket-bind":
                return answer(0, "成功", null);
            case "/api/api/PHPCommon/check-equipment":
                lastDeviceCheck = in;
                return answer(0, "成功", null);
        }
        JSONObject account = family("userId", in.getString("userId"));
        switch (path) {
            case "/api/PHPCommon/course-user-config":
                return account == null ? noUser() : config(account);
            case "/api/PHPCommon/course-user-list-new":
                return account == null ? noUser() : answer(0, "成功", new JSONObject().fluentPut("courseList", courses(account.getJSONArray("courses"), false)));
            case "/api/PHPCommon/course-user-past-list-new":
                return account == null ? noUser() : pastCourses(account, in);
            case "/api/PHPCommon/user-change-info":
                return account == null ? noUser() : changeInfo(account, in);
            case "/kdapi/UserCenter/ChangeUserInfo":
                return account == null ? noUser() : changePassword(account, in);
        }
        return null;
    }

    private static Object sendCode(String phone) {
        if (family("phone", phone) == null) {
            return answer(1, "该手机号未注册", null);
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return answer(0, "验证码已发送", null);
    }

    private static Object login(JSONObject in) {
        JSONObject account = family("phone", in.getString("phone"));
        if (account == null) {
            return answer(1, "该手机号未注册", null);
        }
        String password = in.getString("password");
        if (!isEmpty(password)) {
            if (!password.equals(account.getString("password"))) {
                return answer(1, "密码错误", null);
            }
        } else if (isEmpty(in.getString("verifyCode")) || !in.getString("verifyCode").equals(codes.get(account.getString("phone")))) {
            return answer(1, "验证码错误", null);
        }
        return answer(0, "登录成功", new JSONObject().fluentPut("userId", account.getString("userId"))
                .fluentPut("nickName", account.getString("nickName")).fluentPut("userIconUrl", account.getString("userIconUrl"))
                .fluentPut("phoneNumber", account.getString("phone")).fluentPut("token", account.getString("token")));
    }

    private static Object config(JSONObject account) {
        JSONObject config = data.getJSONObject("config").clone();
        config.put("childName", account.getString("childName"));
        config.put("childGender", account.getString("childGender"));
        config.put("childGrade", account.getString("childGrade"));
        config.put("userIconUrl", account.getString("userIconUrl"));
        config.put("isHaveIconUrl", !isEmpty(account.getString("userIconUrl")));
        return answer(0, "成功", new JSONObject().fluentPut("config", config));
    }

    /** begainTime in seconds and classBegainTime in Beijing time, from each course's startMinutes. */
    private static JSONArray courses(JSONArray stored, boolean past) {
        long now = System.currentTimeMillis() / 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < stored.size(); i++) {
            JSONObject course = stored.getJSONObject(i).clone();
            long begin = now + course.getLongValue("startMinutes") * 60;
            course.remove("startMinutes");
            course.put("begainTime", begin);
            course.put("classBegainTime", format.format(new Date(begin * 1000)));
            course.put("classStatus", begin <= now ? 1 : 0);
            list.add(course);
        }
        list.sort(Comparator.comparingLong(c -> ((JSONObject) c).getLongValue("begainTime") * (past ? -1 : 1)));
        return list;
    }

    private static Object pastCourses(JSONObject account, JSONObject in) {
        JSONArray all = courses(account.getJSONArray("pastCourses"), true);
        int size = in.getIntValue("pageSize");
        int from = Math.max(in.getIntValue("page") - 1, 0) * size;
        JSONArray page = new JSONArray();
        page.addAll(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        return answer(0, "成功", new JSONObject().fluentPut("data", page));
    }

    private static Object changeInfo(JSONObject account, JSONObject in) {
        if (isEmpty(in.getString("babyName"))) {
            return answer(1, "孩子姓名不能为空", null);
        }
        String icon = in.getString("userIconUrl");
        // an uploaded file comes as its storage key
        if (!isEmpty(icon) && !icon.startsWith("http")) {
            String root = data.getString("imageRoot");
            icon = (root.startsWith("/") ? base + root : root) + icon;
        }
        account.put("childName", in.getString("babyName"));
        account.put("childGender", in.getString("childGender"));
        account.put("childGrade", in.getString("childGrade"));
        account.put("userIconUrl", icon);
        return answer(0, "修改成功", new JSONObject().fluentPut("babyName", account.getString("childName"))
                .fluentPut("childGender", account.getString("childGender")).fluentPut("childGrade", account.getString("childGrade"))
                .fluentPut("userIconUrl", icon));
    }

    private static Object changePassword(JSONObject account, JSONObject in) {
        if (!account.getString("token").equals(in.getString("token"))) {
            return answer(1, "登录已失效，请重新登录", null);
        }
        if (!account.getString("phone").equals(in.getString("phoneNumber"))) {
            return answer(1, "手机号与当前账号不符", null);
        }
        if (isEmpty(in.getString("verifyCode")) || !in.getString("verifyCode").equals(codes.get(account.getString("phone")))) {
            return answer(1, "验证码错误", null);
        }
        if (isEmpty(in.getString("password"))) {
            return answer(1, "密码不能为空", null);
        }
        account.put("password", in.getString("password"));
        return answer(0, "密码修改成功", null);
    }

    /** A token in the form Qiniu's SDK parses: accessKey:signature:URL-safe Base64 of the policy. */
    private static String uploadToken(String key) {
        long deadline = System.currentTimeMillis() / 1000 + tokenLife;
        String policy = new JSONObject().fluentPut("scope", "avatar:" + key).fluentPut("deadline", deadline).toJSONString();
        String token = "local:" + Long.toHexString(random.nextLong()) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        tokens.put(token, deadline);
        return token;
    }

    /** Qiniu's form upload: keeps the file under its key when the token was handed out here and is still good. */
    private static JSONObject store(Map<String, byte[]> form) {
        Long deadline = tokens.get(new String(form.get("token"), StandardCharsets.UTF_8));
        if (deadline == null || deadline < System.currentTimeMillis() / 1000) {
            return new JSONObject().fluentPut("error", "token not issued or expired");
        }
        String key = new String(form.get("key"), StandardCharsets.UTF_8);
        // The key is stored as the form gives it, with no check against the policy's
        // "avatar:<key>" scope, whereas Qiniu refuses an upload whose key differs from the one the
        // scope names.
        files.put(key, form.get("file"));
        try {
            // The returned hash is the URL-safe Base64 of the bare SHA-1 digest, whereas Qiniu's
            // hash for a file of at most 4 MB puts a 0x16 byte before the digest ahead of
            // encoding.
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(form.get("file"));
            return new JSONObject().fluentPut("key", key).fluentPut("hash", Base64.getUrlEncoder().encodeToString(hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a multipart/form-data body by name; bytes pass through ISO-8859-1 unchanged. */
    private static Map<String, byte[]> parts(InputStream in, String boundary) throws IOException {
        Map<String, byte[]> form = new HashMap<>();
        for (String part : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split > 0 && name.find() && name.start() < split) {
                form.put(name.group(1), part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    private static JSONObject family(String key, String value) {
        JSONArray families = data.getJSONArray("families");
        for (int i = 0; i < families.size(); i++) {
            if (families.getJSONObject(i).getString(key).equals(value)) {
                return families.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject answer(int code, String message, Object data) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("data", data);
    }

    private static JSONObject noUser() {
        return answer(1, "用户不存在", null);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
