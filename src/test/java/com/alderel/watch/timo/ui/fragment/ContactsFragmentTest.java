/*
 * Exercises the contacts screens hosted in FunctionDetailsActivity, opened through
 * FunctionTestSupport.open after loginWithBaby logs in a parent with a baby. Tests add, edit and
 * delete contacts through ContactsEditActivity, which the host starts and startedBy returns, and
 * then compare the outcome with the list read back by babyGetContacts. The server lists the
 * family's parent first and marks it not editable, so serverContacts checks and drops that entry.
 * Refusals are checked through the latest toast and through the editor staying open.
 */
package com.alderel.watch.timo.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.ContactBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseContactsBean;
import com.alderel.watch.timo.ui.activity.ContactsEditActivity;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.open;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    private StandIns mStandIns;
    private Context mContext;
    private BabyBean mBaby;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005001");
    }

    @After
    public void tearDown() {
        FunctionTestSupport.closeAll();
        mStandIns.stop();
    }

    /** The watch's contacts on the server, after the family's parent (read-only, first). */
    private List<ContactBean> serverContacts() {
        String token = TntUtil.getToken(mContext);
        List<ContactBean> contacts = call(ResponseContactsBean.class, (l, e) -> TntHttpUtils.babyGetContacts(token, "" + mBaby.id, l, e)).data;
        // remove(0) both checks that the parent entry is not editable and drops it, so callers see
        // only added contacts. An empty list would fail here with an index error.
        assertFalse(contacts.remove(0).isEdit());
        return contacts;
    }

    /** Fills the editor and taps the toolbar's save. */
    private void save(ContactsEditActivity editor, String name, String phone) {
        ((EditText) editor.findViewById(R.id.et_name)).setText(name);
        ((EditText) editor.findViewById(R.id.et_phone)).setText(phone);
        editor.findViewById(R.id.toolbar_tx_ok).performClick();
    }

    private ContactsEditActivity openAdd(FunctionDetailsActivity host) {
        host.findViewById(R.id.ll_add_contacts).performClick();
        // startedBy returns the editor the host started from the add row.
        return startedBy(host, ContactsEditActivity.class);
    }

    @Test
    public void twoContactsAddedOneEditedOneDeletedTheParentReadOnly() {
        ActivityController<FunctionDetailsActivity> controller = open(mContext, ContactsFragment.class);
        FunctionDetailsActivity host = controller.get();
        // Each editor must finish on a successful save before the next one is opened.
        for (String[] c : new String[][]{{"Mum", "13911110001"}, {"Grandpa", "13911110002"}}) {
            ContactsEditActivity editor = openAdd(host);
            save(editor, c[0], c[1]);
            idleUntil(editor::isFinishing);
        }
        // back on the list, which loads again when it starts
        controller.pause().stop().start().resume();
        ListView list = (ListView) host.findViewById(R.id.lv_contacts);
        idleUntil(() -> list.getAdapter().getCount() == 3);

        // Row 0 is the parent, Dad: its name is fixed and it has no delete button.
        list.performItemClick(null, 0, 0);
        ContactsEditActivity editor = startedBy(host, ContactsEditActivity.class);
        assertEquals("Dad", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());
        assertFalse(editor.findViewById(R.id.et_name).isEnabled());
        assertEquals(View.GONE, editor.findViewById(R.id.btn_delete).getVisibility());

        // Row 1, Mum, is renamed Mother and keeps the same number.
        list.performItemClick(null, 1, 1);
        editor = startedBy(host, ContactsEditActivity.class);
        save(editor, "Mother", "13911110001");
        idleUntil(editor::isFinishing);

        // Row 2, Grandpa, is deleted after the confirmation dialog.
        list.performItemClick(null, 2, 2);
        editor = startedBy(host, ContactsEditActivity.class);
        editor.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        idleUntil(editor::isFinishing);

        // After the parent entry is dropped, only Mother remains.
        List<ContactBean> contacts = serverContacts();
        assertEquals(1, contacts.size());
        assertEquals("Mother", contacts.get(0).nickName);
        assertEquals("13911110001", contacts.get(0).phone);
    }

    @Test
    public void noCurrentBabyLeavesNoLoadingDialog() {
        // With no selected baby, every dialog the screen showed must have been closed again.
        TntCacheUtil.get(mContext).setSelectBaby(null);
        open(mContext, ContactsFragment.class);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void emptyNameOrBadNumberIsRefused() {
        FunctionDetailsActivity host = open(mContext, ContactsFragment.class).get();
        ContactsEditActivity editor = openAdd(host);
        // A blank name, then an empty number, then a malformed number are each refused with their
        // own toast. The editor stays open, and nothing reaches the server.
        save(editor, " ", "13911110001");
        assertEquals(mContext.getString(R.string.str_comment_name_can_not_null), ShadowToast.getTextOfLatestToast());
        save(editor, "Mum", "");
        assertEquals(mContext.getString(R.string.str_comment_phone_can_not_null), ShadowToast.getTextOfLatestToast());
        save(editor, "Mum", "139-1111");
        assertEquals(mContext.getString(R.string.str_comment_please_enter_the_correct_number), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(serverContacts().isEmpty());
    }

    @Test
    public void numberAlreadyInTheContactsIsRefusedByTheServer() {
        FunctionDetailsActivity host = open(mContext, ContactsFragment.class).get();
        ContactsEditActivity editor = openAdd(host);
        save(editor, "Mum", "13911110001");
        idleUntil(editor::isFinishing);
        editor = openAdd(host);
        // The second save repeats the first number. The refusal comes from the server, so the test
        // waits for the toast instead of reading it at once.
        save(editor, "Dad", "13911110001");
        String tip = mContext.getString(R.string.str_http_1111_phone_already_exists_in_contact);
        idleUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals(1, serverContacts().size());
    }

    @Test
    public void editFragmentAddsAContactWithTwoOtherNumbers() {
        // Here ContactsEditFragment is hosted directly. Two equal other numbers are refused with a
        // toast before the save succeeds.
        FunctionDetailsActivity host = open(mContext, ContactsEditFragment.class).get();
        ((EditText) host.findViewById(R.id.et_name)).setText("Aunt");
        ((EditText) host.findViewById(R.id.et_phone)).setText("13911110003");
        ((EditText) host.findViewById(R.id.et_other_one)).setText("13911110004");
        ((EditText) host.findViewById(R.id.et_other_two)).setText("13911110004");
        host.findViewById(R.id.btn_save).performClick();
        assertEquals(mContext.getString(R.string.number_repetition), ShadowToast.getTextOfLatestToast());

        ((EditText) host.findViewById(R.id.et_other_two)).setText("13911110005");
        host.findViewById(R.id.btn_save).performClick();
        idleUntil(host::isFinishing);
        ContactBean contact = serverContacts().get(0);
        assertEquals("Aunt", contact.nickName);
        // The two other numbers are stored in order, joined by a semicolon.
        assertEquals("13911110004;13911110005", contact.otherPhone);
    }
}
