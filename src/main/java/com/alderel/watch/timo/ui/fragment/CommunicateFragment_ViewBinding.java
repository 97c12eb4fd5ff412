/*
 * ButterKnife binding for CommunicateFragment: the constructor finds seven views by id in the
 * inflated layout, namely the tab bar, the content list, the emoticon keyboard and the content,
 * loading, empty and network-error containers, and writes them into the fragment's fields. unbind
 * nulls the same seven fields so the fragment keeps no views after teardown, and a second unbind
 * throws.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.keyboard.widget.SimpleUserdefEmoticonsKeyBoard;

public class CommunicateFragment_ViewBinding implements Unbinder {
  private CommunicateFragment target;

  @UiThread
  public CommunicateFragment_ViewBinding(CommunicateFragment target, View source) {
    this.target = target;

    target.mTlContent = Utils.findRequiredViewAsType(source, R.id.tl_content, "field 'mTlContent'", TabLayout.class);
    // vp_content is fetched as a RecyclerView, so the layout must declare that view with this
    // type, otherwise findRequiredViewAsType throws.
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", RecyclerView.class);
    target.mEkBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'mEkBar'", SimpleUserdefEmoticonsKeyBoard.class);
    target.mLayoutChatContent = Utils.findRequiredViewAsType(source, R.id.layout_chat_content, "field 'mLayoutChatContent'", LinearLayout.class);
    target.mLayoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLayoutLoading'", RelativeLayout.class);
    target.mLayoutChatEmpty = Utils.findRequiredViewAsType(source, R.id.layout_chat_empty, "field 'mLayoutChatEmpty'", RelativeLayout.class);
    target.mLayoutNetError = Utils.findRequiredViewAsType(source, R.id.layout_net_error, "field 'mLayoutNetError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunicateFragment target = this.target;
    // target is cleared before the fields, so the check above turns any repeated unbind into an
    // exception instead of a silent second pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlContent = null;
    target.mVpContent = null;
    target.mEkBar = null;
    target.mLayoutChatContent = null;
    target.mLayoutLoading = null;
    target.mLayoutChatEmpty = null;
    target.mLayoutNetError = null;
  }
}
