/*
 * Binds TextTemplatesEditFragment's single text field for ButterKnife. The constructor stores the
 * required et_text view as a DeleteEditText in mEtText, and unbind clears it once, throwing if
 * called again.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.DeleteEditText;

public class TextTemplatesEditFragment_ViewBinding implements Unbinder {
  private TextTemplatesEditFragment target;

  @UiThread
  public TextTemplatesEditFragment_ViewBinding(TextTemplatesEditFragment target, View source) {
    this.target = target;

    // Binding fails at once if the layout lacks et_text or if that view is not a DeleteEditText.
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEtText'", DeleteEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextTemplatesEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtText = null;
  }
}
