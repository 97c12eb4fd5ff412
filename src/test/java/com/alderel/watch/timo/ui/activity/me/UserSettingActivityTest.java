/*
 * Tests the user settings screen: changing the password through the screen it opens, and logging
 * out. setUp starts StandIns and logs in the fixed PHONE with MainTestSupport's password, so every
 * test starts logged in. loginErrcode sends a fresh login straight to the server, which shows
 * whether a password is accepted whatever the screen displays. openUpdatePassword starts the
 * password screen from the settings click, so it gets the same intent the app would give it. save
 * fills the three password fields and taps save.
 */
package com.alderel.watch.timo.ui.activity.me;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.LoginModule;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.network.SocketService;
import com.alderel.watch.timo.ui.activity.LoginActivity;
import com.alderel.watch.timo.ui.activity.MainTestSupport;
import com.alderel.watch.timo.ui.activity.UpdatePasswordActivity;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {
    /**
     * The login phone. The settings and password screens are expected to show it, and the logout
     * must pass it on to the login screen.
     */
    private static final String PHONE = "13800003001";

    private StandIns mStandIns;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
        // Logs in with MainTestSupport.PASSWORD. The password tests rely on this being the current
        // password.
        MainTestSupport.login(mContext, PHONE);
    }

    @After
    public void tearDown() {
        mStandIns.stop();
    }

    /**
     * Returns only the server's errcode. The tests below read 0 as an accepted login.
     */
    private int loginErrcode(String password) {
        return call(ResponseLoginBean.class, (l, e) -> new LoginModule().Login(PHONE, password, l, e)).errcode;
    }

    /** Opens the password screen from the settings, as the settings open it. */
    private UpdatePasswordActivity openUpdatePassword() {
        // Goes through the settings click instead of building the password screen directly, so the
        // test also covers the intent the settings screen builds.
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.usersetting_psw).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdatePasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdatePasswordActivity.class, intent).setup().get();
    }

    /**
     * The third field is the confirmation. It must equal the second, or the screen refuses with
     * the inconsistent-password toast.
     */
    private static void save(UpdatePasswordActivity screen, String old, String psw, String again) {
        ((EditText) screen.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) screen.findViewById(R.id.et_psw)).setText(psw);
        ((EditText) screen.findViewById(R.id.et_psw_comfirm)).setText(again);
        screen.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void changedPasswordLogsIn() {
        UpdatePasswordActivity screen = openUpdatePassword();
        assertEquals(PHONE, ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        save(screen, MainTestSupport.PASSWORD, "newpass1", "newpass1");
        // The change is sent to the server. The screen finishes only after a successful answer, so
        // waiting for isFinishing also waits for that request.
        idleUntil(screen::isFinishing);
        assertEquals(mContext.getString(R.string.main_update_password_success), ShadowToast.getTextOfLatestToast());
        // The new password must now log in (0), and the old one must be refused with errcode 1117,
        // which shows the server copy was really replaced.
        assertEquals(0, loginErrcode("newpass1"));
        assertEquals(1117, loginErrcode(MainTestSupport.PASSWORD));
    }

    @Test
    public void passwordScreenRejectsEmptyDifferentIllegalAndWrongCurrentPasswords() {
        UpdatePasswordActivity screen = openUpdatePassword();
        // Each save below is stopped by a different check in turn: empty current password,
        // mismatched confirmation, a new password the format rule refuses ("short"), and a wrong
        // current password.
        save(screen, "", "newpass1", "newpass1");
        assertEquals(mContext.getString(R.string.str_comment_psw_can_not_null), ShadowToast.getTextOfLatestToast());
        save(screen, MainTestSupport.PASSWORD, "newpass1", "newpass2");
        assertEquals(mContext.getString(R.string.str_comment_inconsistent_password), ShadowToast.getTextOfLatestToast());
        // The first three refusals show their toast at once, without a request, so they are read
        // right after the click.
        save(screen, MainTestSupport.PASSWORD, "short", "short");
        assertEquals(mContext.getString(R.string.str_comment_password_format_error_hint), ShadowToast.getTextOfLatestToast());
        save(screen, "wrong99", "newpass1", "newpass1");
        // Only the wrong current password needs the server, so the test waits for its toast before
        // going on.
        idleUntil(() -> mContext.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // None of the refused saves may have changed the password: the original one still logs in.
        assertEquals(0, loginErrcode(MainTestSupport.PASSWORD));
    }

    @Test
    public void logOutClearsTheLoginAndOpensLoginWithThePhone() {
        String token = TntUtil.getToken(mContext);
        // Caches the family info first, so the logout can be shown to clear it.
        TntCacheUtil.get(mContext).saveFamilyInfo(call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(token, l, e)).data);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals(PHONE, ((TextView) settings.findViewById(R.id.usersetting_phone)).getText().toString());
        NotificationManager notifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification so the test can check that the logout removes it.
        notifications.notify(1, new Notification());
        settings.findViewById(R.id.usersetting_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit button only asks for confirmation. The logout happens when the dialog's OK is
        // tapped.
        dialog.findViewById(R.id.dialog_ok).performClick();

        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PHONE, intent.getStringExtra("usernum"));
        // Masks the flags so the check passes whatever other flags the intent carries, as long as
        // the task is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(settings.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
        // The logout must clear the saved token, the cache manager's logged-in flag and the cached
        // family info, and stop SocketService.
        assertNull(TntUtil.getToken(mContext));
        assertFalse(HttpCacheManager.getInstance(mContext).getIsLog());
        assertNull(TntCacheUtil.get(mContext).getFamilyInfo());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(SocketService.class.getName(), stopped.getComponent().getClassName());
    }
}
