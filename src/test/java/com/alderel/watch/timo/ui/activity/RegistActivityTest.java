/*
 * Tests RegistActivity against a TestPlatform server. A registration with the right captcha logs
 * in and opens UserInfoActivity with a success toast. A wrong captcha, a short phone number and an
 * already registered phone each give their own toast and open nothing.
 */
package com.alderel.watch.timo.ui.activity;

import android.app.Application;
import android.widget.EditText;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.activity.loginregist.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import test.jinesh.captchaimageviewlib.CaptchaImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering with the image captcha, and each refused registration. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private TestPlatform mPlatform;
    private Application mApp;
    private RegistActivity mRegist;

    @Before
    public void setUp() {
        mPlatform = new TestPlatform();
        mApp = RuntimeEnvironment.getApplication();
        mRegist = Robolectric.buildActivity(RegistActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mPlatform.stop();
    }

    /**
     * Fills in the phone, the same password twice and the captcha, then clicks register without
     * waiting.
     */
    private void register(String phone, String captcha) {
        ((EditText) mRegist.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) mRegist.findViewById(R.id.et_psw)).setText("pass123");
        ((EditText) mRegist.findViewById(R.id.et_psw_again)).setText("pass123");
        ((EditText) mRegist.findViewById(R.id.et_captcha)).setText(captcha);
        mRegist.findViewById(R.id.btn_register).performClick();
    }

    private String captcha() {
        // Read from the view so that the typed code matches the image.
        return ((CaptchaImageView) mRegist.findViewById(R.id.iv_captcha)).getCaptchaCode();
    }

    private void assertToast(int message) {
        String expected = mApp.getString(message);
        MainTestSupport.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeringLogsInAndOpensTheProfile() {
        register("13800003001", captcha());
        MainTestSupport.idleUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        assertEquals(UserInfoActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        // By the time the next screen is seen, the success toast is already the latest one.
        assertEquals(mApp.getString(R.string.str_registered_registered_success_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCaptchaABadPhoneAndARegisteredPhoneAreRefused() throws Exception {
        // Appending a character makes the typed captcha differ from the one shown.
        register("13800003002", captcha() + "x");
        assertToast(R.string.str_comment_inconsistent_verification_code);
        // Seven digits, shorter than the eleven-digit numbers used elsewhere, is expected to fail
        // the format check.
        register("1380000", captcha());
        assertToast(R.string.str_comment_phone_number_format_error);
        // Registered directly through the server's API with no nickname, so the screen's attempt
        // runs into an existing account.
        mPlatform.member("13800003003", "pass123", null);
        register("13800003003", captcha());
        assertToast(R.string.str_http_1100_account_has_registered);
        // None of the refused attempts may open another screen.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
