/*
 * Connects MsmFragment's nine annotated view fields to the views of an inflated layout and clears
 * them again. Typed fields are looked up with a type check, and the layout fields declared as
 * plain View are looked up by presence only. unbind nulls every field and may run only once,
 * because it clears target first and a second call throws IllegalStateException.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.R;

public class MsmFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is null after unbind, which marks the bindings as cleared.
   */
  private MsmFragment target;

  @UiThread
  public MsmFragment_ViewBinding(MsmFragment target, View source) {
    this.target = target;

    target.mRvMsmList = Utils.findRequiredViewAsType(source, R.id.msm_recycleview, "field 'mRvMsmList'", RecyclerView.class);
    // findRequiredView only checks that the id exists, with no cast, which matches this field's
    // plain View type.
    target.mUnReceLayout = Utils.findRequiredView(source, R.id.msm_unrecevice_layout, "field 'mUnReceLayout'");
    target.mUnMessagelayout = Utils.findRequiredView(source, R.id.msn_unmessage, "field 'mUnMessagelayout'");
    target.mRecycleviewLayout = Utils.findRequiredView(source, R.id.msm_recycleview_layout, "field 'mRecycleviewLayout'");
    target.mOpenRecevice = Utils.findRequiredViewAsType(source, R.id.open_receive_msm, "field 'mOpenRecevice'", ImageView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.msm_icon_ig, "field 'mIcon'", CircleImageView.class);
    target.mIgClose = Utils.findRequiredViewAsType(source, R.id.msm_close_receive, "field 'mIgClose'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.msm_baby_name_tx, "field 'mName'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.msm_baby_phone_tx, "field 'mPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.mRvMsmList = null;
    target.mUnReceLayout = null;
    target.mUnMessagelayout = null;
    target.mRecycleviewLayout = null;
    target.mOpenRecevice = null;
    target.mIcon = null;
    target.mIgClose = null;
    target.mName = null;
    target.mPhone = null;
  }
}
