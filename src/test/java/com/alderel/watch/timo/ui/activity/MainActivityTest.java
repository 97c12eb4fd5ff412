/*
 * Tests MainActivity with StandIns running and a member already logged in through
 * MainTestSupport.login, which registers, logs in, adds one baby and caches the member info. The
 * cases are: the four-page pager and the bottom bar kept in step both ways; the chat badge driven
 * by sticky EventReceiveChatTip events; opening on a tab chosen by the intent; and the upgrade
 * offer and download when the server reports a newer version.
 */
package com.alderel.watch.timo.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventReceiveChatTip;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.upgrade.UpgradeManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platform.StandIns;
import q.rorbin.badgeview.QBadgeView;
import rx.Subscription;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandIns mStandIns;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
        MainTestSupport.login(mContext, "13800002001");
        // UpgradeManager keeps the first context it is given, and each test has its own files folder.
        Field instance = UpgradeManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        mStandIns.stop();
    }

    /** What the chat badge shows: null hidden, "" a dot (read from the badge stand-in). */
    private static Object badgeText(MainActivity activity) throws Exception {
        // mText is private in QBadgeView, so it is read by reflection from the activity's badge.
        Field text = QBadgeView.class.getDeclaredField("mText");
        text.setAccessible(true);
        return text.get(activity.badge);
    }

    @Test
    public void tabsMoveBothWaysAndTheChatTabClearsItsBadge() throws Exception {
        final List<Object> selected = new ArrayList<>();
        // Records the obj of every bottom-tab-selected event, so the order of tab changes can be
        // checked.
        Subscription sub = RxBus.getInst().toObserveOnMain().subscribe((RxEvent e) -> {
            if ("tag_ui_activity_main_bottom_tab_selected".equals(e.tag)) {
                selected.add(e.obj);
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is already true, so idleUntil just runs the main looper once.
        idleUntil(() -> true);
        assertEquals(4, activity.mViewPager.getAdapter().getCount());

        activity.mBottomBar.findViewById(R.id.tab_mine).performClick();
        activity.mViewPager.setCurrentItem(1);
        idleUntil(() -> true);
        assertEquals(R.id.tab_location, activity.mBottomBar.getCurrentTabId());
        // Tab mine, then page 1, must give selections 3 and then 1. A click on the bar moves the
        // pager, and a pager change moves the bar.
        assertEquals(Arrays.<Object>asList(3, 1), selected.subList(selected.size() - 2, selected.size()));

        // a chat message while on another tab: a dot on the chat tab, cleared on opening chat
        TntUtil.postStickyEvent(new EventReceiveChatTip());
        // An empty text is the dot, and it is expected at once after posting, without idling.
        assertEquals("", badgeText(activity));
        activity.mBottomBar.findViewById(R.id.tab_chat).performClick();
        idleUntil(() -> true);
        assertEquals(0, activity.mViewPager.getCurrentItem());
        assertNull(badgeText(activity));
        sub.unsubscribe();
    }

    @Test
    public void aChatTipPostedBeforeTheMainScreenOpensIsTakenOnTheChatTab() throws Exception {
        // Posted before the activity exists, so the activity can only pick it up as a sticky event
        // when it starts.
        TntUtil.postStickyEvent(new EventReceiveChatTip());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> true);
        assertNull(badgeText(main.get()));
        // Once the activity has handled the sticky event, it is expected to remove it, so the tip
        // is not shown again.
        assertNull(EventBus.getDefault().getStickyEvent(EventReceiveChatTip.class));
        main.pause().stop().destroy();
    }

    @Test
    public void keyTabOpensTheGivenTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createJump2BabyConfigIntent(mContext)).setup().get();
        idleUntil(() -> true);
        // The intent from createJump2BabyConfigIntent selects page 2, and the bar follows with the
        // baby tab.
        assertEquals(2, activity.mViewPager.getCurrentItem());
        assertEquals(R.id.tab_baby, activity.mBottomBar.getCurrentTabId());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAtStart() {
        // The '#' in the release notes is expected to show as a line break in the dialog.
        mStandIns.platform.setAppVersion("9.9", "Faster maps#Fewer bugs");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the latest dialog is showing and has the content view that the checks below
        // read.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.find_new_version),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Faster maps\nFewer bugs", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        // The download is expected in the files folder under a name built from the version. A
        // non-zero length means bytes have arrived.
        File apk = new File(mContext.getFilesDir(), "timo-9.9.apk");
        idleUntil(() -> apk.length() > 0);
    }
}
