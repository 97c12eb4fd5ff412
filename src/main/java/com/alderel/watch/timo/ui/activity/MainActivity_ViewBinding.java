/*
 * Butter Knife binding for MainActivity: finds the pager, the bottom bar, the bottom panel, the
 * chat badge and the root layout, stores them in the activity, and nulls them in unbind. A missing
 * id or wrong widget type throws while binding.
 */
package com.alderel.watch.timo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;
import com.roughike.bottombar.BottomBar;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the decor view as root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The mViewPager field is bound to the contentContainer id, which has to be a ViewPager in the
    // layout.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'mViewPager'", ViewPager.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'mBottomBar'", BottomBar.class);
    target.mFlBottomPanel = Utils.findRequiredViewAsType(source, R.id.fl_bottom_panel, "field 'mFlBottomPanel'", FrameLayout.class);
    // The badge is bound as a plain View, so its widget type in the layout is free.
    target.mChatBadgeView = Utils.findRequiredView(source, R.id.chat_badgeview_iv, "field 'mChatBadgeView'");
    target.mActivityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'mActivityMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // unbind can run only once; after that, target is null and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBottomBar = null;
    target.mFlBottomPanel = null;
    target.mChatBadgeView = null;
    target.mActivityMain = null;
  }
}
