/*
 * Assigns CommunicateFragment2's thirteen view fields from the inflated source view by id:
 * toolbar, tabs, chat list, voice and text input controls, the send area, and the emotion and
 * function panels inside the switchable panel root. The required lookups fail when an id is absent
 * or, for typed lookups, when the view has a different class. The layout used by
 * CommunicateFragment2 must therefore contain all of these ids with matching types. unbind sets
 * every field back to null and may run only once.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.keyboardpanelswitch.widget.KPSwitchPanelLinearLayout;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.RecordVoiceButtom;
import com.alderel.watch.timo.ui.view.TntToolbar;

public class CommunicateFragment2_ViewBinding implements Unbinder {
  private CommunicateFragment2 target;

  @UiThread
  public CommunicateFragment2_ViewBinding(CommunicateFragment2 target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TntToolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mChatContent = Utils.findRequiredViewAsType(source, R.id.chat_content, "field 'mChatContent'", RecyclerView.class);
    target.mBtnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'mBtnVoice'", RecordVoiceButtom.class);
    target.mBtnVoiceOrText = Utils.findRequiredViewAsType(source, R.id.btn_voice_or_text, "field 'mBtnVoiceOrText'", ImageView.class);
    target.mEtChat = Utils.findRequiredViewAsType(source, R.id.et_chat, "field 'mEtChat'", EditText.class);
    target.mBtnFace = Utils.findRequiredViewAsType(source, R.id.btn_face, "field 'mBtnFace'", ImageView.class);
    target.mBtnMultimedia = Utils.findRequiredViewAsType(source, R.id.btn_multimedia, "field 'mBtnMultimedia'", ImageView.class);
    // mBtnSend is fetched with the untyped findRequiredView, so any view class with this id is
    // accepted and only its presence is checked.
    target.mBtnSend = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend'");
    target.mRlMultiAndSend = Utils.findRequiredViewAsType(source, R.id.rl_multi_and_send, "field 'mRlMultiAndSend'", RelativeLayout.class);
    target.mSubPanelEmotion = Utils.findRequiredViewAsType(source, R.id.sub_panel_emotion, "field 'mSubPanelEmotion'", ViewPager.class);
    target.mSubPanelFunc = Utils.findRequiredViewAsType(source, R.id.sub_panel_func, "field 'mSubPanelFunc'", RecyclerView.class);
    target.mPanelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'mPanelRoot'", KPSwitchPanelLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunicateFragment2 target = this.target;
    // The target is set to null right after this check, so a second unbind throws
    // IllegalStateException instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the fragment's references to the view tree once the bindings are
    // released.
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mChatContent = null;
    target.mBtnVoice = null;
    target.mBtnVoiceOrText = null;
    target.mEtChat = null;
    target.mBtnFace = null;
    target.mBtnMultimedia = null;
    target.mBtnSend = null;
    target.mRlMultiAndSend = null;
    target.mSubPanelEmotion = null;
    target.mSubPanelFunc = null;
    target.mPanelRoot = null;
  }
}
