/*
 * Wires FamilyMemberFragment's two grids and OK button to the source view and routes OK clicks to
 * its onClick; unbind undoes both.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;

public class FamilyMemberFragment_ViewBinding implements Unbinder {
  private FamilyMemberFragment target;

  private View btnOkView;

  @UiThread
  public FamilyMemberFragment_ViewBinding(final FamilyMemberFragment target, View source) {
    this.target = target;

    target.mRvBabys = Utils.findRequiredViewAsType(source, R.id.rv_babys, "field 'mRvBabys'", RecyclerView.class);
    target.mRvSpv = Utils.findRequiredViewAsType(source, R.id.rv_spv, "field 'mRvSpv'", RecyclerView.class);
    // The button is looked up once, cast for the field and kept in btnOkView, so that unbind can
    // still detach its listener after the field is nulled.
    View view = Utils.findRequiredView(source, R.id.btnOk, "field 'mBtnOk' and method 'onClick'");
    target.mBtnOk = Utils.castView(view, R.id.btnOk, "field 'mBtnOk'", Button.class);
    btnOkView = view;
    // DebouncingOnClickListener filters out clicks that arrive in immediate succession before
    // calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMemberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvBabys = null;
    target.mRvSpv = null;
    target.mBtnOk = null;

    // Removing the listener stops the view from keeping a reference to the unbound fragment and
    // calling it.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
