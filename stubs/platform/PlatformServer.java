/*
 * Stand-in for the watch platform's HTTP API, which can't be had. An HTTP server on loopback that
 * keeps in memory what the app sends (accounts, tokens, families, babies and each watch setting)
 * and answers from that state in the JSON the app reads ({errcode, errmsg, data}; data carries the
 * field names of the app's beans), with the error codes the app checks. It commands no watch:
 * SocketServer plays the watches and tells it their state (location, on/off line, battery, firmware
 * progress); through it a family hears of its changes and a watch is shut down.
 */
package platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Every request goes through exchange: file and app-download paths are answered as raw bytes, and
 * any other path has its query string and (except for uploads) its form body merged into one
 * parameter map and is answered by handle while holding this object's lock. handle answers verify
 * code, register, login, password reset and app version without a token; other paths need a token
 * from login and go to handleMember, and calls naming one baby go on to handleBaby, whose second
 * switch also needs a bound watch. The public state methods take the same lock, so SocketServer's
 * updates never interleave with a request. A null answer becomes a bare 404. Members, families,
 * babies, files, contacts and fences all take their ids from the single nextId counter.
 */
public class PlatformServer {

    /** The code the app sends for every SMS verification. */
    static final String VERIFY_CODE = "0000";

    /**
     * Bound to the loopback address only, so it can be reached only from the same host; the one
     * context at "/" sends every path to exchange.
     */
    private final HttpServer server;
    /** Set by SocketServer when it starts on this platform. */
    SocketServer socket;
    /**
     * One counter for every id handed out (members, families, babies, uploaded files, contacts,
     * fences), so no two objects of any kind share an id; each use of it runs inside handle under
     * the lock.
     */
    private long nextId = 1;
    // members, babies and families as JSON objects; keys starting with '_' are never sent
    private final Map<Long, JSONObject> members = new LinkedHashMap<>();
    /**
     * A baby's private keys hold its family (_familyId), its watch state (_online, _power, _loc,
     * _firmware, _upgrade) and its lists and settings, which list and setting create on first use.
     */
    private final Map<Long, JSONObject> babies = new LinkedHashMap<>();
    /**
     * A family holds only id, name and joinCode; members and babies point to it through their own
     * _familyId, and the family keeps no lists of them.
     */
    private final Map<Long, JSONObject> families = new LinkedHashMap<>();
    /**
     * Login token to member id; each login adds a token and only logout removes the one it was
     * called with, so a member may hold several valid tokens.
     */
    private final Map<String, Long> tokens = new HashMap<>();
    /**
     * Phone number to the time in millis of its last accepted verifycode request, for the
     * 60-second limit.
     */
    private final Map<String, Long> codeSentAt = new HashMap<>();
    /**
     * Uploaded request bodies by the id returned as imageId, served back at /smartwatch/file/<id>.
     */
    private final Map<Long, byte[]> files = new HashMap<>();
    private String appVersion = "1.0";
    private String appDesc = "";
    /** The newest watch firmware and its texts, once setFirmware has offered one. */
    private JSONObject firmware;

    private PlatformServer(int port) throws IOException {
        // A backlog of 0 lets the system choose its default queue length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
    }

    /** Starts the server on loopback; port 0 takes a free port. */
    public static PlatformServer start(int port) {
        try {
            PlatformServer s = new PlatformServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            // An IOException, such as a port already in use, is rethrown unchecked, so callers
            // need no try.
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        // Read from the bound address, so after start(0) this gives the port the system picked.
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    // ---- state shared with SocketServer and the start command ----

    public synchronized Long memberIdByToken(String token) {
        // Null for a token that was never issued or has been logged out.
        return tokens.get(token);
    }

    public synchronized Long familyIdOfMember(long memberId) {
        JSONObject m = members.get(memberId);
        // Null both for an unknown member and for a member in no family.
        return m == null ? null : m.getLong("_familyId");
    }

    public synchronized List<Long> memberIdsOfFamily(long familyId) {
        return idsOf(members, familyId);
    }

    public synchronized List<Long> babyIdsOfFamily(long familyId) {
        return idsOf(babies, familyId);
    }

    /** The baby the watch with this device id is bound to. */
    public synchronized Long babyIdByDeviceId(String imei) {
        for (JSONObject b : babies.values()) {
            // Scans every baby and returns the first whose deviceId matches; a null imei gives
            // null.
            if (imei != null && imei.equals(b.getString("deviceId"))) return b.getLong("id");
        }
        return null;
    }

    /** A GPS fix of the watch, now. */
    public synchronized void setBabyLocation(long babyId, double lat, double lng) {
        setBabyLocation(babyId, lat, lng, null, null);
    }

    /** A fix as the watch gives it: its type (0 LBS, 1 WiFi, 2 GPS) and time, GPS and now where it gives none. */
    synchronized void setBabyLocation(long babyId, double lat, double lng, Integer locType, String time) {
        JSONObject loc = new JSONObject();
        loc.put("locType", locType == null ? 2 : locType);
        loc.put("time", time == null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : time);
        loc.put("lat", lat);
        loc.put("lon", lng);
        // Replaces the previous fix, so only the latest is kept; /smartwatch/baby/states sends it
        // as loc. An unknown babyId throws NullPointerException here.
        babies.get(babyId).put("_loc", loc);
    }

    /** A call the watch made or took (type 0 incoming, 1 outgoing, 2 missed), now. */
    public synchronized void addCallRecord(long babyId, String name, String phone, int type) {
        JSONObject call = new JSONObject();
        call.put("name", name);
        call.put("phone", phone);
        call.put("type", type);
        call.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The list is created on first use; records stay in arrival order and
        // /smartwatch/callrecord/list returns them whole.
        list(babies.get(babyId), "_callRecords").add(call);
    }

    /** A text message the watch received, now. */
    public synchronized void addSms(long babyId, String phone, String content) {
        JSONObject sms = new JSONObject();
        sms.put("phone", phone);
        sms.put("content", content);
        sms.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Kept in arrival order and returned whole by /smartwatch/sms/list.
        list(babies.get(babyId), "_sms").add(sms);
    }

    /** What the app asked the baby's watch to do ("locate", "beep", "supercall", "shutdown"), oldest first. */
    public synchronized List<String> commandsOf(long babyId) {
        // handleBaby stores each command as the last segment of its path; the result is a new Java
        // list built from the stored array.
        return list(babies.get(babyId), "_commands").toJavaList(String.class);
    }

    /** The steps the watch counted on a day ("yyyyMMdd"), replacing that day's earlier count. */
    public synchronized void setSteps(long babyId, String date, int step) {
        JSONArray steps = list(babies.get(babyId), "_steps");
        // Drops any earlier entry with the same date, so each day appears once: 500 then 800 for
        // the same day leaves a single entry of 800, at the end of the list.
        steps.removeIf(o -> date.equals(((JSONObject) o).getString("date")));
        JSONObject day = new JSONObject();
        day.put("date", date);
        day.put("step", step);
        steps.add(day);
    }

    public synchronized void setBabyOnline(long babyId, boolean online) {
        // Stored as 1 or 0 because /smartwatch/baby/states sends it on as a number.
        babies.get(babyId).put("_online", online ? 1 : 0);
    }

    /** The battery the watch reported, in percent. */
    synchronized void setBabyPower(long babyId, int power) {
        babies.get(babyId).put("_power", power);
    }

    /** The watch finished its upgrade: the firmware asked for is now its own. */
    synchronized void firmwareInstalled(long babyId) {
        JSONObject baby = babies.get(babyId);
        // Only a version asked for by /smartwatch/watch/upgrade is moved into _firmware; with none
        // pending the call changes nothing and the old version stays.
        if (baby.containsKey("_upgrade")) baby.put("_firmware", baby.remove("_upgrade"));
    }

    /** The newest watch firmware offered, with the texts the watch-update screen shows. */
    public synchronized void setFirmware(String version, String modifyDesc, String updateDesc, String updatePreTip) {
        // Replaces the whole offer; watchVersion copies all four fields over its defaults, and
        // /smartwatch/watch/upgrade accepts only this version.
        firmware = new JSONObject();
        firmware.put("version", version);
        firmware.put("modifyDesc", modifyDesc);
        firmware.put("updateDesc", updateDesc);
        firmware.put("updatePreTip", updatePreTip);
    }

    /** Tells the family's parents over the socket that the family changed. */
    private void familyChanged(Long familyId) {
        // Does nothing until SocketServer has set socket, and nothing for a member in no family;
        // all its callers already hold the lock inside handle.
        if (socket != null && familyId != null) socket.familyChanged(familyId);
    }

    /** The newest app version offered to UpgradeManager (the app's own version by default). */
    public synchronized void setAppVersion(String versionName, String desc) {
        appVersion = versionName;
        appDesc = desc;
    }

    private static List<Long> idsOf(Map<Long, JSONObject> map, long familyId) {
        List<Long> ids = new ArrayList<>();
        for (JSONObject o : map.values()) {
            // Goes through Long.valueOf(...).equals so objects with no _familyId (a null value)
            // are skipped instead of failing; the order follows insertion because the maps are
            // LinkedHashMaps.
            if (Long.valueOf(familyId).equals(o.getLong("_familyId"))) ids.add(o.getLong("id"));
        }
        return ids;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        byte[] out;
        String type = "application/json; charset=utf-8";
        // The upload is singled out because its body is the file's bytes, not a form.
        boolean upload = path.equals("/smartwatch/file/upload");
        // && binds before ||, so this branch takes any /smartwatch/file/<id> other than the
        // upload, and the app download.
        if (!upload && path.startsWith("/smartwatch/file/") || path.equals("/smartwatch/app/download")) {
            synchronized (this) {
                // A file id that was never uploaded gives null here, and so a 404 below.
                out = path.startsWith("/smartwatch/file/")
                        ? files.get(Long.valueOf(path.substring("/smartwatch/file/".length())))
                        : ("timo " + appVersion).getBytes(StandardCharsets.UTF_8);
            }
            type = "application/octet-stream";
        } else {
            Map<String, String> p = new HashMap<>();
            // The query goes in first, so a form field of the same name in the body replaces it.
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (!upload) parseForm(new String(body, StandardCharsets.UTF_8), p);
            JSONObject answer;
            synchronized (this) {
                // The whole call runs under the lock the public state methods also take, so
                // SocketServer cannot change state halfway through a request.
                answer = handle(path, p, body);
            }
            out = answer == null ? null : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // With no answer the status is 404, and a length of -1 declares no body; otherwise the
        // exact byte length is sent before writing.
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            // Closing the body stream ends the exchange, even when nothing was written.
            if (out != null) os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name are skipped; only values are URL-decoded, and a
            // later duplicate name overwrites an earlier one. For example "a=1&b&c=x%20y" gives
            // a=1 and c="x y".
            if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Loops until read returns -1 at end of stream; with an 8 KB buffer read never returns 0.
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static JSONObject ok(Object data) {
        // Every success carries errcode 0 and errmsg "ok"; data may be null, as it is for most
        // writes.
        JSONObject o = err(0, "ok");
        o.put("data", data);
        return o;
    }

    private static JSONObject err(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("errcode", code);
        o.put("errmsg", msg);
        return o;
    }

    /** What the app sees of an object: every key but the '_' ones. */
    private static JSONObject pub(JSONObject o) {
        // A shallow copy: nested values such as lists are shared with the stored object, not
        // cloned.
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    /** Copies the given fields that the request holds into o. */
    private static void copy(Map<String, String> p, JSONObject o, String... keys) {
        for (String k : keys) {
            // Only keys present in the request are written, so a field left out keeps its old
            // value while one sent empty becomes the empty string; values are always stored as the
            // strings sent.
            if (p.containsKey(k)) o.put(k, p.get(k));
        }
    }

    private JSONObject memberByPhone(String phone) {
        for (JSONObject m : members.values()) {
            // Returns the first member with that phone; register refuses a phone already taken, so
            // at most one matches.
            if (m.getString("phone").equals(phone)) return m;
        }
        return null;
    }

    private JSONObject handle(String path, Map<String, String> p, byte[] body) {
        String phone = p.get("phone");
        switch (path) {
            case "/smartwatch/member/verifycode": {
                boolean registered = memberByPhone(phone) != null;
                // Type 1 (register) refuses a known number and type 2 (reset) needs one; any other
                // type skips both checks.
                if ("1".equals(p.get("type")) && registered) return err(1100, "该手机号已注册");
                if ("2".equals(p.get("type")) && !registered) return err(1101, "用户不存在");
                Long last = codeSentAt.get(phone);
                // At most one accepted request per phone each 60 s: a repeat 30 s later gets 1106,
                // one 60 s later succeeds. Nothing is sent; register and reset simply accept
                // VERIFY_CODE.
                if (last != null && System.currentTimeMillis() - last < 60000) return err(1106, "验证码发送过频繁");
                codeSentAt.put(phone, System.currentTimeMillis());
                return ok(null);
            }
            case "/smartwatch/member/register": {
                if (memberByPhone(phone) != null) return err(1100, "该手机号已注册");
                if (!VERIFY_CODE.equals(p.get("verifyCode"))) return err(1105, "验证码错误");
                JSONObject m = new JSONObject();
                // The id is the member's key in members and what tokens point to; the password is
                // kept only under the private _password key.
                m.put("id", nextId++);
                m.put("phone", phone);
                m.put("name", "");
                m.put("nickName", "");
                m.put("_password", p.get("password"));
                members.put(m.getLong("id"), m);
                return ok(null);
            }
            case "/smartwatch/member/login": {
                JSONObject m = memberByPhone(phone);
                if (m == null) return err(1101, "用户不存在");
                if (!m.getString("_password").equals(p.get("password"))) return err(1117, "密码错误");
                // Each login issues a new random token and leaves older ones valid.
                String token = UUID.randomUUID().toString();
                tokens.put(token, m.getLong("id"));
                JSONObject data = new JSONObject();
                data.put("token", token);
                return ok(data);
            }
            case "/smartwatch/member/password/reset": {
                JSONObject m = memberByPhone(phone);
                if (m == null) return err(1101, "用户不存在");
                if (!VERIFY_CODE.equals(p.get("verifyCode"))) return err(1105, "验证码错误");
                m.put("_password", p.get("password"));
                return ok(null);
            }
            case "/smartwatch/app/version": {
                JSONObject data = new JSONObject();
                data.put("versionName", appVersion);
                data.put("desc", appDesc);
                // Points back at this server's download path, which answers with a short text
                // holding the offered version.
                data.put("url", "http://127.0.0.1:" + getPort() + "/smartwatch/app/download");
                return ok(data);
            }
            default:
                // Every other path needs a token from the query or form; handleMember receives the
                // stored member object itself, so its changes need no write-back.
                Long memberId = tokens.get(p.get("token"));
                if (memberId == null) return err(1004, "token无效");
                return handleMember(path, p, body, members.get(memberId));
        }
    }

    /** The calls of a logged-in member. */
    private JSONObject handleMember(String path, Map<String, String> p, byte[] body, JSONObject me) {
        // Null for a member in no family; the baby lookups below then match nothing and answer as
        // not bound.
        Long familyId = me.getLong("_familyId");
        switch (path) {
            case "/smartwatch/member/info":
                return ok(pub(me));
            case "/smartwatch/member/update":
                // Member fields appear in familyJson, so the family is told of the change.
                copy(p, me, "name", "nickName", "otherPhone", "portraitUrl");
                familyChanged(familyId);
                return ok(null);
            case "/smartwatch/member/password/change":
                if (!me.getString("_password").equals(p.get("oldPassword"))) return err(1117, "密码错误");
                me.put("_password", p.get("password"));
                return ok(null);
            case "/smartwatch/member/logout":
                // Only the token sent with this request ends; the member's other tokens stay
                // valid.
                tokens.remove(p.get("token"));
                return ok(null);
            case "/smartwatch/family/info":
                // data is null for a member not yet in a family.
                return ok(familyId == null ? null : familyJson(familyId));
            case "/smartwatch/family/join": {
                JSONObject family = null;
                for (JSONObject f : families.values()) {
                    // Scans every family for the code; when a request has no joinCode, nothing
                    // matches.
                    if (f.getString("joinCode").equals(p.get("joinCode"))) family = f;
                }
                if (family == null) return err(1105, "邀请码无效");
                // Checked in this order: already being in that family gives 1107 before being in
                // another gives 1108.
                if (family.getLong("id").equals(familyId)) return err(1107, "已在该家庭");
                if (familyId != null) return err(1108, "不能加入更多家庭");
                me.put("_familyId", family.getLong("id"));
                copy(p, me, "nickName");
                familyChanged(family.getLong("id"));
                return ok(null);
            }
            case "/smartwatch/family/remove": {
                JSONObject m = members.get(Long.valueOf(p.get("memberId")));
                // Any member of the caller's family can be removed, the caller included.
                if (m == null || familyId == null || !familyId.equals(m.getLong("_familyId"))) return err(1101, "成员不存在");
                // Only the member is detached; the family and its babies stay.
                m.remove("_familyId");
                familyChanged(familyId);
                return ok(null);
            }
            case "/smartwatch/baby/device": {
                JSONObject data = new JSONObject();
                // Checks only the form of the id, not whether a baby already uses it.
                data.put("legalQrCode", legalDevice(p.get("deviceId")));
                return ok(data);
            }
            case "/smartwatch/baby/bind": {
                // Only validates the watch: nothing is stored, and the answer's id 0 is no baby's
                // key because nextId starts at 1.
                JSONObject used = deviceError(p.get("deviceId"), familyId, null);
                if (used != null) return used;
                JSONObject baby = new JSONObject();
                baby.put("id", 0);
                baby.put("deviceId", p.get("deviceId"));
                return ok(baby);
            }
            case "/smartwatch/baby/add": {
                JSONObject used = deviceError(p.get("deviceId"), familyId, null);
                // The phone is checked only after the device passes, so the first failing check
                // decides the error returned.
                if (used == null) used = phoneError(p.get("phone"), null);
                if (used != null) return used;
                if (familyId == null) {
                    // the family comes with the first baby
                    JSONObject f = new JSONObject();
                    f.put("id", nextId++);
                    f.put("name", p.get("name"));
                    // Six digits with leading zeros: 42 becomes "000042".
                    f.put("joinCode", String.format("%06d", new Random().nextInt(1000000)));
                    families.put(f.getLong("id"), f);
                    familyId = f.getLong("id");
                    // The creator joins the new family before the baby is stored, so the baby and
                    // its creator share one family id.
                    me.put("_familyId", familyId);
                }
                JSONObject baby = new JSONObject();
                baby.put("id", nextId++);
                // deviceId passed deviceError above, so a baby made here always starts bound.
                copy(p, baby, "deviceId", "name", "gender", "birthday", "phone", "otherPhone", "portraitUrl");
                baby.put("_familyId", familyId);
                // A new watch counts as off line with a full battery until SocketServer reports
                // otherwise.
                baby.put("_online", 0);
                baby.put("_power", 100);
                babies.put(baby.getLong("id"), baby);
                familyChanged(familyId);
                return ok(pub(baby));
            }
            case "/smartwatch/baby/info": {
                // any baby: a friend's too
                JSONObject baby = babies.get(Long.valueOf(p.get("babyId")));
                return baby == null ? err(1113, "宝贝未绑定") : ok(pub(baby));
            }
            case "/smartwatch/baby/states": {
                JSONArray states = new JSONArray();
                // A missing babyIds gives one empty id, which is skipped, and babies of another
                // family are left out without error: "3,,7" with 3 in the family and 7 not yields
                // one state.
                for (String id : p.getOrDefault("babyIds", "").split(",")) {
                    JSONObject baby = id.isEmpty() ? null : babies.get(Long.valueOf(id));
                    if (baby == null || !baby.getLong("_familyId").equals(familyId)) continue;
                    JSONObject s = new JSONObject();
                    s.put("babyId", baby.getLong("id"));
                    s.put("online", baby.get("_online"));
                    s.put("power", baby.get("_power"));
                    // Null until a fix has been set.
                    s.put("loc", baby.get("_loc"));
                    states.add(s);
                }
                return ok(states);
            }
            case "/smartwatch/file/upload": {
                long id = nextId++;
                // The whole raw body is stored; since upload bodies are not parsed as forms, the
                // token must come from the query string.
                files.put(id, body);
                JSONObject data = new JSONObject();
                data.put("imageId", "" + id);
                data.put("portraitUrl", "http://127.0.0.1:" + getPort() + "/smartwatch/file/" + id);
                return ok(data);
            }
            case "/smartwatch/contact/update":
            case "/smartwatch/contact/delete":
                // Contacts are found by their id across all the family's babies, not through
                // babyId.
                return handleContact(path, p, familyId);
            case "/smartwatch/geofence/update": {
                // Fences are found by id across all the family's babies, and the first match is
                // updated.
                for (JSONObject baby : babies.values()) {
                    if (!baby.getLong("_familyId").equals(familyId)) continue;
                    for (Object o : list(baby, "_fences")) {
                        JSONObject fence = (JSONObject) o;
                        if (fence.getString("id").equals(p.get("fenceId"))) {
                            copy(p, fence, "fenceName", "latitude", "longitude", "radius", "status", "start", "end");
                            return ok(null);
                        }
                    }
                }
                return err(1113, "围栏不存在");
            }
            default:
                // Every other call names one baby, which must belong to the caller's family.
                JSONObject baby = p.containsKey("babyId") ? babies.get(Long.valueOf(p.get("babyId"))) : null;
                if (baby == null || !baby.getLong("_familyId").equals(familyId)) return err(1113, "宝贝未绑定");
                return handleBaby(path, p, baby);
        }
    }

    /** 1102 for an unreadable device id, 1104 when it is bound in this family, 1103 in another. */
    private JSONObject deviceError(String deviceId, Long familyId, JSONObject self) {
        // Checked first, so deviceId is non-null when equals is called on it below.
        if (!legalDevice(deviceId)) return err(1102, "二维码无效");
        for (JSONObject b : babies.values()) {
            // self skips the baby being edited, so sending its own id again is no conflict.
            if (b != self && deviceId.equals(b.getString("deviceId"))) {
                return b.getLong("_familyId").equals(familyId) ? err(1104, "宝贝已绑定") : err(1103, "设备已被绑定");
            }
        }
        return null;
    }

    private static boolean legalDevice(String deviceId) {
        // "ABC123" passes; "AB12" (too short) and "AB-123" (a dash) fail.
        return deviceId != null && deviceId.matches("[0-9A-Za-z]{6,20}");
    }

    /** 1110 when another baby's watch has this number. */
    private JSONObject phoneError(String phone, JSONObject self) {
        for (JSONObject b : babies.values()) {
            // self excludes the baby being edited, and a null phone never conflicts.
            if (b != self && phone != null && phone.equals(b.getString("phone"))) return err(1110, "号码已被使用");
        }
        return null;
    }

    private JSONObject familyJson(long familyId) {
        JSONObject f = new JSONObject();
        // Members and babies are listed in insertion order; guest is always an empty array.
        f.put("familyInfo", pub(families.get(familyId)));
        JSONArray ms = new JSONArray();
        for (long id : idsOf(members, familyId)) ms.add(pub(members.get(id)));
        JSONArray bs = new JSONArray();
        for (long id : idsOf(babies, familyId)) bs.add(pub(babies.get(id)));
        f.put("members", ms);
        f.put("babies", bs);
        f.put("guest", new JSONArray());
        return f;
    }

    /** The baby's list under key, made on first use. */
    private static JSONArray list(JSONObject baby, String key) {
        // The new array is stored in the object, so adds through the returned reference persist.
        if (!baby.containsKey(key)) baby.put(key, new JSONArray());
        return baby.getJSONArray(key);
    }

    /** A setting of the baby, made with its default on first use. */
    private static JSONObject setting(JSONObject baby, String key, String field, Object byDefault) {
        // The object is stored even on a read, so a get leaves the default saved.
        if (!baby.containsKey(key)) {
            JSONObject o = new JSONObject();
            o.put(field, byDefault);
            baby.put(key, o);
        }
        return baby.getJSONObject(key);
    }

    private static boolean bound(JSONObject baby) {
        String deviceId = baby.getString("deviceId");
        // Unbinding sets deviceId to "", so both a null and an empty id count as unbound.
        return deviceId != null && !deviceId.isEmpty();
    }

    private JSONObject handleContact(String path, Map<String, String> p, Long familyId) {
        for (JSONObject baby : babies.values()) {
            // Babies of other families are skipped, so a contact id from another family gives
            // 1113.
            if (!baby.getLong("_familyId").equals(familyId)) continue;
            JSONArray contacts = list(baby, "_contacts");
            for (Object o : contacts) {
                JSONObject c = (JSONObject) o;
                if (!c.getString("id").equals(p.get("contactId"))) continue;
                if (path.endsWith("delete")) {
                    // Returns right after removing, so the list is never iterated after it
                    // changes.
                    contacts.remove(c);
                    return ok(null);
                }
                // The contact itself is passed as self, so keeping its own number is allowed.
                JSONObject dup = contactPhoneError(baby, p.get("phone"), c);
                if (dup != null) return dup;
                copy(p, c, "phone", "portraitId", "nickName", "otherPhone");
                return ok(null);
            }
        }
        return err(1113, "联系人不存在");
    }

    /** 1110 for the watch's own number, 1111 for a number another contact has. */
    private static JSONObject contactPhoneError(JSONObject baby, String phone, JSONObject self) {
        // Checked before the contacts, so a number equal to the watch's own gives 1110 even if a
        // contact has it too.
        if (phone != null && phone.equals(baby.getString("phone"))) return err(1110, "号码已被使用");
        for (Object o : list(baby, "_contacts")) {
            if (o != self && phone != null && phone.equals(((JSONObject) o).getString("phone"))) return err(1111, "号码已在联系人中");
        }
        return null;
    }

    /** The calls on one baby of the member's family. */
    private JSONObject handleBaby(String path, Map<String, String> p, JSONObject baby) {
        switch (path) {
            case "/smartwatch/baby/update": {
                // Passing this baby as self lets it keep its own number; the device is checked
                // only when a different deviceId is sent.
                JSONObject error = phoneError(p.get("phone"), baby);
                boolean bind = p.containsKey("deviceId") && !p.get("deviceId").equals(baby.getString("deviceId"));
                if (error == null && bind) {
                    // An empty deviceId fails legalDevice with 1102, so update cannot unbind;
                    // /smartwatch/baby/unbind does that.
                    error = deviceError(p.get("deviceId"), baby.getLong("_familyId"), baby);
                }
                if (error != null) return error;
                copy(p, baby, "deviceId", "name", "gender", "birthday", "phone", "otherPhone", "portraitUrl");
                familyChanged(baby.getLong("_familyId"));
                return ok(null);
            }
            case "/smartwatch/baby/delete":
                // Its commands, lists and settings go with it, since they live on the baby object.
                babies.remove(baby.getLong("id"));
                familyChanged(baby.getLong("_familyId"));
                return ok(null);
            case "/smartwatch/friend/list": {
                JSONArray friends = new JSONArray();
                for (Object id : list(baby, "_friends")) friends.add(pub(babies.get(((Number) id).longValue())));
                return ok(friends);
            }
            case "/smartwatch/alarm/save":
                // The alarms parameter is JSON array text, and it replaces the whole stored list.
                baby.put("_alarms", JSON.parseArray(p.get("alarms")));
                return ok(null);
            case "/smartwatch/alarm/list":
                return ok(list(baby, "_alarms"));
            case "/smartwatch/scene/save":
                baby.put("_scenes", JSON.parseArray(p.get("scenes")));
                return ok(null);
            case "/smartwatch/scene/list":
                return ok(list(baby, "_scenes"));
            case "/smartwatch/friend/add": {
                JSONObject friend = babies.get(Long.valueOf(p.get("friendId")));
                if (friend == null || friend == baby) return err(1114, "好友不存在");
                // Friendship is recorded on both babies, each side at most once, so repeating the
                // add changes nothing.
                if (!list(baby, "_friends").contains(friend.getLong("id"))) list(baby, "_friends").add(friend.getLong("id"));
                if (!list(friend, "_friends").contains(baby.getLong("id"))) list(friend, "_friends").add(baby.getLong("id"));
                return ok(null);
            }
            case "/smartwatch/contact/list": {
                // the family's parents come first, read-only
                JSONArray contacts = new JSONArray();
                // Parents are listed only while a watch is bound; their isEdit 0 sets them apart
                // from added contacts, which carry 1.
                if (bound(baby)) {
                    for (long id : idsOf(members, baby.getLongValue("_familyId"))) {
                        JSONObject parent = new JSONObject();
                        parent.put("id", id);
                        parent.put("phone", members.get(id).getString("phone"));
                        parent.put("nickName", members.get(id).getString("nickName"));
                        parent.put("isEdit", 0);
                        contacts.add(parent);
                    }
                }
                // The stored contacts are added as the same objects, not copies.
                contacts.addAll(list(baby, "_contacts"));
                return ok(contacts);
            }
            case "/smartwatch/callrecord/list":
                return ok(list(baby, "_callRecords"));
            case "/smartwatch/sms/list":
                return ok(list(baby, "_sms"));
            case "/smartwatch/geofence/list":
                return ok(list(baby, "_fences"));
            case "/smartwatch/phrase/get":
                return ok(list(baby, "_phrases"));
            case "/smartwatch/phrase/save":
                baby.put("_phrases", JSON.parseArray(p.get("phrases")));
                return ok(null);
            case "/smartwatch/autoanswer/get":
                // Defaults are all strings, like the values copy stores: switches "0", location
                // mode "1", step target "10000".
                return ok(setting(baby, "_autoAnswer", "enabled", "0"));
            case "/smartwatch/autoanswer/set":
                copy(p, setting(baby, "_autoAnswer", "enabled", "0"), "enabled");
                return ok(null);
            case "/smartwatch/whitelist/get":
                return ok(setting(baby, "_whiteList", "enabled", "0"));
            case "/smartwatch/whitelist/set":
                copy(p, setting(baby, "_whiteList", "enabled", "0"), "enabled");
                return ok(null);
            case "/smartwatch/sms/setting/get":
                return ok(setting(baby, "_smsForward", "enabled", "0"));
            case "/smartwatch/sms/setting/set":
                copy(p, setting(baby, "_smsForward", "enabled", "0"), "enabled");
                return ok(null);
            case "/smartwatch/locationmode/get":
                return ok(setting(baby, "_locationMode", "mode", "1"));
            case "/smartwatch/locationmode/set":
                copy(p, setting(baby, "_locationMode", "mode", "1"), "mode");
                return ok(null);
            case "/smartwatch/step/target/get":
                return ok(setting(baby, "_target", "target", "10000"));
            case "/smartwatch/step/target/save":
                copy(p, setting(baby, "_target", "target", "10000"), "target");
                // Answers with the target now saved, which is the default when none was sent.
                return ok(setting(baby, "_target", "target", "10000"));
            case "/smartwatch/spof/get": {
                JSONArray spofs = new JSONArray();
                // At most one schedule is kept, so the list holds it or is empty.
                if (baby.containsKey("_spof")) spofs.add(baby.get("_spof"));
                return ok(spofs);
            }
            case "/smartwatch/spof/save": {
                JSONObject spof = new JSONObject();
                copy(p, spof, "state", "on", "off");
                // Each save replaces the schedule, so fields left out of the request are dropped.
                baby.put("_spof", spof);
                return ok(null);
            }
            case "/smartwatch/baby/switches": {
                JSONObject s = new JSONObject();
                // getIntValue turns the stored "0" or "1" strings into numbers.
                s.put("answerCall", setting(baby, "_autoAnswer", "enabled", "0").getIntValue("enabled"));
                s.put("whiteList", setting(baby, "_whiteList", "enabled", "0").getIntValue("enabled"));
                s.put("sms", setting(baby, "_smsForward", "enabled", "0").getIntValue("enabled"));
                // 1 when any saved scene has state 1.
                s.put("scenes", list(baby, "_scenes").stream().anyMatch(o -> ((JSONObject) o).getIntValue("state") == 1) ? 1 : 0);
                s.put("spof", baby.containsKey("_spof") ? baby.getJSONObject("_spof").getIntValue("state") : 0);
                return ok(s);
            }
            case "/smartwatch/step/list":
                return ok(list(baby, "_steps"));
            case "/smartwatch/step/rank":
                // Ranks every baby on the server, across families.
                return ok(rank(baby, new ArrayList<>(babies.values())));
            case "/smartwatch/step/rank/friend": {
                List<JSONObject> among = new ArrayList<>();
                among.add(baby);
                // The baby itself is ranked together with each of its friends.
                for (Object id : list(baby, "_friends")) among.add(babies.get(((Number) id).longValue()));
                return ok(rank(baby, among));
            }
            case "/smartwatch/watch/version":
                return ok(watchVersion(baby));
            case "/smartwatch/watch/upgrade":
                // kept until the watch reports its upgrade done (SocketServer)
                if (!bound(baby)) return err(1113, "宝贝未绑定");
                // Only the version currently offered by setFirmware can be asked for; any other
                // version, or no offer at all, gives 1112.
                if (firmware == null || !firmware.getString("version").equals(p.get("version"))) return err(1112, "版本不存在");
                // The baby reports its old firmware until firmwareInstalled moves this value into
                // _firmware.
                baby.put("_upgrade", p.get("version"));
                return ok(watchVersion(baby));
            default:
                break;
        }
        // the rest needs the watch
        if (!bound(baby)) return err(1113, "宝贝未绑定");
        switch (path) {
            case "/smartwatch/contact/add": {
                JSONObject dup = contactPhoneError(baby, p.get("phone"), null);
                if (dup != null) return dup;
                JSONObject c = new JSONObject();
                // The id comes from the shared counter, and handleContact compares it as a string.
                c.put("id", nextId++);
                copy(p, c, "phone", "portraitId", "nickName", "otherPhone");
                c.put("isEdit", 1);
                list(baby, "_contacts").add(c);
                return ok(c);
            }
            case "/smartwatch/geofence/add": {
                JSONObject fence = new JSONObject();
                fence.put("id", nextId++);
                copy(p, fence, "fenceName", "latitude", "longitude", "radius", "status", "start", "end");
                list(baby, "_fences").add(fence);
                return ok(fence);
            }
            case "/smartwatch/baby/unbind":
                // Set to "" rather than removed, so bound sees it as unbound while the baby and
                // its data stay in the family.
                baby.put("deviceId", "");
                baby.put("_online", 0);
                familyChanged(baby.getLong("_familyId"));
                return ok(null);
            case "/smartwatch/baby/shutdown":
                // the watch's connection is closed, which the family hears as off line
                baby.put("_online", 0);
                // Without a socket only the stored state changes.
                if (socket != null) socket.closeWatch(baby.getLong("id"));
                // fall through: kept for commandsOf
            case "/smartwatch/baby/locate":
            case "/smartwatch/baby/beep":
            case "/smartwatch/baby/supercall":
                // passed on to the watch, which answers over the socket; kept for commandsOf
                list(baby, "_commands").add(path.substring(path.lastIndexOf('/') + 1));
                return ok(null);
            default:
                // Unknown paths give null, which exchange answers with a 404.
                return null;
        }
    }

    /** The watch's firmware and the newest one offered (its own when none is). */
    private JSONObject watchVersion(JSONObject baby) {
        JSONObject v = new JSONObject();
        // A watch with no installed firmware reports "V1.0", and version equals it unless an offer
        // overrides it.
        v.put("currentVersion", baby.getOrDefault("_firmware", "V1.0"));
        v.put("version", v.get("currentVersion"));
        v.put("modifyDesc", "");
        v.put("updateDesc", "");
        v.put("updatePreTip", "");
        // With an offer, its version and texts overwrite these defaults, so version shows the
        // offered one even when the watch already runs it.
        if (firmware != null) v.putAll(firmware);
        return v;
    }

    /** Today's steps of the babies, most first: the first ten and the baby's own place (0 when off the list). */
    private static JSONObject rank(JSONObject baby, List<JSONObject> among) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : among) {
            JSONObject row = new JSONObject();
            row.put("name", b.getString("name"));
            row.put("portraitUrl", b.getString("portraitUrl"));
            row.put("step", 0);
            for (Object o : list(b, "_steps")) {
                // A baby with no entry for today counts 0; setSteps keeps one entry per date.
                if (today.equals(((JSONObject) o).getString("date"))) row.put("step", ((JSONObject) o).getIntValue("step"));
            }
            // The id sits under a private key only to find the baby's own row; pub drops it before
            // sending.
            row.put("_id", b.getLong("id"));
            rows.add(row);
        }
        // Most steps first; List.sort is stable, so ties keep their input order.
        rows.sort((a, b) -> b.getIntValue("step") - a.getIntValue("step"));
        JSONObject info = new JSONObject();
        JSONArray tops = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i);
            // Places past ten get rank 0: with 12 babies the 11th has rank 0 and is sent only as
            // owner, when it is the baby asked about.
            row.put("rank", i < 10 ? i + 1 : 0);
            if (row.getLong("_id").equals(baby.getLong("id"))) info.put("owner", pub(row));
            if (i < 10) tops.add(pub(row));
        }
        info.put("tops", tops);
        return info;
    }
}
