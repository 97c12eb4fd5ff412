/*
 * Extends the base row binding with the image view of an image message. The superclass binds the
 * shared time and icon fields first.
 */
package com.alderel.watch.timo.ui.view.keyboard.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;

public class ChattingListAdpter$ImageHolder_ViewBinding extends ChattingListAdpter$BaseViewHolder_ViewBinding {
  private ChattingListAdpter.ImageHolder target;

  @UiThread
  public ChattingListAdpter$ImageHolder_ViewBinding(ChattingListAdpter.ImageHolder target, View source) {
    // Binds mTvTime and mIvImage's siblings first, so a missing tv_time or iv_icon fails before
    // iv_image is looked up.
    super(target, source);

    this.target = target;

    // Fails if the row lacks an ImageView with id iv_image.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChattingListAdpter.ImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;

    // Runs after this class's field is cleared; a second unbind throws here first, before reaching
    // the base class.
    super.unbind();
  }
}
