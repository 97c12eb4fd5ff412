/*
 * Tests LoginActivity against a TestPlatform server that setUp starts and tearDown stops. The
 * cases are a good login, three refused logins that each give their own toast, and a login whose
 * server cannot be reached. logIn is package-visible so that ForgetPasswordActivityTest can reuse
 * it after a reset.
 */
package com.alderel.watch.timo.ui.activity;

import android.app.Application;
import android.widget.EditText;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.utils.TntUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with phone and password, and each refused login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private TestPlatform mPlatform;
    private Application mApp;
    private LoginActivity mLogin;

    @Before
    public void setUp() {
        mPlatform = new TestPlatform();
        mApp = RuntimeEnvironment.getApplication();
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mPlatform.stop();
    }

    /**
     * Types the phone and password and clicks login without waiting, so callers idle the looper
     * afterwards.
     */
    static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private void assertToast(int message) {
        String expected = mApp.getString(message);
        MainTestSupport.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginOpensTheMainScreen() throws Exception {
        // The member gets a baby, so the login is expected to reach MainActivity rather than the
        // binding hint.
        mPlatform.addBaby(mPlatform.member("13800002001", "pass123", "Dad"));
        logIn(mLogin, "13800002001", "pass123");
        MainTestSupport.idleUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        // A successful login leaves a token saved for the app.
        assertNotNull(TntUtil.getToken(mApp));
    }

    @Test
    public void anEmptyFieldAWrongPasswordAndAnUnknownPhoneEachGiveTheirMessage() throws Exception {
        mPlatform.member("13800002002", "pass123", "Dad");
        // A password of a single space is expected to count as an empty field.
        logIn(mLogin, "13800002002", " ");
        assertToast(R.string.phone_or_psw_can_not_null);
        logIn(mLogin, "13800002002", "wrong12");
        assertToast(R.string.password_error);
        logIn(mLogin, "13800002999", "pass123");
        assertToast(R.string.ret_error_member_not_exist);
        // None of the three refused attempts may have opened another screen.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void aDeadServerClosesTheLoadingDialog() throws Exception {
        // Binding port 0 picks a free port, and closing the socket at the end of the block leaves
        // nothing listening there, so the app cannot connect. The property overrides the URL that
        // TestPlatform set, and TestPlatform's stop clears it.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("timo.server.url", "http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        logIn(mLogin, "13800002003", "pass123");
        // The loading dialog is already showing right after the click, before the looper has run
        // the failed request.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        MainTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
