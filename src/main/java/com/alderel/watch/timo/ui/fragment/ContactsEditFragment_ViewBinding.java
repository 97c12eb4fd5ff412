/*
 * Wires the contact-edit fragment's name and phone inputs, save button, extra-phone label,
 * extra-phone container and two extra phone inputs to views in the source view, and clears them
 * again on unbind. The constructor runs on the UI thread once the layout exists, and unbind may
 * run only once.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.iconedittext.IconEditText;

public class ContactsEditFragment_ViewBinding implements Unbinder {
  private ContactsEditFragment target;

  @UiThread
  public ContactsEditFragment_ViewBinding(ContactsEditFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent from the source view
    // or the view has another type, so a layout change fails here rather than as a later null.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", IconEditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", IconEditText.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", Button.class);
    target.mTvOther = Utils.findRequiredViewAsType(source, R.id.add_others_tv, "field 'mTvOther'", TextView.class);
    target.mLlOtherPhone = Utils.findRequiredViewAsType(source, R.id.other_phone_ll, "field 'mLlOtherPhone'", LinearLayout.class);
    target.mEtOtherPhoneOne = Utils.findRequiredViewAsType(source, R.id.et_other_one, "field 'mEtOtherPhoneOne'", IconEditText.class);
    target.mEtOtherPhoneTwo = Utils.findRequiredViewAsType(source, R.id.et_other_two, "field 'mEtOtherPhoneTwo'", IconEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsEditFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtName = null;
    target.mEtPhone = null;
    target.mBtnSave = null;
    target.mTvOther = null;
    target.mLlOtherPhone = null;
    target.mEtOtherPhoneOne = null;
    target.mEtOtherPhoneTwo = null;
  }
}
