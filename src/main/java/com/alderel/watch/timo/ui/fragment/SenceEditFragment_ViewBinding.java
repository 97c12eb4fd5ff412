/*
 * Binds SenceEditFragment's views for ButterKnife. The constructor finds every view by id and
 * stores the delete button, seven weekday labels, two time labels and two toggle images in the
 * fragment's fields. It also routes taps on thirteen views to the fragment's one onClick. unbind
 * nulls the twelve fields, then removes each of the thirteen listeners, which is why every
 * clickable view is also kept in a field of this class.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;

public class SenceEditFragment_ViewBinding implements Unbinder {
  private SenceEditFragment target;

  /**
   * These clickable views are kept here so unbind can detach their listeners even after the
   * fragment's fields are nulled; five of them have no fragment field at all.
   */
  private View btnDeleteView;
  private View tvMonView;
  private View tvTuesView;
  private View tvWedView;
  private View tvThurView;
  private View tvFriView;
  private View tvSatView;
  private View tvSunView;
  private View btnEditView;
  private View rlItemStartTimeView;
  private View rlItemEndTimeView;
  private View rlMuteView;
  private View rlDisturbedView;

  /**
   * target is final because every anonymous listener below captures it; each tap calls
   * target.onClick with the tapped view, so onClick has to branch on its id.
   */
  @UiThread
  public SenceEditFragment_ViewBinding(final SenceEditFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error naming the description if the id is missing, and castView
    // raises one if the view is not a Button, so a layout change fails here rather than later.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Monday through Sunday follow the same pattern: the view goes into a TextView field of the
    // fragment and into a field of this class for unbind.
    view = Utils.findRequiredView(source, R.id.tv_mon, "field 'mTvMon' and method 'onClick'");
    target.mTvMon = Utils.castView(view, R.id.tv_mon, "field 'mTvMon'", TextView.class);
    tvMonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tues, "field 'mTvTues' and method 'onClick'");
    target.mTvTues = Utils.castView(view, R.id.tv_tues, "field 'mTvTues'", TextView.class);
    tvTuesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wed, "field 'mTvWed' and method 'onClick'");
    target.mTvWed = Utils.castView(view, R.id.tv_wed, "field 'mTvWed'", TextView.class);
    tvWedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_thur, "field 'mTvThur' and method 'onClick'");
    target.mTvThur = Utils.castView(view, R.id.tv_thur, "field 'mTvThur'", TextView.class);
    tvThurView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fri, "field 'mTvFri' and method 'onClick'");
    target.mTvFri = Utils.castView(view, R.id.tv_fri, "field 'mTvFri'", TextView.class);
    tvFriView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sat, "field 'mTvSat' and method 'onClick'");
    target.mTvSat = Utils.castView(view, R.id.tv_sat, "field 'mTvSat'", TextView.class);
    tvSatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sun, "field 'mTvSun' and method 'onClick'");
    target.mTvSun = Utils.castView(view, R.id.tv_sun, "field 'mTvSun'", TextView.class);
    tvSunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views get no listener. Of the views bound after them, only btn_edit and the four
    // rl_ rows are clickable, and those set no fragment field.
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
    // The field names differ from the ids: mIvMuteToggle is looked up under iv_mute and
    // mIvDisturbedToggle under iv_disturbed, so renaming either id means changing these lines.
    target.mIvMuteToggle = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'mIvMuteToggle'", ImageView.class);
    target.mIvDisturbedToggle = Utils.findRequiredViewAsType(source, R.id.iv_disturbed, "field 'mIvDisturbedToggle'", ImageView.class);
    // The description names only the method, because no field receives this view.
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onClick'");
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_item_start_time, "method 'onClick'");
    rlItemStartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_item_end_time, "method 'onClick'");
    rlItemEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mute, "method 'onClick'");
    rlMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_disturbed, "method 'onClick'");
    rlDisturbedView = view;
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
    SenceEditFragment target = this.target;
    // Fails fast on a second call; target is cleared before the fields, so the binding counts as
    // released from here on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the twelve fragment fields so the fragment no longer holds views of the destroyed
    // layout.
    target.mBtnDelete = null;
    target.mTvMon = null;
    target.mTvTues = null;
    target.mTvWed = null;
    target.mTvThur = null;
    target.mTvFri = null;
    target.mTvSat = null;
    target.mTvSun = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mIvMuteToggle = null;
    target.mIvDisturbedToggle = null;

    // Each listener captures the fragment, so removing all thirteen drops those references from
    // the views; the view fields are nulled as well.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;

    tvMonView.setOnClickListener(null);
    tvMonView = null;

    tvTuesView.setOnClickListener(null);
    tvTuesView = null;

    tvWedView.setOnClickListener(null);
    tvWedView = null;

    tvThurView.setOnClickListener(null);
    tvThurView = null;

    tvFriView.setOnClickListener(null);
    tvFriView = null;

    tvSatView.setOnClickListener(null);
    tvSatView = null;

    tvSunView.setOnClickListener(null);
    tvSunView = null;

    btnEditView.setOnClickListener(null);
    btnEditView = null;

    rlItemStartTimeView.setOnClickListener(null);
    rlItemStartTimeView = null;

    rlItemEndTimeView.setOnClickListener(null);
    rlItemEndTimeView = null;

    rlMuteView.setOnClickListener(null);
    rlMuteView = null;

    // This is the last of the thirteen; a clickable view added to the constructor needs a matching
    // pair of lines here.
    rlDisturbedView.setOnClickListener(null);
    rlDisturbedView = null;
  }
}
