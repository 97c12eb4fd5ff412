/*
 * Robolectric tests for the profile screen reached through a real login. setUp registers a
 * TestPlatform member whose third value is null and logs in through LoginActivity. It checks that
 * the login opens UserInfoActivity and builds that screen from the same intent, so the screen sees
 * whatever extras the login put on it. The save helper fills both fields and taps the toolbar OK,
 * and both tests use it. tearDown stops the platform so that each test gets a fresh one.
 */
package com.alderel.watch.timo.ui.activity.loginregist;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.activity.BindingHintActivity;
import com.alderel.watch.timo.ui.activity.LoginActivity;
import com.alderel.watch.timo.ui.activity.MainTestSupport;
import com.alderel.watch.timo.ui.activity.TestPlatform;
import com.alderel.watch.timo.utils.TntUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A member without nickname logs in, fills in the profile, and goes on as after a login. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Server-side state for the test; it is created before the login and stopped in tearDown.
     */
    private TestPlatform mPlatform;
    private Application mApp;
    private UserInfoActivity mProfile;

    @Before
    public void setUp() throws Exception {
        mPlatform = new TestPlatform();
        mApp = RuntimeEnvironment.getApplication();
        // The member must exist on the platform before the login screen is built, or the login
        // below would have no account to match.
        mPlatform.member("13800005001", "pass123", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800005001");
        ((EditText) login.findViewById(R.id.et_psw)).setText("pass123");
        login.findViewById(R.id.btn_login).performClick();
        // The login answers asynchronously, so the test polls until some activity has been started
        // instead of reading the start list at once.
        MainTestSupport.idleUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());
        // Building from the captured intent rather than a new one keeps the extras the login
        // screen attached.
        mProfile = Robolectric.buildActivity(UserInfoActivity.class, opened).setup().get();
    }

    @After
    public void tearDown() {
        mPlatform.stop();
    }

    /**
     * Sets the name and nickname fields and taps the toolbar OK. A test that expects a network
     * result must wait for it itself.
     */
    private void save(String name, String nickName) {
        ((EditText) mProfile.findViewById(R.id.et_name)).setText(name);
        ((EditText) mProfile.findViewById(R.id.et_nickname)).setText(nickName);
        mProfile.findViewById(R.id.toolbar_tx_ok).performClick();
    }

    @Test
    public void savingNameAndNicknameOpensTheBindingHint() throws Exception {
        save("Tom", "Dad");
        MainTestSupport.idleUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        assertEquals(BindingHintActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        // The nickname has to be saved locally and on the server. The second check reads the
        // member info with the stored token, so it fails if only the local copy changed.
        assertEquals("Dad", TntUtil.getMineNickName(mApp));
        assertEquals("Dad", mPlatform.call("/smartwatch/member/info", "token", TntUtil.getToken(mApp)).getJSONObject("data").getString("nickName"));
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        // A single space counts as no nickname: the screen refuses it with a toast and sends no
        // request, so no waiting is needed before the check.
        save("Tom", " ");
        assertEquals(mApp.getString(R.string.str_comment_content_can_not_null), ShadowToast.getTextOfLatestToast());
    }
}
