/*
 * ButterKnife binding that looks up the chat RecyclerView in the inflated view and assigns it to
 * the fragment, then clears that field on unbind. findRequiredViewAsType throws if the id is
 * absent or of another type, and unbind can run only once before it throws.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;

public class ChatRoomFragment_ViewBinding implements Unbinder {
  private ChatRoomFragment target;

  @UiThread
  public ChatRoomFragment_ViewBinding(ChatRoomFragment target, View source) {
    this.target = target;

    target.mRvChatList = Utils.findRequiredViewAsType(source, R.id.rv_chat_list, "field 'mRvChatList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvChatList = null;
  }
}
