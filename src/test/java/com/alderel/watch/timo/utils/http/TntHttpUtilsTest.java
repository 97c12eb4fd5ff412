package com.alderel.watch.timo.utils.http;

import android.content.Context;
import android.os.Looper;

import com.alderel.watch.timo.db.CacheDateDao;
import com.alderel.watch.timo.db.bean.CacheDate;
import com.alderel.watch.timo.module.LoginModule;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyJoinFamily;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseRegistBean;
import com.alderel.watch.timo.utils.TntUtil;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BiConsumer;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of TntHttpUtils and LoginModule against a PlatformServer started on a free
 * local port for each test, with its address passed through the timo.server.url system property.
 * call wraps each request in a ResponseListener and an ErrorListener that fill a Result, then
 * idles the main looper until one of them fires, since callbacks are posted there. Most tests
 * register and log in first, and the tokens they get authorise the later calls. The tests cover
 * success and the caching of family info, the server's error codes arriving in onError with the
 * parsed bean, the join-family rules, and a closed port reaching the ErrorListener.
 */
@RunWith(RobolectricTestRunner.class)
public class TntHttpUtilsTest {

    private PlatformServer mServer;
    private Context mContext;

    @Before
    public void setUp() {
        // Port 0 lets the system pick a free port; getPort returns the one chosen.
        mServer = PlatformServer.start(0);
        // deadAddressReachesErrorListener changes this property after init and expects the new
        // address to be used, so the URL is read for each request.
        System.setProperty("timo.server.url", "http://127.0.0.1:" + mServer.getPort() + "/");
        mContext = RuntimeEnvironment.getApplication();
        TntHttpUtils.init(mContext);
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Cleared so that the next test does not start with this test's address.
        System.clearProperty("timo.server.url");
    }

    /** What reached the listeners of one request. */
    static class Result<T> {
        /**
         * Set by either onResponseSuccess or onError; null when only the ErrorListener fired.
         */
        T bean;
        /**
         * True only when onResponseSuccess ran.
         */
        boolean success;
        Throwable error;
        /**
         * Set by every callback; it ends the polling in call.
         */
        boolean done;
    }

    /** Runs a request and idles the main looper until a callback arrives (10 s at most). */
    private <T extends TntHttpUtils.ResponseBean> Result<T> call(Class<T> clazz,
            BiConsumer<TntHttpUtils.ResponseListener<T>, TntHttpUtils.ErrorListener> request) throws InterruptedException {
        final Result<T> r = new Result<>();
        request.accept(new TntHttpUtils.ResponseListener<T>(clazz) {
            @Override
            protected void onResponseSuccess(T bean) {
                // A failed assertion here is thrown while the looper idles below, and so it fails
                // the test.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                r.bean = bean;
                r.success = true;
                r.done = true;
            }

            @Override
            protected void onError(T bean) {
                r.bean = bean;
                r.done = true;
            }
        }, e -> {
            r.error = e;
            r.done = true;
        });
        // Wall-clock deadline. Each pass runs what has been posted to the main looper, then sleeps
        // 5 ms so the request's own thread can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!r.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no callback", r.done);
        return r;
    }

    /** Registers and logs in through LoginModule; returns the token it saved. */
    private String registerAndLogin(String phone) throws InterruptedException {
        // Code "0000" is accepted; the error test gets 1105 with "1234".
        assertTrue(call(ResponseRegistBean.class, (l, e) -> TntHttpUtils.regist(phone, "pass123", "0000", l, e)).success);
        Result<ResponseLoginBean> login = call(ResponseLoginBean.class, (l, e) -> new LoginModule().Login(phone, "pass123", l, e));
        assertTrue(login.success);
        // LoginModule.Login stores the token, and getToken reads it back.
        assertEquals(login.bean.data.token, TntUtil.getToken(mContext));
        return login.bean.data.token;
    }

    private void addBaby(String token, String deviceId, String phone) throws InterruptedException {
        BabyBean baby = new BabyBean();
        baby.deviceId = deviceId;
        baby.name = "Tom";
        baby.phone = phone;
        assertTrue(call(ResponseBabyAdd.class, (l, e) -> TntHttpUtils.babyAdd(token, baby, l, e)).success);
    }

    @Test
    public void successReachesOnResponseSuccessAndFamilyInfoIsCached() throws Exception {
        String token = registerAndLogin("13800000001");
        Result<ResponseGetMemberInfoBean> member = call(ResponseGetMemberInfoBean.class, (l, e) -> TntHttpUtils.getMemberInfo(token, l, e));
        assertTrue(member.success);
        assertEquals("13800000001", member.bean.data.phone);

        // Before any baby is added, the family query gives a bean with null data.
        assertNull(call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(0, token, l, e)).bean.data);
        addBaby(token, "860000000000001", "13900000001");
        Result<ResponseFamilyInfoBean> family = call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(token, l, e));
        assertTrue(family.success);
        assertEquals("860000000000001", family.bean.getData().getBabies().get(0).deviceId);
        // The family response is also stored in CacheDateDao under the key for PATH_FAMILY_INFO;
        // read back as the same class, it holds the same first baby.
        ResponseFamilyInfoBean cached = CacheDateDao.getInstance(mContext)
                .get(CacheDate.genKey(TntHttpUtils.PATH_FAMILY_INFO), ResponseFamilyInfoBean.class);
        assertEquals(family.bean.getData().getBabies().get(0).id, cached.getData().getBabies().get(0).id);
    }

    @Test
    public void loginRegisterAndResetErrorsReachOnErrorWithTheBean() throws Exception {
        Result<ResponseLoginBean> login = call(ResponseLoginBean.class, (l, e) -> new LoginModule().Login("13800000002", "pass123", l, e));
        assertFalse(login.success);
        // 1101 for a phone not yet registered, and no token is saved on failure.
        assertEquals(1101, login.bean.errcode);
        assertNull(TntUtil.getToken(mContext));
        assertEquals(1101, call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.findPassword("13800000002", "new123", "0000", l, e)).bean.errcode);
        // A wrong verification code gives 1105.
        assertEquals(1105, call(ResponseRegistBean.class, (l, e) -> TntHttpUtils.regist("13800000002", "pass123", "1234", l, e)).bean.errcode);

        registerAndLogin("13800000002");
        // Once the phone is registered: 1100 for registering again and 1117 for a wrong password;
        // the reset then lets "new123" log in.
        assertEquals(1100, call(ResponseRegistBean.class, (l, e) -> TntHttpUtils.regist("13800000002", "pass123", "0000", l, e)).bean.errcode);
        assertEquals(1117, call(ResponseLoginBean.class, (l, e) -> new LoginModule().Login("13800000002", "wrong1", l, e)).bean.errcode);
        assertTrue(call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.findPassword("13800000002", "new123", "0000", l, e)).success);
        assertTrue(call(ResponseLoginBean.class, (l, e) -> new LoginModule().Login("13800000002", "new123", l, e)).success);
    }

    @Test
    public void joinFamilyErrorsComeFromTheFamiliesHeld() throws Exception {
        String owner = registerAndLogin("13800000003");
        addBaby(owner, "860000000000003", "13900000003");
        call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(owner, l, e));
        // The join code is taken from the raw cached response, at data.familyInfo.joinCode.
        String joinCode = CacheDateDao.getInstance(mContext)
                .get(CacheDate.genKey(TntHttpUtils.PATH_FAMILY_INFO), JSONObject.class)
                .getJSONObject("data").getJSONObject("familyInfo").getString("joinCode");

        String parent = registerAndLogin("13800000004");
        // Six digits that are sure to differ from the real code: "000001" if the code is "000000",
        // otherwise "000000".
        String wrong = joinCode.equals("000000") ? "000001" : "000000";
        // A wrong code gives 1105, the right code succeeds, and joining again gives 1107.
        assertEquals(1105, call(ResponseFamilyJoinFamily.class, (l, e) -> TntHttpUtils.familyJoinFamily(parent, wrong, "Mum", l, e)).bean.getErrcode());
        assertTrue(call(ResponseFamilyJoinFamily.class, (l, e) -> TntHttpUtils.familyJoinFamily(parent, joinCode, "Mum", l, e)).success);
        assertEquals(1107, call(ResponseFamilyJoinFamily.class, (l, e) -> TntHttpUtils.familyJoinFamily(parent, joinCode, "Mum", l, e)).bean.errcode);

        String other = registerAndLogin("13800000005");
        addBaby(other, "860000000000005", "13900000005");
        // 1108 for a user who has already added a baby of their own.
        assertEquals(1108, call(ResponseFamilyJoinFamily.class, (l, e) -> TntHttpUtils.familyJoinFamily(other, joinCode, "Dad", l, e)).bean.errcode);
    }

    @Test
    public void deadAddressReachesErrorListener() throws Exception {
        int port;
        // Binding port 0 and closing the socket leaves a port that nothing listens on, so the
        // request fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("timo.server.url", "http://127.0.0.1:" + port + "/");
        Result<ResponseGetMemberInfoBean> r = call(ResponseGetMemberInfoBean.class, (l, e) -> TntHttpUtils.getMemberInfo("t", l, e));
        assertFalse(r.success);
        // The ErrorListener got an IOException, and neither bean callback ran.
        assertNull(r.bean);
        assertNotNull(r.error);
        assertTrue(r.error instanceof IOException);
    }
}
