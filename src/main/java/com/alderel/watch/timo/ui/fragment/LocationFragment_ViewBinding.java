/*
 * Binds the location fragment's map, baby list and info panel views onto its fields, then clears
 * them again. The constructor looks up each view by id in the given root and casts it, and
 * unbind() reverses that. The two must be called in that order, and unbind() only once for each
 * binding object.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.alderel.watch.timo.R;

/**
 * Holds the fragment while its fields are bound. A null value here means unbind() has already run.
 */
public class LocationFragment_ViewBinding implements Unbinder {
  private LocationFragment target;

  @UiThread
  public LocationFragment_ViewBinding(LocationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not the
    // requested class, so a layout change fails here rather than later on a null field. The quoted
    // field name is only used in that error message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.mBabiesList = Utils.findRequiredViewAsType(source, R.id.babiesList, "field 'mBabiesList'", RecyclerView.class);
    target.mLayoutBabyInfo = Utils.findRequiredViewAsType(source, R.id.layout_babyInfo, "field 'mLayoutBabyInfo'", LinearLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvLocationType = Utils.findRequiredViewAsType(source, R.id.tv_location_type, "field 'mTvLocationType'", TextView.class);
    target.mTvStateOnline = Utils.findRequiredViewAsType(source, R.id.tv_state_online, "field 'mTvStateOnline'", TextView.class);
    target.mTvPower = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'mTvPower'", TextView.class);
    target.mTvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'mTvUpdateTime'", TextView.class);
    target.mLlAlarm = Utils.findRequiredViewAsType(source, R.id.ll_alarm, "field 'mLlAlarm'", LinearLayout.class);
    target.mLlFunction = Utils.findRequiredViewAsType(source, R.id.ll_function, "field 'mLlFunction'", LinearLayout.class);
    target.mImgBtnLocation = Utils.findRequiredViewAsType(source, R.id.img_btn_location, "field 'mImgBtnLocation'", ImageButton.class);
    target.mIvElectronicBar = Utils.findRequiredViewAsType(source, R.id.electronic_bar_iv, "field 'mIvElectronicBar'", ImageView.class);
    target.mIvElctronicBarToggle = Utils.findRequiredViewAsType(source, R.id.elctronic_bar_toggle_iv, "field 'mIvElctronicBarToggle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationFragment target = this.target;
    // The target is read and cleared before its fields are nulled. A second unbind() call
    // therefore hits this check and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the view tree, so the views can
    // be released after the fragment's view is destroyed.
    target.mMapView = null;
    target.mBabiesList = null;
    target.mLayoutBabyInfo = null;
    target.mTvName = null;
    target.mTvLocationType = null;
    target.mTvStateOnline = null;
    target.mTvPower = null;
    target.mTvUpdateTime = null;
    target.mLlAlarm = null;
    target.mLlFunction = null;
    target.mImgBtnLocation = null;
    target.mIvElectronicBar = null;
    target.mIvElctronicBarToggle = null;
  }
}
