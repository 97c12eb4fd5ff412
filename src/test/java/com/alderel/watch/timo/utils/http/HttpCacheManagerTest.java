/*
 * Saves a token through TntUtil and a member through HttpCacheManager, then reads both back
 * through TntUtil. clearLoginInfo is expected to drop the token while getMineInfo still returns
 * the saved member.
 */
package com.alderel.watch.timo.utils.http;

import android.content.Context;

import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.utils.TntUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The login's token and member, as later screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCacheManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void logoutForgetsTheTokenButKeepsTheMemberForTheNextLogin() {
        MemberInfoBean member = new MemberInfoBean();
        member.id = 42;
        member.phone = "13812345678";
        member.nickName = "Mum";
        TntUtil.saveToken(context, "tok-1");
        HttpCacheManager.getInstance(context).saveMemberInfo(member);

        assertEquals("tok-1", TntUtil.getToken(context));
        // The id and nickname read back come from the member saved just above.
        assertEquals(42, TntUtil.getMineId(context));
        assertEquals("Mum", TntUtil.getMineNickName(context));

        HttpCacheManager.getInstance(context).clearLoginInfo();
        // After logout the token reads as null, not as an empty string.
        assertNull(TntUtil.getToken(context));
        // The saved member's phone survives clearLoginInfo.
        assertEquals("13812345678", HttpCacheManager.getInstance(context).getMineInfo().getPhone());
    }
}
