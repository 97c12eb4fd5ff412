/*
 * Wires FamilyFragment's three RecyclerView fields to views in the source view and nulls them on
 * unbind. Each lookup throws with the field name when the id is missing or the view has another
 * type.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;

public class FamilyFragment_ViewBinding implements Unbinder {
  private FamilyFragment target;

  @UiThread
  public FamilyFragment_ViewBinding(FamilyFragment target, View source) {
    this.target = target;

    target.mRvBabys = Utils.findRequiredViewAsType(source, R.id.rv_babys, "field 'mRvBabys'", RecyclerView.class);
    target.mRvSpv = Utils.findRequiredViewAsType(source, R.id.rv_spv, "field 'mRvSpv'", RecyclerView.class);
    target.mRvGuest = Utils.findRequiredViewAsType(source, R.id.rv_guest, "field 'mRvGuest'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyFragment target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvBabys = null;
    target.mRvSpv = null;
    target.mRvGuest = null;
  }
}
