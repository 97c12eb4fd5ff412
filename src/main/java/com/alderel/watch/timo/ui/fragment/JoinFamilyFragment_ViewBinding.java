/*
 * Binds JoinFamilyFragment's views for ButterKnife. The constructor looks up each required view by
 * id, stores it in the fragment's field and routes taps on the join button to the fragment's
 * onClick. unbind clears those fields and the listener.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;

public class JoinFamilyFragment_ViewBinding implements Unbinder {
  private JoinFamilyFragment target;

  /**
   * Kept apart from target.mBtnJoinFamily so unbind can still detach the listener after the
   * fragment's field is nulled.
   */
  private View btnJoinFamilyByJoinCodeView;

  @UiThread
  public JoinFamilyFragment_ViewBinding(final JoinFamilyFragment target, View source) {
    this.target = target;

    View view;
    target.mEtInvitedCode = Utils.findRequiredViewAsType(source, R.id.et_invited_code, "field 'mEtInvitedCode'", EditText.class);
    target.mEtNickName = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'mEtNickName'", EditText.class);
    // The description string is only used in the error raised when the id is missing from the
    // layout; castView then checks that the view is a Button.
    view = Utils.findRequiredView(source, R.id.btn_join_family_by_join_code, "field 'mBtnJoinFamily' and method 'onClick'");
    target.mBtnJoinFamily = Utils.castView(view, R.id.btn_join_family_by_join_code, "field 'mBtnJoinFamily'", Button.class);
    btnJoinFamilyByJoinCodeView = view;
    // The anonymous listener captures target, which is why the constructor parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinFamilyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInvitedCode = null;
    target.mEtNickName = null;
    target.mBtnJoinFamily = null;
    target.mTvTitle = null;

    btnJoinFamilyByJoinCodeView.setOnClickListener(null);
    btnJoinFamilyByJoinCodeView = null;
  }
}
