/*
 * Checks the phrase list screen and its editor against the phrases the server stores. setUp logs
 * in a baby and keeps its token, so serverPhrases can fetch the stored list directly, apart from
 * the screen. A row is opened by a synthetic touch, which starts a second FunctionDetailsActivity
 * holding the editor fragment. openEditor builds that activity from the captured intent so the
 * test can type into it.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponsePhrasesBean;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextTemplatesFragmentTest {

    private StandIns mStandIns;
    private Context mContext;
    private BabyBean mBaby;
    private String mToken;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005401");
        mToken = TntUtil.getToken(mContext);
    }

    @After
    public void tearDown() {
        mStandIns.stop();
    }

    private List<String> serverPhrases() {
        // Returns the reply's data list, one string per phrase in list order.
        return call(ResponsePhrasesBean.class, (l, e) -> TntHttpUtils.babyGetPhrases(mToken, "" + mBaby.id, l, e)).data;
    }

    private static RecyclerView list(FunctionDetailsActivity host) {
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recyclerView);
        // Rows exist only after layout, so the list is given a fixed 480 by 1600 size before any
        // row is read or tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Taps the row as a finger does: down and up on it. */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The touch lands on the row's centre, in the list's coordinates, so the list maps it to
        // that row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events go through the list's dispatchTouchEvent instead of performClick on the row,
        // with the up event 50 ms after the down event.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the phrase list, taps the row and returns the editor it opened. */
    private FunctionDetailsActivity openEditor(FunctionDetailsActivity host, int position) {
        tap(list(host), position);
        // The tap is expected to have started an activity; if it started none, the intent is null
        // and the next line throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TextTemplatesEditFragment.class, intent.getSerializableExtra("fragment_class"));
        // setup() takes the editor through create, start and resume so that its views can be used.
        return Robolectric.buildActivity(FunctionDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void phraseEditedAndListSaved() {
        FunctionDetailsActivity host = open(mContext, TextTemplatesFragment.class).get();
        FunctionTestSupport.idleUntilLoaded();
        // The list opens with 17 phrases.
        assertEquals(17, list(host).getAdapter().getItemCount());
        FunctionDetailsActivity editor = openEditor(host, 1);
        TextView text = (TextView) editor.findViewById(R.id.et_text);
        // Before any edit, row 1 is expected to hold the built-in second template text.
        assertEquals(mContext.getString(R.string.str_text_template_temp_02), text.getText().toString());
        text.setText("Back at six");
        editor.findViewById(R.id.toolbar_tx_ok).performClick();
        // OK in the editor saves at once: the server list keeps its 17 entries, entry 1 becomes
        // the new text, and the list screen stays open.
        idleUntil(() -> serverPhrases().size() == 17);
        assertEquals("Back at six", serverPhrases().get(1));
        assertFalse(host.isFinishing());

        // OK on the list screen finishes that screen and shows the save-success toast.
        host.findViewById(R.id.toolbar_tx_ok).performClick();
        idleUntil(host::isFinishing);
        assertEquals("短语保存成功", ShadowToast.getTextOfLatestToast());

        // A fresh screen reads the list again, so row 1 shows the edited text.
        FunctionDetailsActivity again = open(mContext, TextTemplatesFragment.class).get();
        FunctionTestSupport.idleUntilLoaded();
        RecyclerView list = list(again);
        assertEquals("Back at six", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_front)).getText().toString());
    }

    @Test
    public void editorRefusesEmptyTextAndNoNetwork() {
        FunctionDetailsActivity host = open(mContext, TextTemplatesFragment.class).get();
        FunctionTestSupport.idleUntilLoaded();
        FunctionDetailsActivity editor = openEditor(host, 0);
        ((TextView) editor.findViewById(R.id.et_text)).setText("  ");
        editor.findViewById(R.id.toolbar_tx_ok).performClick();
        assertEquals(mContext.getString(R.string.content_can_not_null), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the editor refuses to save, shows the network toast and stays
        // open.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((TextView) editor.findViewById(R.id.et_text)).setText("Hello");
        editor.findViewById(R.id.toolbar_tx_ok).performClick();
        assertEquals(mContext.getString(R.string.str_comment_network_can_not_use), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
