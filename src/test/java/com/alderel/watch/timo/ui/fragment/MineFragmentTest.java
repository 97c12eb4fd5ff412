package com.alderel.watch.timo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventMemberEdit;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyJoinFamily;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.timo.module.bean.http_response.ResponseRegistBean;
import com.alderel.watch.timo.ui.activity.FamilyInfoActivity;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.ui.activity.MainTestSupport;
import com.alderel.watch.timo.ui.activity.MemberEditActivity;
import com.alderel.watch.timo.ui.activity.me.UserInfoEditAllActivity;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private StandIns mStandIns;
    private Context mContext;
    /**
     * The member returned by login. It is what the editor receives, and tests update it locally to
     * match server changes.
     */
    private MemberInfoBean mMember;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
        mMember = MainTestSupport.login(mContext, "13800004001");
    }

    @After
    public void tearDown() {
        mStandIns.stop();
    }

    private MemberInfoBean serverMember() {
        String token = TntUtil.getToken(mContext);
        // Reads the member from the server each time, so a check sees only what was saved.
        return call(ResponseGetMemberInfoBean.class, (l, e) -> TntHttpUtils.getMemberInfo(token, l, e)).data;
    }

    /** Opens the one-field editor as MemberEditActivity opens it (intent + sticky member). */
    private ActivityController<UserInfoEditAllActivity> openEditor(int comefrom) {
        // comefrom selects the field to edit, as the CHANGENAME, CHANGENIOTHERPHONE and
        // CHANGENICKNAME constants in the tests show.
        Intent intent = new Intent(mContext, UserInfoEditAllActivity.class).putExtra("comefrom", comefrom);
        // Posted before the editor is built, so the event is waiting when it registers.
        TntUtil.postStickyEvent(new EventMemberEdit(mMember));
        ActivityController<UserInfoEditAllActivity> editor = Robolectric.buildActivity(UserInfoEditAllActivity.class, intent).setup();
        awaitMemberTaken();
        return editor;
    }

    /** The editor takes (and removes) the sticky member, on the main thread. */
    private static void awaitMemberTaken() {
        idleUntil(() -> EventBus.getDefault().getStickyEvent(EventMemberEdit.class) == null);
    }

    @Test
    public void nicknameEditedFromTheMineTabIsSavedAndShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = null;
        // MineFragment is found among the main screen's fragments; mine stays null if none
        // matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        // Copied to a final variable so the lambdas can use it.
        final MineFragment tab = mine;
        // Waits for the nickname loaded for the logged-in member ("Dad"); the toolbar title shows
        // "Tom".
        idleUntil(() -> "Dad".equals(tab.mNikename.getText().toString()));
        assertEquals("Tom", tab.mToolbar.getTitle().getText().toString());

        tab.mIcon.performClick();
        // Recorded with its request, so the member screen's result can be handed back to the main
        // screen later.
        ShadowActivity.IntentForResult toMember = shadowOf(main).getNextStartedActivityForResult();
        MemberEditActivity member = Robolectric.buildActivity(MemberEditActivity.class, toMember.intent).setup().get();
        member.findViewById(R.id.et_nick_name).performClick();
        ShadowActivity.IntentForResult toField = shadowOf(member).getNextStartedActivityForResult();
        ActivityController<UserInfoEditAllActivity> editor = Robolectric.buildActivity(UserInfoEditAllActivity.class, toField.intent).setup();
        UserInfoEditAllActivity field = editor.get();
        // The member screen posted the sticky member when it opened the editor, so the editor
        // takes it here.
        awaitMemberTaken();
        EditText input = (EditText) field.findViewById(R.id.me_input_ed);
        // The field is prefilled with the current nickname.
        assertEquals("Dad", input.getText().toString());
        input.setText("Papa");
        field.findViewById(R.id.toolbar_tx_ok).performClick();
        idleUntil(field::isFinishing);
        // The server holds the new nickname before any result is handed back.
        assertEquals("Papa", serverMember().nickName);

        // The member screen gets the editor's result and shows the new nickname.
        shadowOf(member).receiveResult(toField.intent, shadowOf(field).getResultCode(), shadowOf(field).getResultIntent());
        assertEquals("Papa", ((TextView) member.findViewById(R.id.et_nick_name)).getText().toString());
        member.findViewById(R.id.toolbar_iv_left).performClick();
        // Going back must give RESULT_OK, which the main screen needs to refresh the tab.
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
        shadowOf(main).receiveResult(toMember.intent, shadowOf(member).getResultCode(), shadowOf(member).getResultIntent());
        assertEquals("Papa", tab.mNikename.getText().toString());
        editor.pause().stop();
    }

    @Test
    public void emptyNameIsRejectedButAnEmptyOtherPhoneIsSaved() {
        ActivityController<UserInfoEditAllActivity> nameEditor = openEditor(UserInfoEditAllActivity.CHANGENAME);
        UserInfoEditAllActivity name = nameEditor.get();
        ((EditText) name.findViewById(R.id.me_input_ed)).setText("  ");
        name.findViewById(R.id.toolbar_tx_ok).performClick();
        assertEquals(mContext.getString(R.string.str_comment_content_can_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        nameEditor.pause().stop();

        String token = TntUtil.getToken(mContext);
        // The other phone is first set on the server and on mMember, so the editor opens prefilled
        // with it.
        call(ResponseMemberUpdate.class, (l, e) -> TntHttpUtils.memberUpdate(token, null, null, "13900009999", null, l, e));
        mMember.setOtherPhone("13900009999");
        ActivityController<UserInfoEditAllActivity> phoneEditor = openEditor(UserInfoEditAllActivity.CHANGENIOTHERPHONE);
        UserInfoEditAllActivity phone = phoneEditor.get();
        EditText input = (EditText) phone.findViewById(R.id.me_input_ed);
        assertEquals("13900009999", input.getText().toString());
        input.setText("");
        phone.findViewById(R.id.toolbar_tx_ok).performClick();
        idleUntil(phone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        // Saving an empty field leaves the server's other-phone list null, not an empty list.
        assertNull(serverMember().getOtherPhoneList());
        // a started editor stays an EventBus subscriber: stop it so that it takes no later member
        phoneEditor.pause().stop();
    }

    @Test
    public void nicknameEditorRecreatedAfterTakingTheMemberStillSaves() {
        ActivityController<UserInfoEditAllActivity> editor = openEditor(UserInfoEditAllActivity.CHANGENICKNAME);
        // The sticky member was already taken and removed, so the recreated editor cannot take it
        // again, yet saving must still work.
        editor.recreate();
        ((EditText) editor.get().findViewById(R.id.me_input_ed)).setText("Papa");
        editor.get().findViewById(R.id.toolbar_tx_ok).performClick();
        idleUntil(editor.get()::isFinishing);
        assertEquals("Papa", serverMember().nickName);
        editor.pause().stop();
    }

    @Test
    public void myFamilyShowsAParentWhoJoinedSinceTheStart() {
        String token = TntUtil.getToken(mContext);
        FamilyBean atStart = call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(token, l, e)).data;
        // The cache holds the family as it was before the second parent joins.
        TntCacheUtil.get(mContext).saveFamilyInfo(atStart);
        call(ResponseRegistBean.class, (l, e) -> TntHttpUtils.regist("13800004002", "pass456", "0000", l, e));
        String other = call(ResponseLoginBean.class, (l, e) -> TntHttpUtils.login("13800004002", "pass456", l, e)).data.token;
        // A second account registers, logs in and joins with the family's join code as "Mum".
        call(ResponseFamilyJoinFamily.class, (l, e) -> TntHttpUtils.familyJoinFamily(other, atStart.familyInfo.joinCode, "Mum", l, e));

        ActivityController<FamilyInfoActivity> family = Robolectric.buildActivity(FamilyInfoActivity.class).setup();
        RecyclerView members = (RecyclerView) family.get().findViewById(R.id.rv_spv);
        // Two members means the screen shows the parent who joined after the cache was saved, and
        // the cache is updated to match.
        idleUntil(() -> members.getAdapter().getItemCount() == 2);
        assertEquals(2, TntCacheUtil.get(mContext).getFamilyInfo().members.size());
        family.pause().stop().destroy();
    }
}
