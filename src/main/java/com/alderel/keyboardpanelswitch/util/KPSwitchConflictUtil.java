package com.alderel.keyboardpanelswitch.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Switches between the soft keyboard and a panel holding sub-panels (emoji, functions), each with
 * its trigger button, so that the two never show at once.
 */
public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /**
         * @param switchToPanel true when a sub-panel is now shown, false when back to the keyboard
         */
        void onClickSwitch(boolean switchToPanel);
    }

    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    /**
     * A trigger shows its sub-panel in place of the keyboard, or, when that sub-panel is already
     * shown, goes back to the keyboard. Touching the focus view while the panel shows hides it.
     */
    public static void attach(final View panelLayout, final View focusView, final SwitchClickListener listener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        for (final SubPanelAndTrigger target : subPanelAndTriggers) {
            target.triggerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean toPanel = panelLayout.getVisibility() != View.VISIBLE
                            || target.subPanelView.getVisibility() != View.VISIBLE;
                    if (toPanel) {
                        for (SubPanelAndTrigger other : subPanelAndTriggers) {
                            other.subPanelView.setVisibility(other == target ? View.VISIBLE : View.GONE);
                        }
                        KeyboardUtil.hideKeyboard(focusView);
                        panelLayout.setVisibility(View.VISIBLE);
                    } else {
                        panelLayout.setVisibility(View.GONE);
                        KeyboardUtil.showKeyboard(focusView);
                    }
                    if (listener != null) {
                        listener.onClickSwitch(toPanel);
                    }
                }
            });
        }
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && panelLayout.getVisibility() == View.VISIBLE) {
                    panelLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        panelLayout.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(panelLayout);
    }
}
