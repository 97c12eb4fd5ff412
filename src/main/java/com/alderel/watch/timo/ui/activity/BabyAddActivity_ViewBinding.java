/*
 * Binds the nine annotated view fields of BabyAddActivity to views found by id, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, while the
 * two-argument one searches any root it is given. unbind may be called only once, and afterwards
 * the activity's view fields are null.
 */
package com.alderel.watch.timo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.DeleteEditText;

public class BabyAddActivity_ViewBinding implements Unbinder {
  private BabyAddActivity target;

  @UiThread
  public BabyAddActivity_ViewBinding(BabyAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyAddActivity_ViewBinding(BabyAddActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with a message naming the field when an id is missing or the
    // view has another type, so a mismatched layout fails at bind time.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", CircleImageView.class);
    target.mRbMale = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'mRbMale'", RadioButton.class);
    target.mRbFemale = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'mRbFemale'", RadioButton.class);
    target.mRgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'mRgGender'", RadioGroup.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", DeleteEditText.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", DeleteEditText.class);
    target.mOtherPhone = Utils.findRequiredViewAsType(source, R.id.et_other_phone, "field 'mOtherPhone'", DeleteEditText.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyAddActivity target = this.target;
    // The target is dropped before the fields are nulled, so a second unbind throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mRbMale = null;
    target.mRbFemale = null;
    target.mRgGender = null;
    target.mEtName = null;
    target.mTvBirthday = null;
    target.mEtPhone = null;
    target.mOtherPhone = null;
    target.mBtnSave = null;
  }
}
