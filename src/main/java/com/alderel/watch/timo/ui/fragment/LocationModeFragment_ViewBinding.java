/*
 * Binds LocationModeFragment's views for ButterKnife. Three image views go into the fragment's
 * fields, and three rows that are kept only here send their taps to the fragment's single onClick.
 * unbind clears the fields, then detaches and drops each row's listener; the row references stay
 * in this object because the fragment holds no field for them.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;

public class LocationModeFragment_ViewBinding implements Unbinder {
  private LocationModeFragment target;

  private View rlLocationModeFrequencyView;
  private View rlLocationModeNormalView;
  private View rlLocationModeLowView;

  @UiThread
  public LocationModeFragment_ViewBinding(final LocationModeFragment target, View source) {
    this.target = target;

    View view;
    target.mIvLocationFrequency = Utils.findRequiredViewAsType(source, R.id.iv_location_frequency, "field 'mIvLocationFrequency'", ImageView.class);
    target.mIvLocationNormal = Utils.findRequiredViewAsType(source, R.id.iv_location_normal, "field 'mIvLocationNormal'", ImageView.class);
    target.mIvLocationLow = Utils.findRequiredViewAsType(source, R.id.iv_location_low, "field 'mIvLocationLow'", ImageView.class);
    // No field is set for this row; the fragment's onClick can tell the three rows apart only by
    // the tapped view's id.
    view = Utils.findRequiredView(source, R.id.rl_location_mode_frequency, "method 'onClick'");
    rlLocationModeFrequencyView = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_location_mode_normal, "method 'onClick'");
    rlLocationModeNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_location_mode_low, "method 'onClick'");
    rlLocationModeLowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationModeFragment target = this.target;
    // A second unbind throws here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLocationFrequency = null;
    target.mIvLocationNormal = null;
    target.mIvLocationLow = null;

    // Removing the listener matters because the anonymous listener holds the fragment, which would
    // otherwise stay reachable from the row view.
    rlLocationModeFrequencyView.setOnClickListener(null);
    rlLocationModeFrequencyView = null;

    rlLocationModeNormalView.setOnClickListener(null);
    rlLocationModeNormalView = null;

    rlLocationModeLowView.setOnClickListener(null);
    rlLocationModeLowView = null;
  }
}
