package com.alderel.watch.timo.ui.activity;

import android.content.Context;
import android.os.Looper;

import com.alderel.watch.timo.module.LoginModule;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.timo.module.bean.http_response.ResponseRegistBean;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests of the main screen and the mine tab: an account on the platform stand-in, left
 * logged in as the login screen leaves it, and waiting on the paused main looper.
 */
public final class MainTestSupport {
    public static final String PASSWORD = "pass123";

    private MainTestSupport() {
    }

    /** Idles the main looper until cond holds (10 s at most). */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one request and returns its answer (null after a transport error). */
    public static <T extends TntHttpUtils.ResponseBean> T call(Class<T> clazz,
            BiConsumer<TntHttpUtils.ResponseListener<T>, TntHttpUtils.ErrorListener> request) {
        final AtomicReference<T> answer = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean();
        request.accept(new TntHttpUtils.ResponseListener<T>(clazz) {
            @Override
            protected void onResponseSuccess(T bean) {
                answer.set(bean);
                done.set(true);
            }

            @Override
            protected void onError(T bean) {
                answer.set(bean);
                done.set(true);
            }
        }, e -> done.set(true));
        idleUntil(done::get);
        return answer.get();
    }

    /**
     * Registers the phone, logs in, names the member "Tom" ("Dad") and gives it a family with one
     * baby, then keeps what the login screen keeps.
     */
    public static MemberInfoBean login(Context context, String phone) {
        call(ResponseRegistBean.class, (l, e) -> TntHttpUtils.regist(phone, PASSWORD, "0000", l, e));
        call(ResponseLoginBean.class, (l, e) -> new LoginModule().Login(phone, PASSWORD, l, e));
        String token = TntUtil.getToken(context);
        call(ResponseMemberUpdate.class, (l, e) -> TntHttpUtils.memberUpdate(token, "Tom", "Dad", null, null, l, e));
        BabyBean baby = new BabyBean();
        baby.deviceId = "8600000" + phone.substring(3);
        baby.name = "Amy";
        baby.phone = "139" + phone.substring(3);
        call(ResponseBabyAdd.class, (l, e) -> TntHttpUtils.babyAdd(token, baby, l, e));
        MemberInfoBean member = call(ResponseGetMemberInfoBean.class, (l, e) -> TntHttpUtils.getMemberInfo(token, l, e)).data;
        TntCacheUtil.get(context).put("member_info", member);
        HttpCacheManager.getInstance(context).saveMemberInfo(member);
        HttpCacheManager.getInstance(context).setIslogin("login");
        return member;
    }
}
