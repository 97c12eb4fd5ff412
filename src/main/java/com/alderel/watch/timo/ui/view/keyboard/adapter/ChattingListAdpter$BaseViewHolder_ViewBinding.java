/*
 * Connects a chat row holder's time text and icon to the views with those ids inside the row. The
 * image-row and system-info-row bindings extend this class, and their unbind ends by calling this
 * one.
 */
package com.alderel.watch.timo.ui.view.keyboard.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;

public class ChattingListAdpter$BaseViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private ChattingListAdpter.BaseViewHolder target;

  @UiThread
  public ChattingListAdpter$BaseViewHolder_ViewBinding(ChattingListAdpter.BaseViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so every
    // row layout must contain tv_time and iv_icon.
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChattingListAdpter.BaseViewHolder target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the holder stop referring to the row's views.
    target.mTvTime = null;
    target.mIvIcon = null;
  }
}
