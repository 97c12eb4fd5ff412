/*
 * Drives binding a watch and joining a family through the real activities under Robolectric,
 * against the servers that StandIns starts, using MainTestSupport's call for HTTP requests and its
 * idleUntil for looper waits. loginWithoutFamily prepares a registered member with a profile and
 * no cached family. openScannerFromHint and next then move from BindingHintActivity to each
 * following screen, building that screen from the intent its predecessor started. scan makes a
 * scanner app resolvable and feeds its answer back into ZbarActivity. Results are checked through
 * toasts, started intents and a fresh family() query to the server.
 */
package com.alderel.watch.timo.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventMainToZxing;
import com.alderel.watch.timo.module.LoginModule;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.timo.module.bean.http_response.ResponseRegistBean;
import com.alderel.watch.timo.ui.fragment.BabyBindFragment;
import com.alderel.watch.timo.ui.fragment.JoinFamilyFragment;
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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a watch and joining a family, from the binding hint a member without a family sees.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyBindingTest {

    private StandIns mStandIns;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Each test gets fresh servers, so phone numbers only need to differ within one test.
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mStandIns.stop();
    }

    /** A registered, logged-in member without a family, kept as the login screen keeps it. */
    private MemberInfoBean loginWithoutFamily(String phone) {
        // Registers with verify code 0000, then logs in through LoginModule, which leaves the
        // token where TntUtil.getToken finds it.
        call(ResponseRegistBean.class, (l, e) -> TntHttpUtils.regist(phone, MainTestSupport.PASSWORD, "0000", l, e));
        call(ResponseLoginBean.class, (l, e) -> new LoginModule().Login(phone, MainTestSupport.PASSWORD, l, e));
        String token = TntUtil.getToken(mContext);
        // The member's profile is filled in and fetched back, so the cached member info matches
        // the server's.
        call(ResponseMemberUpdate.class, (l, e) -> TntHttpUtils.memberUpdate(token, "Ann", "Mum", null, null, l, e));
        MemberInfoBean member = call(ResponseGetMemberInfoBean.class, (l, e) -> TntHttpUtils.getMemberInfo(token, l, e)).data;
        HttpCacheManager.getInstance(mContext).saveMemberInfo(member);
        // The family cache is cleared, so the app sees a member without a family.
        HttpCacheManager.getInstance(mContext).clearFamily();
        return member;
    }

    /**
     * Queries the server for the current member's family; wrongInviteCodeScannedIsRefused expects
     * null when the member has none.
     */
    private FamilyBean family() {
        String token = TntUtil.getToken(mContext);
        return call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(token, l, e)).data;
    }

    /** The activity the given one started next, once it has started one, built and set up. */
    private static <A extends Activity> A next(Activity activity, Class<A> clazz) {
        // peek does not consume the intent; getNextStartedActivity below does, so a later call
        // does not see the same screen again.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume with the intent the
        // previous screen sent, extras included.
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    /** The scanner screen reached from the binding hint's button. */
    private ZbarActivity openScannerFromHint() {
        BindingHintActivity hint = Robolectric.buildActivity(BindingHintActivity.class).setup().get();
        hint.findViewById(R.id.btn_zxing).performClick();
        return next(hint, ZbarActivity.class);
    }

    /** Taps scan and hands back the scanner app's answer as Android delivers it. */
    private void scan(ZbarActivity zbar, String contents) {
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        ShadowPackageManager pm = shadowOf(mContext.getPackageManager());
        // Registers an activity for the SCAN action with the default category, so the scan intent
        // resolves to an installed app.
        pm.addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(scanner, filter);
        zbar.findViewById(R.id.btn_zxing).performClick();
        // The request is recorded both as a started-for-result intent and as a plain started
        // intent; the plain one is also consumed, so next later sees only what the result leads
        // to.
        Intent request = shadowOf(zbar).getNextStartedActivityForResult().intent;
        shadowOf(zbar).getNextStartedActivity();
        // The scanned text goes back under SCAN_RESULT with RESULT_OK, the extra ZbarActivity
        // reads.
        shadowOf(zbar).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    private void idleUntilToast(int stringId) {
        String expected = mContext.getString(stringId);
        // Only the latest toast is compared, so a matching toast followed by another one does not
        // satisfy the wait.
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newMemberBindsWatchByNumberAndLandsOnMainWithThatBaby() {
        loginWithoutFamily("13800004001");
        ZbarActivity zbar = openScannerFromHint();
        zbar.findViewById(R.id.btn_bind_baby_by_sn).performClick();
        BabyBindBySNActivity bySn = next(zbar, BabyBindBySNActivity.class);

        EditText sn = (EditText) bySn.findViewById(R.id.et_sn_nember);
        // The number 12 must be refused with the invalid-code toast, with no screen started.
        sn.setText("12");
        bySn.findViewById(R.id.toolbar_tx_ok).performClick();
        idleUntilToast(R.string.str_http_1102_qr_code_invalid);
        assertNull(shadowOf(bySn).peekNextStartedActivity());

        // A 15-digit number is accepted and leads on to BabyAddActivity.
        sn.setText("860000000004001");
        bySn.findViewById(R.id.toolbar_tx_ok).performClick();
        BabyAddActivity add = next(bySn, BabyAddActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("Lily");
        Calendar birthday = Calendar.getInstance();
        birthday.set(2015, Calendar.MARCH, 2);
        // The birthday is handed to onDateSet directly with a null picker, so no date dialog is
        // needed.
        add.onDateSet(null, birthday.getTimeInMillis());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13912344001");
        add.findViewById(R.id.btn_save).performClick();
        idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // Checked on the server: the new family's first bound baby carries the name and number
        // entered, and it is also the app's current baby.
        BabyBean baby = family().getBindBabies().get(0);
        assertEquals("Lily", baby.name);
        assertEquals("860000000004001", baby.deviceId);
        assertEquals(baby.id, BabyManageHelper.getCurBaby().id);
    }

    @Test
    public void secondParentJoinsTheFamilyByItsInviteCode() {
        MainTestSupport.login(mContext, "13800004002");
        // The first member's family is cached and a sticky "main" event is posted before
        // ZbarActivity is built, so the activity can show the family's invite code when created.
        TntCacheUtil.get(mContext).saveFamilyInfo(family());
        TntUtil.postStickyEvent(new EventMainToZxing("main"));
        ZbarActivity invite = Robolectric.buildActivity(ZbarActivity.class).setup().get();
        String code = ((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString();

        // From here on, the session belongs to the second member, who has no family.
        loginWithoutFamily("13800004003");
        ZbarActivity zbar = openScannerFromHint();
        zbar.findViewById(R.id.btn_join_family_by_join_code).performClick();
        FunctionDetailsActivity host = next(zbar, FunctionDetailsActivity.class);
        JoinFamilyFragment join = (JoinFamilyFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        ((EditText) join.getView().findViewById(R.id.et_invited_code)).setText(code);
        ((EditText) join.getView().findViewById(R.id.et_nick_name)).setText("Mum");
        join.getView().findViewById(R.id.btn_join_family_by_join_code).performClick();
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        FamilyBean family = family();
        // After the join, the family has two members, and its baby is still the one named Amy.
        assertEquals(2, family.getMemberCount());
        assertEquals("Amy", family.getBindBabies().get(0).name);
    }

    @Test
    public void wrongInviteCodeScannedIsRefused() {
        loginWithoutFamily("13800004004");
        ZbarActivity zbar = openScannerFromHint();
        // A code with the invite prefix but an unknown value gives the expired-code toast, leaves
        // the scanner open and creates no family.
        scan(zbar, ZbarActivity.INVITE_QR_PREFIX + "abc");
        idleUntilToast(R.string.join_code_error_or_expired);
        assertFalse(zbar.isFinishing());
        assertNull(family());
    }

    @Test
    public void unknownWatchScannedIsRefused() {
        loginWithoutFamily("13800004005");
        ZbarActivity zbar = openScannerFromHint();
        // Unknown contents lead to the bind fragment instead; pressing its new-baby button then
        // gives the invalid-code toast and starts nothing.
        scan(zbar, "??");
        FunctionDetailsActivity host = next(zbar, FunctionDetailsActivity.class);
        BabyBindFragment bind = (BabyBindFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        bind.getView().findViewById(R.id.btn_new_baby).performClick();
        idleUntilToast(R.string.str_http_1102_qr_code_invalid);
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void babyWithAnEmptyNameIsNotSaved() {
        MainTestSupport.login(mContext, "13800004006");
        BabyBean baby = family().getBindBabies().get(0);
        Intent intent = new Intent(mContext, BabyEditActivity.class).putExtra("baby_bean", baby)
                .putExtra("editable", true).putExtra("issee", true);
        BabyEditActivity edit = Robolectric.buildActivity(BabyEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText(" ");
        edit.findViewById(R.id.btn_save).performClick();
        idleUntil(() -> true);
        assertEquals(mContext.getString(R.string.str_comment_name_can_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Amy", family().getBindBabies().get(0).name);
    }

    @Test
    public void babySavedAgainKeepsItsSeveralOtherPhones() {
        MainTestSupport.login(mContext, "13800004007");
        BabyBean baby = family().getBindBabies().get(0);
        // Two other phones are saved to the server first, and the editor opens on a fresh copy
        // fetched back from it.
        baby.setOtherPhones(Arrays.asList("13911110001", "13911110002"));
        call(ResponseMemberUpdate.class, (l, e) -> TntHttpUtils.babyUpdate(TntUtil.getToken(mContext), baby, l, e));
        Intent intent = new Intent(mContext, BabyEditActivity.class).putExtra("baby_bean", family().getBindBabies().get(0))
                .putExtra("editable", true).putExtra("issee", true);
        BabyEditActivity edit = Robolectric.buildActivity(BabyEditActivity.class, intent).setup().get();
        edit.findViewById(R.id.btn_save).performClick();
        idleUntil(edit::isFinishing);
        // Saving without changes must keep both numbers, which the server returns joined by a
        // semicolon.
        assertEquals("13911110001;13911110002", family().getBindBabies().get(0).getOtherPhone());
    }
}
