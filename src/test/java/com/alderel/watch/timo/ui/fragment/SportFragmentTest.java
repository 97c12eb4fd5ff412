/*
 * Drives the sport screen inside FunctionDetailsActivity against the platform started by StandIns.
 * It checks today's step count, the step goal ring, both rank lists and the failure toasts. Each
 * test logs in a baby, seeds its steps for today() on mStandIns.platform, opens the screen with
 * open() and then polls with idleUntil, because the screen fills itself from asynchronous server
 * calls. The helpers read what the views show: ringPercent paints the ring into a recording
 * Canvas, ownRow lays out a rank list so that its first row exists, and page finds a child page of
 * the screen.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponGetTagSportBean;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.fragmentOf;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SportFragmentTest {

    private StandIns mStandIns;
    private Context mContext;
    private BabyBean mBaby;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        FunctionTestSupport.closeAll();
        mStandIns.stop();
    }

    private static String today() {
        // Gives the day key in eight-digit year, month, day form from the local clock, so the
        // steps seeded with it count as today's on the screen.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rank page's first row, the baby's own place. */
    private static View ownRow(Fragment rankPage) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the list is measured and laid out at a fixed 480 by 800 before row 0 is read.
        RecyclerView list = (RecyclerView) rankPage.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The percent of the goal that the step ring draws (the sweep of its last arc). */
    private static float ringPercent(View ring) {
        float[] sweep = new float[1];
        // The anonymous Canvas only records the sweep of each drawArc call, and each call
        // overwrites sweep[0], so the last arc the ring draws is the one returned.
        ring.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweepAngle, boolean useCenter, Paint paint) {
                sweep[0] = sweepAngle;
            }
        });
        // A full circle is 360 degrees, so dividing by 3.6 gives a percent: a sweep of 90 degrees
        // reads as 25.
        return sweep[0] / 3.6f;
    }

    private static <F extends Fragment> F page(SportFragment sport, Class<F> clazz) {
        // Returns the first attached child fragment of the given class, or null while that page
        // has not been created yet.
        for (Fragment f : sport.getChildFragmentManager().getFragments()) {
            if (clazz.isInstance(f)) {
                return clazz.cast(f);
            }
        }
        return null;
    }

    @Test
    public void todaysStepsAndBothRanksShown() {
        // The other baby logs in first and has more steps (5000 against 4200); the second login
        // leaves the tested baby as the current user.
        BabyBean stranger = FunctionTestSupport.loginWithBaby(mContext, "13800005602");
        mStandIns.platform.setSteps(stranger.id, today(), 5000);
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005601");
        mStandIns.platform.setSteps(mBaby.id, today(), 4200);

        FunctionDetailsActivity host = open(mContext, SportFragment.class).get();
        SportFragment sport = fragmentOf(host);
        // The step count and the default goal of 10000 arrive asynchronously, so both are awaited
        // before the info page is read.
        idleUntil(() -> "4200".equals(text(host.getWindow().getDecorView(), R.id.tvPercent)));
        idleUntil(() -> text(host.getWindow().getDecorView(), R.id.goal_step_number).contains("10000"));
        SportInfoFragment info = page(sport, SportInfoFragment.class);
        assertEquals(mContext.getString(R.string.str_sport_step_count) + ":4200", text(info.getView(), R.id.tv_unit));

        ((ViewPager) host.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Moving the pager to item 2 creates the rank pages; the friend page is awaited because
        // page() returns null until that page exists.
        idleUntil(() -> page(sport, StepRankOfFriendFragment.class) != null);
        String no = mContext.getString(R.string.str_sport_no);
        // In the national list, the other baby's 5000 steps place this baby second; in the friend
        // list it is expected first.
        idleUntil(() -> (no + "2").equals(text(ownRow(page(sport, NationalRankFragment.class)), R.id.tv_rank)));
        idleUntil(() -> (no + "1").equals(text(ownRow(page(sport, StepRankOfFriendFragment.class)), R.id.tv_rank)));
        assertEquals("4200" + mContext.getString(R.string.str_sport_step), text(ownRow(page(sport, StepRankOfFriendFragment.class)), R.id.tv_step));
    }

    @Test
    public void stepGoalSaved() {
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005603");
        mStandIns.platform.setSteps(mBaby.id, today(), 2500);
        FunctionDetailsActivity host = open(mContext, SportFragment.class).get();
        // Before saving, 2500 steps of the default 10000 give a ring of 25 percent.
        idleUntil(() -> text(host.getWindow().getDecorView(), R.id.goal_step_number).contains("10000"));
        idleUntil(() -> ringPercent(host.findViewById(R.id.crpv)) == 25f);
        // Tapping the today panel flips the ViewFlipper to child 1, the goal editor; saving flips
        // it back to 0.
        host.findViewById(R.id.sport_today_sepet).performClick();
        ViewFlipper flipper = (ViewFlipper) host.findViewById(R.id.sport_flipper);
        assertEquals(1, flipper.getDisplayedChild());
        ((SeekBar) host.findViewById(R.id.textseekbar)).setProgress(2000);
        host.findViewById(R.id.sport_save_num).performClick();
        idleUntil(() -> "设置目步数成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, flipper.getDisplayedChild());
        // A seek bar progress of 2000 is expected to save a goal of 5000, so the same 2500 steps
        // now fill 50 percent and the server reports a target of "5000".
        assertEquals(50f, ringPercent(host.findViewById(R.id.crpv)), 0.01f);
        String token = TntUtil.getToken(mContext);
        assertEquals("5000", call(ResponGetTagSportBean.class, (l, e) -> TntHttpUtils.babyGetTargetStep(token, "" + mBaby.id, l, e)).data.getTarget());
    }

    @Test
    public void deadTokenToldAsNetworkFailure() {
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005604");
        String token = TntUtil.getToken(mContext);
        // Logging out on the server kills the token still kept on the device, so the screen's
        // calls fail.
        call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.memberLogout(token, l, e));
        FunctionDetailsActivity host = open(mContext, SportFragment.class).get();
        String network = mContext.getString(R.string.str_comment_network_can_not_use);
        idleUntil(() -> network.equals(ShadowToast.getTextOfLatestToast()));
        // The toast is cleared so that the second wait can only match a toast raised by the save,
        // not the one left by loading.
        ShadowToast.reset();
        host.findViewById(R.id.sport_today_sepet).performClick();
        host.findViewById(R.id.sport_save_num).performClick();
        idleUntil(() -> network.equals(ShadowToast.getTextOfLatestToast()));
    }
}
