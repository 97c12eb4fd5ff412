/*
 * Robolectric tests of BaseFragment through a minimal host activity and fragment. Part counts
 * onReWidget calls and records each onVisibleChange argument, and addPart commits it into the
 * host's content view. The first test drives the activity through stop and restart and flips the
 * user-visible hint. The second captures the intent that jump2FunctionDetailActivity starts and
 * builds FunctionDetailsActivity from it to find the fragment it shows.
 */
package com.alderel.watch.timo.ui.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hooks the fragments override, and the way a function fragment is opened in
 * FunctionDetailsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Hosts the fragment under test; it inflates the loading dialog layout and returns no
     * presenter.
     */
    public static class Host extends BaseActivity<BasePresenter<Host>> {
        @Override
        protected int getLayoutId() {
            return R.layout.dialog_loading;
        }

        @Override
        public BasePresenter<Host> bindPresenter() {
            return null;
        }
    }

    public static class Part extends BaseFragment<BasePresenter<Part>> {
        /**
         * The first test expects 1 after addPart and 2 after one stop and restart cycle.
         */
        int reWidgets;
        /**
         * Each onVisibleChange argument, in call order.
         */
        final List<Boolean> visibility = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_comfirm;
        }

        @Override
        public BasePresenter<Part> bindPresenter() {
            return null;
        }

        @Override
        protected void onReWidget() {
            reWidgets++;
        }

        @Override
        protected void onVisibleChange(boolean visible) {
            visibility.add(visible);
        }
    }

    private static Part addPart(ActivityController<Host> controller) {
        Part part = new Part();
        // commitNow runs the transaction before returning, so the view is inflated and the first
        // onReWidget has run when the test asserts; a plain commit would leave them waiting on the
        // main looper.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, part).commitNow();
        return part;
    }

    @Test
    public void reWidgetRunsOnEveryStartAndVisibilityChangesAreReported() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Part part = addPart(controller);
        assertNotNull(part.mBootView.findViewById(R.id.dialog_ok));
        assertEquals(1, part.reWidgets);

        // The first onReWidget came when the fragment was attached; this cycle runs start and
        // resume again and takes the count from 1 to 2.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, part.reWidgets);

        part.setUserVisibleHint(false);
        part.setUserVisibleHint(true);
        // Each hint change gives exactly one callback, in order.
        assertEquals(Arrays.asList(false, true), part.visibility);
    }

    @Test
    public void aFunctionFragmentOpensInFunctionDetailsActivityWithItsBundle() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Part part = addPart(controller);
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");

        // Robolectric records the started intent instead of launching the activity, so it is read
        // back below.
        part.jump2FunctionDetailActivity(Part.class, bundle);

        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // Building the activity from that intent runs its setup, which is expected to put a new
        // fragment of the given class, with the bundle as its arguments, into fl_content.
        FunctionDetailsActivity details = Robolectric.buildActivity(FunctionDetailsActivity.class, intent).setup().get();
        Fragment shown = details.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(shown instanceof Part);
        assertEquals("value", shown.getArguments().getString("key"));
    }
}
