/*
 * Hosts the app's four main screens (chat, location, baby settings, mine) in a ViewPager driven by
 * a bottom tab bar, and keeps the two in step through the shared mCurPos index. An int extra under
 * KEY_TAB chooses the starting tab; onStart and onNewIntent read it, then clear the stored intent
 * so it is applied once. Besides the ViewPager and bottom bar, the activity joins three other
 * channels. It gets a sticky EventBus event that updates the chat badge, and listens on RxBus to
 * show or hide the bottom panel and toast push-store status. It also registers a Wi-Fi state
 * receiver that re-posts each state to RxBus as a string tag.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.MainActivityPagerAdapter;
import com.alderel.watch.timo.event.EventReceiveChatTip;
import com.alderel.watch.timo.presenter.activity.MainActivityPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.activity.base.PassBackActivity;
import com.alderel.watch.timo.ui.dialog.ComfirmDialog;
import com.alderel.watch.timo.ui.fragment.BabyConfigFragment;
import com.alderel.watch.timo.ui.fragment.CommunicateFragment2;
import com.alderel.watch.timo.ui.fragment.LocationFragment;
import com.alderel.watch.timo.ui.fragment.MineFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.NotificationUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.upgrade.UpgradeManager;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Both listener interfaces are set on itself in onInitListener, so tab taps and page swipes arrive
 * here.
 */
public class MainActivity extends PassBackActivity<MainActivityPresenter> implements OnTabSelectListener, ViewPager.OnPageChangeListener {
  private static final String TAG = MainActivity.class.getSimpleName();
  @BindView(R.id.contentContainer)
  ViewPager mViewPager;
  @BindView(R.id.bottomBar)
  BottomBar mBottomBar;
  @BindView(R.id.fl_bottom_panel)
  FrameLayout mFlBottomPanel;
  @BindView(R.id.chat_badgeview_iv)
  View mChatBadgeView;
  private FragmentManager mFragmentManager;
  /**
   * Its order fixes the page positions that the POS_TAB_* and *_TAB constants refer to, so
   * reordering the fragments in onInit breaks every tab mapping.
   */
  private ArrayList<Fragment> mDatas;
  private MainActivityPagerAdapter mAdapter;
  private InputMethodManager mImm;
  /**
   * Holds the position last applied from either side; onPageSelected only calls back into the
   * bottom bar when a page differs from it.
   */
  private int mCurPos = 0;
  private static final int POS_TAB_CHAT = 0;
  private static final int POS_TAB_LOCATION = 1;
  private static final int POS_TAB_BABY = 2;
  private static final int POS_TAB_MINE = 3;
  public static String KEY_TAB = "key_tab";
  public static String CHAT_TYPE_TAB = "chat_type_tab";
  public static String TOUID_TAB = "to_uid_tab";
  public static String FROMUID_TAB = "from_uid_tab";
  public static String SOS_LON = "sos_lon";
  public static String SOS_LAT = "sos_lat";
  Badge badge;
  private Subscription mSubscribe;

  @BindView(R.id.activity_main)
  LinearLayout mActivityMain;

  /**
   * Public tab indexes for callers that build a KEY_TAB intent; they equal the matching POS_TAB_*
   * values.
   */
  public static final int CHAT_TAB = 0;
  public static final int LOCATION_TAB = 1;
  public static final int BABY_TAB = 2;
  public static final String MAIN = "main";

  @Override
  protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  public MainActivityPresenter bindPresenter() {
    return new MainActivityPresenter(this);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void handlerEventReceiveChatTip(final EventReceiveChatTip event) {
    if (mBottomBar.getCurrentTabId() == R.id.tab_chat) {
      badge.setBadgeNumber(0);
    } else {
      badge.setBadgeText("");
    }
    TntUtil.removeStickyEvent(event);
  }

  @Override
  public void onCreate( Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mChatBadgeView = findViewById(R.id.chat_badgeview_iv);
    LogUtils.w(TAG, "onCreate", null);

    cancelAllNotification();
    initBadgeView();
    // Registered once the badge exists: a sticky chat tip is handled during registration.
    TntUtil.registerEventBus(this);
    // The subscription is kept so onDestroy can unsubscribe it. It observes on the main thread, so
    // panel visibility and toasts can be changed directly.
    mSubscribe = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
      @Override
      public void call(RxEvent rxEvent) {
        switch (rxEvent.tag) {
          case "tag_ui_activity_main_bottom_bar_show":
            mFlBottomPanel.setVisibility(View.VISIBLE);
            break;
          case "tag_ui_activity_main_bottom_bar_hide":
            mFlBottomPanel.setVisibility(View.GONE);
            break;
          case "tcp_type_push_status":
            String status = (String) rxEvent.obj;
            // The three status checks are separate ifs, and a status matching none of them shows
            // no toast.
            if (status.equals("received")) {
              showLongToast(getString(R.string.push_store_action));
            }
            if (status.equals("fs_not_enough")) {
              showLongToast(getString(R.string.push_store_unfree));
            }
            if (status.equals("downloaded")) {
              showLongToast(getString(R.string.push_store_success));
            }
            break;

        }
      }
    });
    // The receiver is registered here and unregistered in onDestroy; the two calls must stay
    // paired across the same lifecycle span.
    IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
    registerReceiver(mMyReceive, filter);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    cancelAllNotification();
    if (intent != null) {
      // A missing extra defaults to 0, the chat tab.
      int tabPosition = intent.getIntExtra(KEY_TAB, 0);
      // Clearing the intent stops onStart from re-applying this tab when the activity is next
      // started.
      setIntent(null);
      mViewPager.setCurrentItem(tabPosition, true);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    Intent intent = getIntent();
    if (intent != null) {
      // The intent is cleared after use, so returning from another screen does not snap back to
      // the launch tab. Example: an intent from createJump2LocationIntent carries 1, so the pager
      // moves to the location page once. Later starts find a null intent and leave the current
      // page alone.
      int tabPosition = intent.getIntExtra(KEY_TAB, 0);
      setIntent(null);
      mViewPager.setCurrentItem(tabPosition, true);
    }
  }

  /**
   * 表示程序去前台了
   */
  @Override
  protected void onResume() {
    super.onResume();
    // Posted on every resume, including the first.
    RxBus.getInst().post("pull_to_foreground");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LogUtils.e("主界面销毁");
    TntUtil.unregisterEventBus(this);
    if (mSubscribe != null) {
      mSubscribe.unsubscribe();
    }
    unregisterReceiver(mMyReceive);
  }

  @Override
  protected void onInit() {
    super.onInit();
    // Starts the presenter work before the pager and fragments exist.
    mPresenter.updateCacheInfo(mContext);
    mFragmentManager = getSupportFragmentManager();
    mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    mAdapter = new MainActivityPagerAdapter(mFragmentManager);
    mDatas = new ArrayList<>();
    mDatas.add(new CommunicateFragment2());
    mDatas.add(new LocationFragment());
    mDatas.add(new BabyConfigFragment());
    mDatas.add(new MineFragment());
  }

  @Override
  protected void onInitWidget(Bundle savedInstanceState) {
    LogUtils.w(TAG, "onInitWidget", null);
    mViewPager.setAdapter(mAdapter);
    mViewPager.setCurrentItem(0);
    // With four pages, a limit of 3 keeps every other page alive whatever page is current, so no
    // fragment is torn down when switching tabs.
    mViewPager.setOffscreenPageLimit(3);
    mAdapter.setDatas(mDatas);
    mPresenter.checkUpdate(mContext);
  }

  @Override
  protected void onInitListener() {
    mBottomBar.setOnTabSelectListener(this);
    mViewPager.addOnPageChangeListener(this);
  }

  @Override
  public void onTabSelected(@IdRes int tabId) {
    // Sent before the switch, so any selected tab ID stops chat voice first, even one the switch
    // does not handle.
    RxBus.getInst().post("tag_stop_chat_voice");
    switch (tabId) {
      case R.id.tab_baby:
        // mCurPos is set before the pager moves. When setCurrentItem fires onPageSelected, the
        // positions then match and the selection is not pushed back to the bottom bar.
        mCurPos = POS_TAB_BABY;
        mViewPager.setCurrentItem(POS_TAB_BABY, false);
        RxBus.getInst().post("tag_ui_activity_main_bottom_tab_selected", POS_TAB_BABY);
        break;
      case R.id.tab_chat:
        mCurPos = POS_TAB_CHAT;
        mViewPager.setCurrentItem(POS_TAB_CHAT, false);
        // Guarded because a tab selection may arrive before initBadgeView has created the badge.
        if (badge != null) {
          badge.setBadgeNumber(0);
        }
        RxBus.getInst().post("tag_ui_activity_main_bottom_tab_selected", POS_TAB_CHAT);
        break;
      case R.id.tab_location:
        mCurPos = POS_TAB_LOCATION;
        mViewPager.setCurrentItem(POS_TAB_LOCATION, false);
        RxBus.getInst().post("tag_ui_activity_main_bottom_tab_selected", POS_TAB_LOCATION);
        // The locale check only chooses a log message; the language is not passed on.
        Locale locale = mContext.getResources().getConfiguration().locale;
        LogUtils.e(TAG, "当前系统语言：" + locale);
        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
          LogUtils.e(TAG, "系统语言为天朝高德地图走起");
        } else {
          LogUtils.e(TAG, "google地图走起");
        }

        break;
      case R.id.tab_mine:
        mCurPos = POS_TAB_MINE;
        mViewPager.setCurrentItem(POS_TAB_MINE, false);
        RxBus.getInst().post("tag_ui_activity_main_bottom_tab_selected", POS_TAB_MINE);
        break;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public void onPageSelected(int position) {
    // Closes the soft keyboard on every page change, whether it came from a swipe or a tab.
    mImm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
    // Only a swipe leaves mCurPos behind. Example: swiping from chat to baby gives position 2
    // against mCurPos 0, so the index is updated and the bottom bar is moved to tab 2.
    if (mCurPos != position) {
      mCurPos = position;
      mBottomBar.selectTabAtPosition(position);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  /**
   * Binds the badge to mChatBadgeView, so it must run after that view is found in onCreate.
   */
  public void initBadgeView() {
    //为圆点 view 设置徽章
    badge = new QBadgeView(this).bindTarget(mChatBadgeView);
    //为 BadgeView 的某个边设置偏移，单位为 dp

    badge.setGravityOffset(20, 10, true);
  }

  /**
   * 取消所有通知
   */
  private void cancelAllNotification() {
    LogUtils.d(TAG, "清空停止栏所有通知");
    NotificationUtil.cancelAllNoti(mContext);
  }

  /**
   * Builds an intent that opens this activity on the location tab; onStart or onNewIntent applies
   * it.
   */
  public static Intent createJump2LocationIntent(Context context) {
    Intent result = new Intent(context, MainActivity.class);
    result.putExtra(KEY_TAB, LOCATION_TAB);

    return result;
  }

  /**
   * Same as above, but opens the baby settings tab (index 2).
   */
  public static Intent createJump2BabyConfigIntent(Context context) {
    Intent result = new Intent(context, MainActivity.class);
    result.putExtra(KEY_TAB, BABY_TAB);

    return result;
  }

  public void onCheckUpgrade() {
    UpgradeManager upgradeManager = UpgradeManager.getInstance(mContext);
    // The new-version description uses '#' between entries, which are shown one per line. Example:
    // "Fix A#Fix B" becomes "Fix A\nFix B". A description with no '#' is shown unchanged.
    String[] descs = upgradeManager.getNewVersionDesc().split("#");
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < descs.length; i++) {
      if (i != 0) {
        sb.append("\n");
      }
      sb.append(descs[i]);
    }
    String desc = sb.toString();
    // Only the confirm button starts the download; the other listener is null.
    ComfirmDialog comfirmDialog = ComfirmDialog.show(mContext, mContext.getString(R.string.find_new_version), desc, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        UpgradeManager.getInstance(mContext).startDownload();
      }
    }, null);
    comfirmDialog.setContentLeft();
    comfirmDialog.setOkText(getString(R.string.str_comment_update));
  }

  /**
   * 监听wifi状态
   */
  private BroadcastReceiver mMyReceive = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtils.d(TAG, "onReceive: " + intent.getAction());
      // The default of -1 matches none of the known states and ends in the unknown branch.
      int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
      // Each WifiManager state maps to one RxBus tag, so other components follow Wi-Fi changes
      // without registering their own receiver.
      if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
        LogUtils.i(TAG, "正在关闭");
        RxBus.getInst().post("wifi_state_disabling");
      } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
        LogUtils.i(TAG, "正在打开");
        RxBus.getInst().post("wifi_state_enabling");
      } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
        LogUtils.i(TAG, "已经关闭");
        RxBus.getInst().post("wifi_state_disabled");

      } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
        LogUtils.i(TAG, "已经打开");
        RxBus.getInst().post("wifi_state_enabled");
      } else {
        LogUtils.i(TAG, "未知状态");
        RxBus.getInst().post("wifi_state_unknow");
      }
    }
  };
}
