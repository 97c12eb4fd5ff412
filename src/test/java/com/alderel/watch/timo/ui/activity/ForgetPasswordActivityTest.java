/*
 * Drives the password reset as a user would. The login screen opens ForgetPasswordActivity for a
 * result, and the reset screen takes a phone, a new password twice and the image captcha. Its
 * result is then handed back to the login screen explicitly. Each test runs against a fresh
 * TestPlatform server holding one member, and tearDown stops that server. Refusals are checked by
 * waiting until the latest toast matches a string resource.
 */
package com.alderel.watch.timo.ui.activity;

import android.app.Application;
import android.widget.EditText;

import com.alderel.watch.timo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import test.jinesh.captchaimageviewlib.CaptchaImageView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Resetting the password from the login screen, then logging in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private TestPlatform mPlatform;
    private Application mApp;
    private LoginActivity mLogin;
    private ShadowActivity.IntentForResult mOpened;
    private ForgetPasswordActivity mReset;

    @Before
    public void setUp() throws Exception {
        mPlatform = new TestPlatform();
        mApp = RuntimeEnvironment.getApplication();
        mPlatform.member("13800004001", "pass123", "Dad");
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        mLogin.findViewById(R.id.tv_forget_password).performClick();
        // The request intent is kept so the reset screen can be built from it and its result
        // matched back to the login screen.
        mOpened = shadowOf(mLogin).getNextStartedActivityForResult();
        // Cleared so later checks of the next started activity see only what the login screen
        // opens after the reset, not the reset screen itself.
        shadowOf(mApp).clearNextStartedActivities();
        mReset = Robolectric.buildActivity(ForgetPasswordActivity.class, mOpened.intent).setup().get();
    }

    @After
    public void tearDown() {
        mPlatform.stop();
    }

    private void reset(String phone, String captcha) {
        ((EditText) mReset.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) mReset.findViewById(R.id.et_psw)).setText("newpass1");
        ((EditText) mReset.findViewById(R.id.et_psw_comfirm)).setText("newpass1");
        ((EditText) mReset.findViewById(R.id.et_cardCode)).setText(captcha);
        mReset.findViewById(R.id.btn_find_password).performClick();
    }

    private String captcha() {
        // The code is read from the view so the test types whatever the image currently shows.
        return ((CaptchaImageView) mReset.findViewById(R.id.iv_captcha)).getCaptchaCode();
    }

    private void assertToast(int message) {
        String expected = mApp.getString(message);
        MainTestSupport.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetFillsThePhoneOnLoginWhereTheNewPasswordLogsIn() {
        reset("13800004001", captcha());
        MainTestSupport.idleUntil(mReset::isFinishing);
        // The reset screen's result code and intent are delivered to the login screen here,
        // matched by the original request intent.
        shadowOf(mLogin).receiveResult(mOpened.intent, shadowOf(mReset).getResultCode(), shadowOf(mReset).getResultIntent());
        assertEquals("13800004001", ((EditText) mLogin.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("", ((EditText) mLogin.findViewById(R.id.et_psw)).getText().toString());
        // The member has no baby, so a successful login is expected to open the binding hint
        // rather than the main screen.
        LoginActivityTest.logIn(mLogin, "13800004001", "newpass1");
        MainTestSupport.idleUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        assertEquals(BindingHintActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCaptchaAndAnUnknownPhoneAreRefused() {
        reset("13800004001", captcha() + "x");
        assertToast(R.string.str_comment_inconsistent_verification_code);
        // captcha() is read again because the same reset screen is reused after the first refusal.
        reset("13800004999", captcha());
        assertToast(R.string.str_forget_password_btn_reset_password_fail_hint);
    }
}
