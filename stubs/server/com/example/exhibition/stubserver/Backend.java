/*
 * Part of the backend stand-in (see StubServer): the in-memory state and every endpoint the app
 * calls. API answers are JSON; a done action answers {"status":0,"Msg":...}, a refused one a
 * non-zero status and the reason, with HTTP 200, since the screens read only 2xx bodies. A test
 * may make a route answer HTTP 500 until the next reset (StubServer.fail).
 */
package com.example.exhibition.stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all state in memory, rebuilt from the seed file at construction and on control("reset"),
 * so nothing outlives the process; control() also lets a test read the last SMS code, set the
 * latest build number and make routes fail.
 */
final class Backend implements HttpHandler {
    /** Where the files the answers name are served (any of the API hosts would do). */
    static final String BASE = "https://exhibition-server.example:1200/";
    private static final String SEED = "stubs/server/seed.json";
    private static final String[] SOLUTION_FIELDS = {"g_name", "p_id", "name", "intro", "compere_default", "compere",
        "password", "bl_start", "bl_mute", "image_url", "audio_url"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String JSON = "application/json; charset=utf-8";

    private final Map<String, JSONObject> users = new LinkedHashMap<>();     // by phone number
    private final Map<String, String[]> codes = new HashMap<>();              // phone -> {code, purpose, used}
    private final Map<String, String> sessions = new HashMap<>();             // phone -> device type
    private final Map<String, JSONObject> solutions = new TreeMap<>();        // by solution number
    private final List<JSONObject> videos = new ArrayList<>();
    private final Map<String, JSONObject> meetings = new LinkedHashMap<>();   // by meeting id
    private final Map<String, JSONObject> groups = new HashMap<>();           // by owner's phone number
    private final List<JSONObject> gifts = new ArrayList<>();
    private final List<JSONObject> ratings = new ArrayList<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private final List<String> failing = new ArrayList<>();                 // routes that answer HTTP 500
    private int latestBuild;
    private int nextUid;
    private int nextMeeting;
    private int uploads;

    Backend() {
        load();
    }

    synchronized String control(String op, String arg) {
        switch (op) {
            case "sms":
                String[] code = codes.get(arg);
                return code == null ? null : code[0];
            case "reset":
                load();
                return null;
            case "build":
                latestBuild = Integer.parseInt(arg);
                return null;
            case "fail":
                failing.add(arg);
                return null;
            default:
                throw new IllegalArgumentException(op);
        }
    }

    private void load() {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), UTF_8));
            for (Map<?, ?> m : List.of(users, codes, sessions, solutions, meetings, groups, files)) m.clear();
            for (List<?> l : List.of(videos, gifts, ratings, logs, failing)) l.clear();
            latestBuild = seed.getInt("build_num");
            nextUid = 10001;
            nextMeeting = 600001;
            JSONArray list = seed.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = list.getJSONObject(i);
                String head = u.getString("head_image_url");
                u.put("head_image_url", head.isEmpty() ? "" : file(head, ""));
                users.put(u.getString("p_num"), u);
                nextUid = Math.max(nextUid, Integer.parseInt(u.getString("uid")) + 1);
            }
            list = seed.getJSONArray("solutions");
            for (int i = 0; i < list.length(); i++) {
                JSONObject s = list.getJSONObject(i);
                s.put("image_url", file((String) s.remove("image"), "")).put("audio_url", file((String) s.remove("audio"), ""));
                s.put("compere", s.optString("compere")).put("compere_uid", s.optString("compere_uid")).put("bl_mute", 0).put("count", 0);
                JSONArray vs = (JSONArray) s.remove("videos");
                for (int j = 0; j < vs.length(); j++) {
                    JSONObject v = vs.getJSONObject(j);
                    String fileId = v.getString("fileid");
                    v.put("id", videos.size() + 1).put("p_id", s.getString("p_id"));
                    v.put("cover_url", file("image/cover_" + fileId + ".png", "")).put("url", file("video/" + fileId + ".mp4", ""));
                    videos.add(v);
                }
                solutions.put(s.getString("p_id"), s);
            }
            list = seed.getJSONArray("meetings");
            for (int i = 0; i < list.length(); i++) createMeeting(list.getJSONObject(i));
            JSONObject pages = seed.getJSONObject("files");
            for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
                String path = it.next();
                file(path, pages.getString(path));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad seed " + SEED, e);
        }
    }

    /** Makes the file at this path and gives its address. */
    private String file(String path, String text) {
        files.put(path, MediaFiles.make(path, text));
        return BASE + path;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            // From the request line as sent: AboutUsActivity asks for "//text/...", which URI reads as an authority.
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
            String route = ex.getRequestMethod() + " " + path;
            Object answer = null;
            byte[] file = null;
            try {
                JSONObject in = request(ex);
                synchronized (this) {
                    if (failing.contains(route)) {
                        send(ex, 500, "text/plain; charset=utf-8", ("failing: " + route).getBytes(UTF_8));
                        return;
                    }
                    if (path.startsWith("/api/")) answer = api(route, in);
                    else if (path.startsWith("/getplayinfo/v2/")) answer = playInfo(path.split("/"));
                    else if (ex.getRequestMethod().equals("GET")) file = files.get(path.substring(1));
                }
            } catch (JSONException e) {
                send(ex, 400, JSON, answer(400, "请求格式错误: " + e.getMessage()).toString().getBytes(UTF_8));
                return;
            }
            if (file != null) send(ex, 200, MediaFiles.type(path), file);
            else if (answer != null) send(ex, 200, JSON, answer.toString().getBytes(UTF_8));
            else send(ex, 404, "text/plain; charset=utf-8", ("not found: " + route).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        ex.getResponseBody().write(body);
    }

    /** Query, form and JSON body fields in one object. */
    private static JSONObject request(HttpExchange ex) throws IOException, JSONException {
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONObject in = type.contains("json") && !body.isEmpty() ? new JSONObject(body) : new JSONObject();
        if (type.contains("form")) form(body, in);
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), in);
        return in;
    }

    private static void form(String text, JSONObject in) throws JSONException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) in.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private Object api(String route, JSONObject in) throws JSONException {
        switch (route) {
            case "POST /api/verificationcodes": return sendCode(in.optString("p_num"), in.optInt("purpose"));
            case "POST /api/sessions/login_vc": return login(in);
            case "POST /api/sessions/exit": return logout(in.optString("p_num"));
            case "POST /api/users": return register(in);
            case "GET /api/users": return user(in);
            case "PUT /api/users": return updateUser(in);
            case "POST /api/users/headimage": return headImage(in);
            case "POST /api/versions": return new JSONObject().put("os", "android").put("build_num", latestBuild);
            case "GET /api/solutions": return in.has("p_id") ? solution(in.getString("p_id")) : solutionList();
            case "PUT /api/solutions": return becomeSpeaker(in);
            case "POST /api/solutions/setmute": return mute(solutions.get(in.optString("p_id")), in, "该方案");
            case "POST /api/solutions/end": return endSolution(in);
            case "GET /api/solutions/video": return videoList(in.optString("p_id"));
            case "POST /api/appraises/solution": case "POST /api/appraises/compere": return rate(route, in);
            case "GET /api/gifts": return giftInfo(in.optString("p_num"));
            case "POST /api/gifts": return requestGift(in);
            case "POST /api/logs": case "GET /api/logs/record": case "POST /api/logs/logrecord": return log(route, in);
            case "GET /api/meetings": return in.has("m_id") ? found(meetings.get(in.getString("m_id")), "该会议") : new JSONArray(meetings.values());
            case "POST /api/meetings": return createMeeting(in);
            case "POST /api/meetings/setmute": return mute(meetings.get(in.optString("m_id")), in, "该会议");
            case "POST /api/meetings/end": return endMeeting(in);
            case "GET /api/mygroups": return found(group(in.optString("g_id")), "该群组");
            case "POST /api/mygroups/setmute": return mute(group(in.optString("g_id")), in, "该群组");
            default: return null;
        }
    }

    private static JSONObject answer(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("Msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(String msg) {
        return answer(0, msg);
    }

    private static JSONObject found(JSONObject item, String what) {
        return item != null ? item : answer(1, what + "不存在");
    }

    /** The app sends ""+value, so a missing value arrives as "null". */
    private static boolean blank(String value) {
        return value.trim().isEmpty() || value.equals("null");
    }

    // Users, SMS codes and sessions

    private JSONObject sendCode(String phone, int purpose) {
        if (!phone.matches("\\d{11}")) return answer(1, "手机号格式不正确");
        if (purpose != 1 && purpose != 2) return answer(2, "验证码用途未知");
        if (purpose == 1 && users.containsKey(phone)) return answer(3, "该手机号已注册，请直接登录");
        if (purpose == 2 && !users.containsKey(phone)) return answer(4, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new String[] {code, "" + purpose, null});
        // The code only goes to standard output, where a test can also fetch it with
        // control("sms"); no text message is sent to the phone.
        System.out.println("[SMS gateway stand-in] to " + phone + ": 验证码 " + code);
        return ok("验证码已发送");
    }

    /** A code is good once, for the purpose it was issued for. */
    private boolean useCode(String phone, String code, int purpose) {
        String[] issued = codes.get(phone);
        if (issued == null || issued[2] != null || !issued[0].equals(code) || !issued[1].equals("" + purpose)) return false;
        issued[2] = "used";
        return true;
    }

    private JSONObject login(JSONObject in) {
        String phone = in.optString("p_num");
        if (!users.containsKey(phone)) return answer(1, "该手机号未注册");
        if (!useCode(phone, in.optString("v_code"), 2)) return answer(2, "验证码错误");
        sessions.put(phone, in.optString("devicetype"));
        return ok("登录成功");
    }

    private JSONObject logout(String phone) {
        if (!users.containsKey(phone)) return answer(1, "用户不存在");
        sessions.remove(phone);
        return ok("已退出登录");
    }

    private JSONObject register(JSONObject in) throws JSONException {
        String phone = in.optString("p_num");
        String name = in.optString("name").trim();
        if (users.containsKey(phone)) return answer(1, "该手机号已注册");
        if (blank(name)) return answer(2, "请输入姓名");
        if (!useCode(phone, in.optString("v_code"), 1)) return answer(3, "验证码错误");
        JSONObject u = new JSONObject().put("uid", "" + nextUid++).put("p_num", phone).put("name", name)
                .put("email", "").put("o_name", "").put("address", "").put("department", "")
                .put("bl_compere", 0).put("bl_admin", 0).put("bl_overtime", 0).put("head_image_url", "");
        users.put(phone, u);
        sessions.put(phone, in.optString("devicetype"));
        return ok("注册成功");
    }

    private JSONObject user(JSONObject in) {
        if (!in.has("uid")) return found(users.get(in.optString("p_num")), "该用户");
        for (JSONObject u : users.values()) if (u.optString("uid").equals(in.optString("uid"))) return u;
        return answer(1, "该用户不存在");
    }

    private JSONObject updateUser(JSONObject in) throws JSONException {
        JSONObject u = users.get(in.optString("p_num"));
        if (u == null) return answer(1, "该用户不存在");
        if (in.has("name") && blank(in.getString("name"))) return answer(2, "姓名不能为空");
        for (String key : new String[] {"name", "email", "o_name", "address"}) if (in.has(key)) u.put(key, in.getString(key));
        return ok("修改成功");
    }

    /** The app's Base64 text has each "//" written as "1234567". */
    private JSONObject headImage(JSONObject in) throws JSONException {
        JSONObject u = users.get(in.optString("p_num"));
        if (u == null) return answer(1, "该用户不存在");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(in.optString("head_image_base64").replace("1234567", "//"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) return answer(2, "头像数据无效");
        String path = "image/head/" + u.getString("uid") + ".jpg";
        files.put(path, image);
        u.put("head_image_url", BASE + path + "?v=" + ++uploads);
        return ok("头像已更新");
    }

    // Solutions, their videos and their live sessions

    private JSONArray solutionList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject s : solutions.values()) list.put(new JSONObject(s, SOLUTION_FIELDS));
        return list;
    }

    private JSONObject solution(String pid) throws JSONException {
        JSONObject s = solutions.get(pid);
        return s == null ? answer(1, "该方案不存在") : new JSONObject(s, SOLUTION_FIELDS);
    }

    private JSONObject becomeSpeaker(JSONObject in) throws JSONException {
        JSONObject s = solutions.get(in.optString("p_id"));
        JSONObject u = users.get(in.optString("p_num"));
        if (s == null) return answer(1, "该方案不存在");
        if (u == null) return answer(2, "该用户不存在");
        if (s.getInt("bl_start") == 1 && !s.getString("compere_uid").equals(u.getString("uid"))) return answer(3, "该方案已有主讲人");
        s.put("bl_start", 1).put("bl_mute", 0).put("compere", u.getString("name")).put("compere_uid", u.getString("uid"));
        return ok("您已成为该方案的主讲人");
    }

    private JSONObject endSolution(JSONObject in) throws JSONException {
        JSONObject s = solutions.get(in.optString("p_id"));
        if (s == null) return answer(1, "该方案不存在");
        if (s.getInt("bl_start") != 1) return answer(2, "该方案的讲解未开始");
        if (!s.getString("compere_uid").equals(in.optString("uid"))) return answer(3, "只有主讲人可以结束讲解");
        s.put("bl_start", 0).put("bl_mute", 0).put("compere", "").put("compere_uid", "");
        return ok("讲解已结束");
    }

    /** Mute all (purpose 1) or cancel it (0) in a solution's room, a meeting or a group. */
    private static JSONObject mute(JSONObject room, JSONObject in, String what) throws JSONException {
        if (room == null) return answer(1, what + "不存在");
        int purpose = in.optInt("purpose", -1);
        if (purpose != 0 && purpose != 1) return answer(2, "purpose 应为 1（全体静音）或 0（取消）");
        room.put("bl_mute", purpose);
        return ok(purpose == 1 ? "已全体静音" : "已取消全体静音");
    }

    private Object videoList(String pid) throws JSONException {
        if (!solutions.containsKey(pid)) return answer(1, "该方案不存在");
        JSONArray list = new JSONArray();
        for (JSONObject v : videos) if (v.getString("p_id").equals(pid)) list.put(new JSONObject(v, new String[] {"id", "p_id", "appid", "fileid"}));
        return list;
    }

    /** Tencent's GET /getplayinfo/v2/{appid}/{fileid}: the fields VideoActivity reads. */
    private JSONObject playInfo(String[] path) throws JSONException {
        for (JSONObject v : videos) {
            if (path.length != 5 || !v.getString("appid").equals(path[3]) || !v.getString("fileid").equals(path[4])) continue;
            // Whatever the video, basicInfo and sourceVideo give a duration of 3 here, while
            // Tencent's play-info service reports the length of the actual file.
            JSONObject basic = new JSONObject().put("name", v.getString("name")).put("description", v.getString("description")).put("duration", 3);
            JSONObject source = new JSONObject().put("url", v.getString("url")).put("duration", 3)
                    .put("size", files.get(v.getString("url").substring(BASE.length())).length);
            return new JSONObject().put("code", 0).put("message", "")
                    .put("coverInfo", new JSONObject().put("coverUrl", v.getString("cover_url")))
                    .put("videoInfo", new JSONObject().put("basicInfo", basic).put("sourceVideo", source));
        }
        return null;
    }

    // Ratings, material requests and logs

    private JSONObject rate(String route, JSONObject in) throws JSONException {
        boolean speaker = route.endsWith("compere");
        int level = in.optInt("level");
        if (!solutions.containsKey(in.optString("p_id"))) return answer(1, "该方案不存在");
        if (level < 1 || level > 5) return answer(2, "请先评分（1 到 5 星）");
        if (speaker && blank(in.optString("c_name"))) return answer(3, "主讲人未知");
        ratings.add(in.put("target", speaker ? "compere" : "solution"));
        return ok(speaker ? "感谢您对主讲人的评价" : "感谢您对方案的评价");
    }

    /** The contact details last given for material, else the user's profile. */
    private JSONObject giftInfo(String phone) throws JSONException {
        for (int i = gifts.size() - 1; i >= 0; i--) if (gifts.get(i).getString("p_num").equals(phone)) return gifts.get(i);
        JSONObject u = users.get(phone);
        return u == null ? answer(1, "该用户不存在") : new JSONObject(u, new String[] {"p_num", "name", "email", "o_name"});
    }

    private JSONObject requestGift(JSONObject in) {
        if (!solutions.containsKey(in.optString("p_id"))) return answer(1, "该方案不存在");
        if (!in.optString("p_num").matches("\\d{11}")) return answer(2, "请填写正确的手机号");
        if (blank(in.optString("name"))) return answer(3, "请填写姓名");
        if (blank(in.optString("address"))) return answer(4, "请填写收件地址");
        gifts.add(in);
        return ok("资料申请已提交");
    }

    private JSONObject log(String route, JSONObject in) throws JSONException {
        if (route.startsWith("GET") && !users.containsKey(in.optString("p_num"))) return answer(1, "该用户不存在");
        JSONArray counts = route.equals("POST /api/logs") ? in.optJSONArray("result") : null;
        for (int i = 0; counts != null && i < counts.length(); i++) {
            JSONObject c = counts.getJSONObject(i);
            JSONObject s = solutions.get(c.optString("p_id"));
            if (s != null) s.put("count", s.getInt("count") + c.optInt("count"));
        }
        logs.add(in.put("route", route).put("time", LocalDateTime.now().format(DATE)));
        return ok("已记录");
    }

    // Meetings and groups

    private JSONObject createMeeting(JSONObject in) throws JSONException {
        JSONObject creator = users.get(in.optString("creater"));
        if (creator == null || creator.getInt("bl_admin") != 1) return answer(1, "只有管理员可以创建会议");
        for (String key : new String[] {"m_name", "compere", "password"}) if (blank(in.optString(key))) return answer(2, "请填写会议主题、主持人和密码");
        LocalDateTime start = date(in.optString("c_date"));
        LocalDateTime end = date(in.optString("e_date"));
        if (start == null || end == null) return answer(3, "会议时间格式不正确");
        if (!end.isAfter(start)) return answer(4, "结束时间应晚于开始时间");
        String id = "" + nextMeeting++;
        meetings.put(id, new JSONObject().put("m_id", id).put("m_name", in.getString("m_name")).put("compere", in.getString("compere"))
                .put("password", in.getString("password")).put("creater", in.getString("creater")).put("bl_visible", "1")
                .put("c_date", start.format(DATE)).put("e_date", end.format(DATE)).put("bl_mute", 0));
        return ok("会议创建成功");
    }

    /** Reads the first five numbers (year, month, day, hour, minute), e.g. of "2024年5月3日9:5". */
    private static LocalDateTime date(String text) {
        Matcher m = Pattern.compile("\\d+").matcher(text);
        int[] f = new int[5];
        try {
            for (int i = 0; i < 5; i++) {
                if (!m.find()) return null;
                f[i] = Integer.parseInt(m.group());
            }
            return LocalDateTime.of(f[0], f[1], f[2], f[3], f[4]);
        } catch (DateTimeException | NumberFormatException e) {
            return null;
        }
    }

    private JSONObject endMeeting(JSONObject in) {
        JSONObject m = meetings.get(in.optString("m_id"));
        if (m == null) return answer(1, "该会议不存在");
        if (!m.optString("creater").equals(in.optString("creater"))) return answer(2, "只有会议创建者可以结束会议");
        meetings.remove(in.optString("m_id"));
        return ok("会议已结束");
    }

    /** Each user has one group, named by the phone number on their QR card. */
    private JSONObject group(String id) throws JSONException {
        JSONObject g = groups.get(id);
        if (g == null && users.containsKey(id)) {
            g = new JSONObject().put("g_id", id).put("name", users.get(id).getString("name")).put("bl_mute", 0);
            groups.put(id, g);
        }
        return g;
    }
}
