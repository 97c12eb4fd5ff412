/*
 * Extends the base row binding with the info text of a system-info row. It keeps its own target
 * reference next to the superclass's.
 */
package com.alderel.watch.timo.ui.view.keyboard.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;

public class ChattingListAdpter$SysInfoHolder_ViewBinding extends ChattingListAdpter$BaseViewHolder_ViewBinding {
  private ChattingListAdpter.SysInfoHolder target;

  @UiThread
  public ChattingListAdpter$SysInfoHolder_ViewBinding(ChattingListAdpter.SysInfoHolder target, View source) {
    // The superclass binds the shared time and icon views first, so every system-info layout needs
    // those ids too.
    super(target, source);

    this.target = target;

    // Fails if the row lacks a TextView with id tv_info.
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    ChattingListAdpter.SysInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvInfo = null;

    // The subclass clears its field first and then hands the rest to the base class.
    super.unbind();
  }
}
