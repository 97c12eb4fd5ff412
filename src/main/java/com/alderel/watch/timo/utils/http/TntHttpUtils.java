/*
 * Sends every API call as key/value string pairs, with the token first, to the configured server.
 * Each call runs on a shared thread pool and its results come back through the main-thread
 * handler. init must run before the first request, because both getServerUrl and the family-info
 * cache read sContext. post puts the token pair in front of the arguments and hands them to
 * request. request runs send, parses the answer into the listener's class, stores a successful
 * family-info answer in CacheDateDao, and then posts onResponse. Uploads skip post: they pass the
 * file to request, and send then puts the form in the query string and the file in the body.
 */
package com.alderel.watch.timo.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.CacheDateDao;
import com.alderel.watch.timo.db.bean.CacheDate;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.LogUtils;
import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The watch platform's HTTP API. Each call posts a form (token and arguments) to the server's
 * address plus a path, off the main thread, and hands the JSON answer, read with fastjson, to its
 * listener on the main thread: errcode 0 to onResponseSuccess, any other errcode (or an answer
 * that cannot be read, as null) to onError. A transport failure goes to the ErrorListener.
 * The leading int or Object of some overloads tags the request; it does not change it.
 */
public class TntHttpUtils {

    /**
     * The log tag for both transport failures in request and the default ResponseListener.onError.
     */
    private static final String TAG = "TntHttpUtils";
    /** The family info answer is kept in CacheDateDao under this path. */
    public static final String PATH_FAMILY_INFO = "/smartwatch/family/info";

    /**
     * A cached pool starts a thread when none is idle, so calls run side by side instead of
     * queueing. Answers can therefore reach their listeners in a different order from the one the
     * calls were made in.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Every listener callback goes through this handler, so listeners run on the main thread and
     * may touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Null until init runs; it must be set before the first request, since getServerUrl and the
     * family-info cache both dereference it.
     */
    private static Context sContext;

    /** Called by the Application: the context reads the server's address and the cache. */
    public static void init(Context context) {
        // Only the application context is kept, so holding it in a static field does not keep an
        // Activity alive.
        sContext = context.getApplicationContext();
    }

    /**
     * Returns null if init has not run yet.
     */
    public static Context getContext() {
        return sContext;
    }

    /** The system property timo.server.url, else the resource server_url, without a trailing '/'. */
    private static String getServerUrl() {
        // The default argument is evaluated on every call, so the string resource is read even
        // when the property is set. Only one trailing slash is removed: a value ending in "api/"
        // becomes "api", but "api//" keeps one slash.
        String url = System.getProperty("timo.server.url", sContext.getString(R.string.server_url));
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The fields every answer shares, which fastjson fills by name from the answer's top level.
     * The classes passed as T add their own fields the same way.
     */
    public static class ResponseBean {
        /**
         * If the answer has no errcode, the field keeps its default 0, so onResponse treats the
         * answer as a success.
         */
        public int errcode;
        public String errmsg;

        public int getErrcode() {
            return errcode;
        }

        @Override
        public String toString() {
            // Used by the onError log, for example giving ResponseBean{"errcode":1,"errmsg":"x"}:
            // the simple class name followed by the fields as JSON.
            return getClass().getSimpleName() + JSON.toJSONString(this);
        }
    }

    /**
     * Keeps the answer's class because the generic T is erased at runtime; request hands mClass to
     * fastjson so it knows which type to build.
     */
    public abstract static class ResponseListener<T extends ResponseBean> {
        private final Class<T> mClass;

        /**
         * Pass the class that T stands for, because request parses into exactly this class.
         */
        public ResponseListener(Class<T> clazz) {
            mClass = clazz;
        }

        /**
         * Only reached on the main thread, with a non-null bean whose errcode is 0.
         */
        protected abstract void onResponseSuccess(T bean);

        /** Routes an answer: errcode 0 to onResponseSuccess, anything else (or null) to onError. */
        public final void onResponse(T bean) {
            // This method is final, so every answer is routed the same way. Errcode 0 goes to
            // onResponseSuccess; errcode 5 goes to onError(bean); an unreadable answer arrives
            // here as null and also goes to onError.
            if (bean != null && bean.errcode == 0) onResponseSuccess(bean);
            else onError(bean);
        }

        /** A non-zero errcode; null when the answer could not be read. */
        protected void onError(T bean) {
            // The default only logs. Overrides must check bean for null before reading errcode or
            // errmsg.
            LogUtils.e(TAG, "onError: " + bean);
        }
    }

    /**
     * Receives IOExceptions from send, such as a timeout or a status other than 200, on the main
     * thread. It may be null, and then the failure is only logged.
     */
    public interface ErrorListener {
        void onError(Throwable e);
    }

    // ---- account ----

    public static <T extends ResponseBean> void login(String phone, String psw, ResponseListener<T> l, ErrorListener e) {
        // The token is null here, so post still adds the "token" key, but send drops null values.
        // The form then holds only phone and password.
        post("/smartwatch/member/login", null, l, e, "phone", phone, "password", psw);
    }

    public static <T extends ResponseBean> void regist(String phone, String psw, String verifyCode, ResponseListener<T> l, ErrorListener e) {
        // Like login, this goes out without a token: the form is phone, password and verifyCode.
        post("/smartwatch/member/register", null, l, e, "phone", phone, "password", psw, "verifyCode", verifyCode);
    }

    /** type "1" for registering, "2" for resetting the password. */
    public static <T extends ResponseBean> void getVerifyCode(String phone, String type, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/member/verifycode", null, l, e, "phone", phone, "type", type);
    }

    public static <T extends ResponseBean> void findPassword(String phone, String newPsw, String verifyCode, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/member/password/reset", null, l, e, "phone", phone, "password", newPsw, "verifyCode", verifyCode);
    }

    public static <T extends ResponseBean> void memberChangePassword(String token, String oldPsw, String newPsw, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/member/password/change", token, l, e, "oldPassword", oldPsw, "password", newPsw);
    }

    public static <T extends ResponseBean> void getMemberInfo(String token, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/member/info", token, l, e);
    }

    /** otherPhone: the other numbers joined with ';'. A null argument leaves that field as it is. */
    public static <T extends ResponseBean> void memberUpdate(String token, String name, String nickName, String otherPhone, String portraitUrl, ResponseListener<T> l, ErrorListener e) {
        // For example, memberUpdate(t, null, "Kid", null, null, l, e) sends only
        // token=t&nickName=Kid, because send skips pairs whose value is null.
        post("/smartwatch/member/update", token, l, e, "name", name, "nickName", nickName, "otherPhone", otherPhone, "portraitUrl", portraitUrl);
    }

    public static <T extends ResponseBean> void memberLogout(String token, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/member/logout", token, l, e);
    }

    // ---- family ----

    public static <T extends ResponseBean> void familyInfo(int tag, String token, ResponseListener<T> l, ErrorListener e) {
        // The tag is ignored; the call is the same as the overload without it.
        familyInfo(token, l, e);
    }

    public static <T extends ResponseBean> void familyInfo(String token, ResponseListener<T> l, ErrorListener e) {
        // This is the only path whose successful answer request also stores in CacheDateDao.
        post(PATH_FAMILY_INFO, token, l, e);
    }

    public static <T extends ResponseBean> void familyJoinFamily(String token, String joinCode, String nickName, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/family/join", token, l, e, "joinCode", joinCode, "nickName", nickName);
    }

    public static <T extends ResponseBean> void familyRemoveFamily(String token, String memberId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/family/remove", token, l, e, "memberId", memberId);
    }

    // ---- babies ----

    /** Checks a scanned code: data.legalQrCode. */
    public static <T extends ResponseBean> void babyGetDevice(String token, String qrCode, ResponseListener<T> l, ErrorListener e) {
        // The scanned code goes to the server under the key deviceId.
        post("/smartwatch/baby/device", token, l, e, "deviceId", qrCode);
    }

    /** Binds a watch by its device id or SN: data is the family's baby of that watch, or a new one (id 0). */
    public static <T extends ResponseBean> void babyBind(String token, String sn, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/baby/bind", token, l, e, "deviceId", sn);
    }

    /** Creates the baby (and the family with the first one): data is the new baby. */
    public static <T extends ResponseBean> void babyAdd(String token, BabyBean baby, ResponseListener<T> l, ErrorListener e) {
        // babyFields returns an array, which Java passes straight through as post's String...
        // argument.
        post("/smartwatch/baby/add", token, l, e, babyFields(baby));
    }

    public static <T extends ResponseBean> void babyUpdate(String token, BabyBean baby, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/baby/update", token, l, e, babyFields(baby));
    }

    private static String[] babyFields(BabyBean baby) {
        // Key/value pairs in order, always an even count. The baby must be non-null: this runs on
        // the caller's thread, so a null baby throws there, before any request starts. Numeric
        // fields are turned into text, so an id of 0 is sent as "0", while null string fields are
        // dropped by send.
        return new String[]{"babyId", "" + baby.id, "deviceId", baby.deviceId, "name", baby.name, "gender", "" + baby.gender,
                "birthday", baby.birthday, "phone", baby.phone, "otherPhone", baby.otherPhone, "portraitUrl", baby.portraitUrl};
    }

    public static <T extends ResponseBean> void babyDelete(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/baby/delete", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babyUnbind(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/baby/unbind", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babyInfo(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/baby/info", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babyGetStates(int tag, String token, String babyIds, ResponseListener<T> l, ErrorListener e) {
        // The tag is ignored.
        babyGetStates(token, babyIds, l, e);
    }

    /** babyIds: comma-joined ids. */
    public static <T extends ResponseBean> void babyGetStates(String token, String babyIds, ResponseListener<T> l, ErrorListener e) {
        // For example "12,15" goes out URL-encoded as 12%2C15.
        post("/smartwatch/baby/states", token, l, e, "babyIds", babyIds);
    }

    public static <T extends ResponseBean> void babyUrgentLocate(String token, String babyId, boolean enableGps, ResponseListener<T> l, ErrorListener e) {
        // The boolean is sent as the text "1" or "0".
        post("/smartwatch/baby/locate", token, l, e, "babyId", babyId, "gps", enableGps ? "1" : "0");
    }

    public static <T extends ResponseBean> void babyBee(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/baby/beep", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babyShutdown(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/baby/shutdown", token, l, e, "babyId", babyId);
    }

    /** Asks the watch to call the member back. */
    public static <T extends ResponseBean> void babySuperCall(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/baby/supercall", token, l, e, "babyId", babyId);
    }

    /** The on/off state of the baby's switchable functions. */
    public static <T extends ResponseBean> void babyGetKgStatus(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/baby/switches", token, l, e, "babyId", babyId);
    }

    // ---- watch settings ----

    public static <T extends ResponseBean> void babyGetContacts(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/contact/list", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babyAddContact(String token, String babyId, String phone, String portraitId, String nickName, String otherPhone, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/contact/add", token, l, e, "babyId", babyId, "phone", phone, "portraitId", portraitId, "nickName", nickName, "otherPhone", otherPhone);
    }

    public static <T extends ResponseBean> void babyUpdateContact(String token, String contactId, String phone, String portraitId, String nickName, String otherPhone, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/contact/update", token, l, e, "contactId", contactId, "phone", phone, "portraitId", portraitId, "nickName", nickName, "otherPhone", otherPhone);
    }

    public static <T extends ResponseBean> void babyDeleteContact(String token, String contactId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/contact/delete", token, l, e, "contactId", contactId);
    }

    public static <T extends ResponseBean> void babyGetCallRecords(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/callrecord/list", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babyGetAutoAnswer(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/autoanswer/get", token, l, e, "babyId", babyId);
    }

    /** enabled: "1" or "0". */
    public static <T extends ResponseBean> void babySetAutoAnswer(String token, String babyId, String enabled, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/autoanswer/set", token, l, e, "babyId", babyId, "enabled", enabled);
    }

    /** Call interception: with enabled "1" the watch takes calls from its contacts only. */
    public static <T extends ResponseBean> void babyGetWhiteList(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/whitelist/get", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babySetWhiteList(String token, String babyId, String enabled, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/whitelist/set", token, l, e, "babyId", babyId, "enabled", enabled);
    }

    /** Whether the watch's received SMS are forwarded to the app. */
    public static <T extends ResponseBean> void getRceviceMsmSetting(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/sms/setting/get", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void setRceviceMsm(String token, String babyId, String enabled, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/sms/setting/set", token, l, e, "babyId", babyId, "enabled", enabled);
    }

    public static <T extends ResponseBean> void getMsm(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/sms/list", token, l, e, "babyId", babyId);
    }

    /** Replaces the baby's whole alarm list. */
    public static <T extends ResponseBean> void babySaveAlarms(String token, String babyId, List<?> alarms, ResponseListener<T> l, ErrorListener e) {
        // The whole list becomes one JSON string in a single field. fastjson renders a null list
        // as the text "null", which is sent, because only a null Java string is dropped.
        post("/smartwatch/alarm/save", token, l, e, "babyId", babyId, "alarms", JSON.toJSONString(alarms));
    }

    /** data: the baby's alarms (AlarmBean fields). */
    public static <T extends ResponseBean> void babyGetAlarms(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/alarm/list", token, l, e, "babyId", babyId);
    }

    /** Replaces the baby's whole scene list (SenceBean fields). */
    public static <T extends ResponseBean> void babySaveScenes(String token, String babyId, List<?> scenes, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/scene/save", token, l, e, "babyId", babyId, "scenes", JSON.toJSONString(scenes));
    }

    /** data: the baby's scenes (SenceBean fields). */
    public static <T extends ResponseBean> void babyGetScenes(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/scene/list", token, l, e, "babyId", babyId);
    }

    /** Scheduled power on/off: data is a list of SpofsBean. */
    public static <T extends ResponseBean> void babyGetSpofs(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/spof/get", token, l, e, "babyId", babyId);
    }

    /** on, off: hh*100+mm; state 1 on, 0 off. */
    public static <T extends ResponseBean> void babySaveSpofs(String token, String babyId, int state, int on, int off, ResponseListener<T> l, ErrorListener e) {
        // The ints are sent as decimal text. For example, on 730 and off 2130 mean 07:30 and 21:30
        // under hh*100+mm.
        post("/smartwatch/spof/save", token, l, e, "babyId", babyId, "state", "" + state, "on", "" + on, "off", "" + off);
    }

    /** mode: LocationModeBean.MODE_*. */
    public static <T extends ResponseBean> void babyGetLocationMode(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/locationmode/get", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babySetLocationMode(String token, String babyId, String mode, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/locationmode/set", token, l, e, "babyId", babyId, "mode", mode);
    }

    public static <T extends ResponseBean> void BabysGetGeofence(int tag, String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        // The tag is ignored.
        BabysGetGeofence(token, babyId, l, e);
    }

    /** data: the baby's fences (FenceBean fields). */
    public static <T extends ResponseBean> void BabysGetGeofence(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/geofence/list", token, l, e, "babyId", babyId);
    }

    /** Coordinates in WGS-84; start and end "yyyy-MM-dd HH:mm:ss"; status 1 on, 0 off. */
    public static <T extends ResponseBean> void babyAddGeofence(String token, String babyId, String fenceName, String lat, String lon, String radius, String status, String start, String end, ResponseListener<T> l, ErrorListener e) {
        // All values are strings; any that are null are left out of the form by send.
        post("/smartwatch/geofence/add", token, l, e, "babyId", babyId, "fenceName", fenceName, "latitude", lat, "longitude", lon,
                "radius", radius, "status", status, "start", start, "end", end);
    }

    /** As babyAddGeofence; a null argument leaves that field as it is. */
    public static <T extends ResponseBean> void babyUpdateGeofence(String token, String fenceId, String fenceName, String lat, String lon, String radius, String status, String start, String end, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/geofence/update", token, l, e, "fenceId", fenceId, "fenceName", fenceName, "latitude", lat, "longitude", lon,
                "radius", radius, "status", status, "start", start, "end", end);
    }

    /** data: the quick phrases, a list of strings. */
    public static <T extends ResponseBean> void babyGetPhrases(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/phrase/get", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babySavePhrases(String token, String babyId, List<String> phrases, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/phrase/save", token, l, e, "babyId", babyId, "phrases", JSON.toJSONString(phrases));
    }

    public static <T extends ResponseBean> void getFriendsOfBaby(int tag, String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        // The tag is ignored, and there is no overload without it.
        post("/smartwatch/friend/list", token, l, e, "babyId", babyId);
    }

    /** Makes the two babies friends (accepts friendId's request). */
    public static <T extends ResponseBean> void babyAddFriend(String token, String babyId, String friendId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/friend/add", token, l, e, "babyId", babyId, "friendId", friendId);
    }

    /** data: the daily steps (date yyyyMMdd, step). */
    public static <T extends ResponseBean> void babyGetSteps(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/step/list", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babyGetTargetStep(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/step/target/get", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babySaveTargetStep(String token, String babyId, String target, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/step/target/save", token, l, e, "babyId", babyId, "target", target);
    }

    /** Today's rank among all babies. */
    public static <T extends ResponseBean> void getStepRank(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/step/rank", token, l, e, "babyId", babyId);
    }

    /** Today's rank among the baby and its friends. */
    public static <T extends ResponseBean> void getStepRankOfFriends(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/step/rank/friend", token, l, e, "babyId", babyId);
    }

    /** data: the watch's current and newest firmware. */
    public static <T extends ResponseBean> void babyGetWatchVersion(String token, String babyId, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/watch/version", token, l, e, "babyId", babyId);
    }

    public static <T extends ResponseBean> void babyUpdateWatch(String token, String babyId, String version, ResponseListener<T> l, ErrorListener e) {
        post("/smartwatch/watch/upgrade", token, l, e, "babyId", babyId, "version", version);
    }

    /** The newest app version (UpgradeManager). */
    public static <T extends ResponseBean> void appVersion(ResponseListener<T> l, ErrorListener e) {
        // With no token and no arguments, the form is empty, so the POST body has zero bytes.
        post("/smartwatch/app/version", null, l, e);
    }

    // ---- pictures: data.portraitUrl, data.imageId ----

    public static <T extends ResponseBean> void uploadPic(Object tag, String token, File file, ResponseListener<T> l, ErrorListener e) {
        // The tag is ignored; uploadPic and uploadChatPic both go to the same upload path.
        upload(token, file, l, e);
    }

    public static <T extends ResponseBean> void uploadChatPic(Object tag, String token, File file, ResponseListener<T> l, ErrorListener e) {
        upload(token, file, l, e);
    }

    private static <T extends ResponseBean> void upload(String token, File file, ResponseListener<T> l, ErrorListener e) {
        // request is called directly, not through post, so token is the only pair. Because file is
        // not null, send puts that pair in the query string and sends the file's raw bytes as the
        // body.
        request("/smartwatch/file/upload", file, l, e, "token", token);
    }

    // ---- transport ----

    private static <T extends ResponseBean> void post(String path, String token, ResponseListener<T> l, ErrorListener e, String... params) {
        // Two slots are added for the token pair. For example, ["babyId","7"] becomes
        // ["token",t,"babyId","7"], with the order of the arguments kept.
        String[] all = new String[params.length + 2];
        all[0] = "token";
        all[1] = token;
        System.arraycopy(params, 0, all, 2, params.length);
        request(path, null, l, e, all);
    }

    private static <T extends ResponseBean> void request(final String path, final File file, final ResponseListener<T> l,
                                                         final ErrorListener e, final String... params) {
        // Everything inside runs on a pool thread. Android does not allow network I/O on the main
        // thread, and the caller returns right away.
        EXECUTOR.execute(() -> {
            String body;
            try {
                // send throws IOException for connection failures, timeouts and any status other
                // than 200.
                body = send(path, file, params);
            } catch (final IOException ex) {
                LogUtils.e(TAG, path + " failed: " + ex);
                // After a transport failure the ResponseListener is never called. With no
                // ErrorListener, the only trace is the log line.
                if (e != null) MAIN.post(() -> e.onError(ex));
                return;
            }
            // With no listener the answer is thrown away unparsed. This return comes before the
            // caching step, so a family-info answer is not cached either.
            if (l == null) return;
            T bean = null;
            try {
                // fastjson's parse errors are RuntimeExceptions; they are caught here so bean
                // stays null and the listener gets onError(null).
                bean = JSON.parseObject(body, l.mClass);
            } catch (RuntimeException ex) {
                LogUtils.e(TAG, path + " unreadable answer: " + body);
            }
            // The answer is cached only when it parsed, has errcode 0 and came from the
            // family-info path.
            if (bean != null && bean.errcode == 0 && PATH_FAMILY_INFO.equals(path)) {
                // The raw body text is stored, not the bean, under a key built from the path
                // alone. It is written on the worker thread before the listener's callback is
                // posted.
                CacheDateDao.getInstance(sContext).put(CacheDate.genKey(path), body);
            }
            // The lambda needs an effectively final variable, and bean was reassigned inside the
            // try.
            final T result = bean;
            MAIN.post(() -> l.onResponse(result));
        });
    }

    /** Posts the form, or the file with the form in the query, and returns the answer's text. */
    private static String send(String path, File file, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Reads pairs: the test i + 1 < length drops an odd trailing key that has no value.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // Skipping the whole pair when its value is null is what lets a null argument leave a
            // server field unchanged.
            if (params[i + 1] == null) continue;
            if (form.length() > 0) form.append('&');
            // Only values are encoded, as UTF-8 form encoding: "a b" becomes a+b. Keys are written
            // as they are.
            form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        String url = getServerUrl() + path;
        byte[] out = form.toString().getBytes(StandardCharsets.UTF_8);
        if (file != null) {
            // For uploads the already-encoded form moves into the query. If the form is empty, the
            // URL ends in a bare "?".
            url += "?" + form;
            // The whole file is read into memory before the connection opens.
            out = Files.readAllBytes(file.toPath());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Waits 10 s to connect and 20 s for each read. A timeout throws
            // SocketTimeoutException, an IOException, so it reaches the ErrorListener.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Needed before getOutputStream can be used to write the body.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The content type matches the body: raw file bytes for uploads, the encoded form
            // otherwise.
            conn.setRequestProperty("Content-Type", file != null ? "application/octet-stream" : "application/x-www-form-urlencoded");
            // Closing the stream finishes the body before the status is read.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            // Any status other than 200, even 201 or 204, counts as a transport failure and goes
            // to the ErrorListener.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + ": HTTP " + conn.getResponseCode());
            }
            // The answer is decoded as UTF-8 whatever charset the server's headers name.
            return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            conn.disconnect();
        }
    }

    /** Reads a stream to its end and closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        // Takes ownership of the caller's stream and closes it, even when a read throws.
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream; with a non-empty buffer it never returns
            // 0, so the test > 0 ends the loop only at the end.
            for (int n; (n = is.read(buf)) > 0; ) bos.write(buf, 0, n);
            return bos.toByteArray();
        }
    }
}
