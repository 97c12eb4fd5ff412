/*
 * Fills fourteen view fields of BabyConfigFragment from its layout and clears them again. The
 * constructor looks up each view by id in the source view with Butter Knife's
 * findRequiredViewAsType, which fails if the view is missing or has another type; the quoted
 * string names the field in that error. unbind sets the target reference and every field to null
 * and may be called only once.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.MarqueeTextView;
import com.alderel.watch.timo.ui.view.TntToolbar;

public class BabyConfigFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private BabyConfigFragment target;

  @UiThread
  public BabyConfigFragment_ViewBinding(BabyConfigFragment target, View source) {
    this.target = target;

    target.mLayoutBabyConfig = Utils.findRequiredViewAsType(source, R.id.layout_babyConfig, "field 'mLayoutBabyConfig'", LinearLayout.class);
    target.mFunctionList = Utils.findRequiredViewAsType(source, R.id.functionList, "field 'mFunctionList'", RecyclerView.class);
    target.mShutDownWatch = Utils.findRequiredViewAsType(source, R.id.shutdown_watch, "field 'mShutDownWatch'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TntToolbar.class);
    target.mTvLocateMode = Utils.findRequiredViewAsType(source, R.id.tv_locate_mode, "field 'mTvLocateMode'", TextView.class);
    target.mTvSupperCall = Utils.findRequiredViewAsType(source, R.id.tv_supper_call, "field 'mTvSupperCall'", TextView.class);
    target.mBabyChooseHead = Utils.findRequiredViewAsType(source, R.id.baby_choose_head, "field 'mBabyChooseHead'", CircleImageView.class);
    target.mBabyChooseName = Utils.findRequiredViewAsType(source, R.id.baby_choose_name, "field 'mBabyChooseName'", MarqueeTextView.class);
    target.mBabyChoosePlayPhone = Utils.findRequiredViewAsType(source, R.id.baby_choose_play_phone, "field 'mBabyChoosePlayPhone'", ImageView.class);
    target.mLayoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLayoutLoading'", RelativeLayout.class);
    target.mLayoutBabyNullInfo = Utils.findRequiredViewAsType(source, R.id.layoutBabyNullInfo, "field 'mLayoutBabyNullInfo'", LinearLayout.class);
    target.mBabyChooseHeadLayout = Utils.findRequiredViewAsType(source, R.id.baby_choose_head_layout, "field 'mBabyChooseHeadLayout'", LinearLayout.class);
    target.mBabyRecycleView = Utils.findRequiredViewAsType(source, R.id.baby_recyview, "field 'mBabyRecycleView'", RecyclerView.class);
    target.mUnbindWatch = Utils.findRequiredViewAsType(source, R.id.unbind_watch, "field 'mUnbindWatch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyConfigFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the references to the layout's views while the fragment object
    // itself may live on.
    target.mLayoutBabyConfig = null;
    target.mFunctionList = null;
    target.mShutDownWatch = null;
    target.mToolbar = null;
    target.mTvLocateMode = null;
    target.mTvSupperCall = null;
    target.mBabyChooseHead = null;
    target.mBabyChooseName = null;
    target.mBabyChoosePlayPhone = null;
    target.mLayoutLoading = null;
    target.mLayoutBabyNullInfo = null;
    target.mBabyChooseHeadLayout = null;
    target.mBabyRecycleView = null;
    target.mUnbindWatch = null;
  }
}
