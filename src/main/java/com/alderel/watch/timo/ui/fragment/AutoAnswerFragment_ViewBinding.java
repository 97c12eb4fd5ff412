/*
 * Butter Knife binder that fills the auto-answer fragment's five view fields from its inflated
 * layout and clears them again. Build it with the fragment and its root view, and call unbind once
 * when that view goes away.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.SwitchButton;

public class AutoAnswerFragment_ViewBinding implements Unbinder {
  private AutoAnswerFragment target;

  @UiThread
  public AutoAnswerFragment_ViewBinding(AutoAnswerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another class. A layout
    // change therefore fails here, not later through a null field.
    target.mSWautoAnswer = Utils.findRequiredViewAsType(source, R.id.switch_auto_answer, "field 'mSWautoAnswer'", SwitchButton.class);
    target.mTvAddingTip = Utils.findRequiredViewAsType(source, R.id.auto_answer_adding, "field 'mTvAddingTip'", TextView.class);
    target.mTvClose = Utils.findRequiredViewAsType(source, R.id.auto_answer_close, "field 'mTvClose'", TextView.class);
    target.mOpenLayou = Utils.findRequiredViewAsType(source, R.id.auto_answer_reclelayout, "field 'mOpenLayou'", LinearLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.auto_answer_recyecleview, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoAnswerFragment target = this.target;
    // A second unbind throws. target is cleared first, so the binder keeps no reference to the
    // fragment once unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSWautoAnswer = null;
    target.mTvAddingTip = null;
    target.mTvClose = null;
    target.mOpenLayou = null;
    target.mRecycleView = null;
  }
}
