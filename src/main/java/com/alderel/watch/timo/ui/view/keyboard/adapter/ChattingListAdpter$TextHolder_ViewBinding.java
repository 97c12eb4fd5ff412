/*
 * Binds a text chat row's views into its holder. The constructor lets the base binding fill the
 * shared views first, then looks up the text view. unbind clears this field, then hands off to the
 * base, and throws if it is called twice.
 */
package com.alderel.watch.timo.ui.view.keyboard.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;

public class ChattingListAdpter$TextHolder_ViewBinding extends ChattingListAdpter$BaseViewHolder_ViewBinding {
  private ChattingListAdpter.TextHolder target;

  @UiThread
  public ChattingListAdpter$TextHolder_ViewBinding(ChattingListAdpter.TextHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChattingListAdpter.TextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvText = null;

    super.unbind();
  }
}
