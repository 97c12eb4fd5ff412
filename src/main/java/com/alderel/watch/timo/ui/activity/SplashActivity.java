/*
 * Runs the full-screen launch screen: it gets runtime permissions, may show a three-page guide,
 * then checks the saved token and routes to login, the binding hint or the main screen. Below API
 * 23 it goes straight to the guide or the delayed check. From API 23 on it requests nine
 * permissions, and onPermissionGranted continues only once all nine flags are true. The check
 * chain is: fade end, checkToken, onTokenLegal, checkNameAndLog, getfamilyInfo, onGetFamilyInfo.
 * Token, family or network failure opens LoginActivity. The "need_guide" preference decides
 * whether the guide shows; the guide's last button clears it and goes straight to login.
 */
package com.alderel.watch.timo.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.TntApplication;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.network.SocketService;
import com.alderel.watch.timo.presenter.activity.SplahPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.PushUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;

public class SplashActivity extends BaseActivity<SplahPresenter> {
    @BindView(R.id.vp_guide)
    ViewPager mVpGuide;
    @BindView(R.id.guide_layout)
    View guide_layout;

    @BindView(R.id.rl_splash)
    View mRlSplash;

    @BindView(R.id.tv_app_name)
    TextView mTvAppName;

    @BindView(R.id.iv_logo)
    ImageView mIvAppIcon;

    /**
     * Each flag starts false and is set by updatePermission from grant or deny callbacks;
     * allPermissioinsGranted needs all nine to be true.
     */
    private boolean mPermissionCamera = false;
    private boolean mPermissionWriteExternalStorage = false;
    private boolean mPermissionReadExternalStorage = false;
    private boolean mPermissionRecordAudio = false;
    private boolean mPermissionreadReadPhoneState = false;
    private boolean mPermissionAccessFineLocation = false;
    private boolean mPermissionaccessCoarseLocation = false;
    private boolean mPermissionSendSMS = false;
    private boolean mPermissionPhone = false;
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public SplahPresenter bindPresenter() {
        return new SplahPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so the no-title and
        // fullscreen calls come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        TntApplication.setIsLife(true);
        // Below API 23 permissions are granted at install time, so the permission request is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtils.e("testersdk低于23");
            if (needShowGuide()) {
                guide_layout.setVisibility(View.VISIBLE);
                showGuideView();
            } else {
                guide_layout.setVisibility(View.GONE);
                delayJump2Login();
            }
        } else {
            requestPermissions();
        }
    }

    private void showGuideView() {
        mVpGuide.setAdapter(new GuideAdapter());
    }


    /**
     * 根据用户配置文件，判断是否需要显示引导界面
     *
     * @return
     */
    private boolean needShowGuide() {
        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The default of true makes the guide show on first launch, before the guide's button has
        // ever stored false.
        return sp.getBoolean("need_guide", true);
    }

    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        LogUtils.d(TAG, "onPermissionGranted: permission = " + permission);
        LogUtils.e("tester申请权限返回");
        updatePermission(permission, true);
        // Each callback updates one flag, and the flow continues only on the grant that completes
        // all nine. A denial leaves its flag false, so nothing moves on until a recheck grants it.
        if (allPermissioinsGranted()) {
            if (needShowGuide()) {
                guide_layout.setVisibility(View.VISIBLE);
                showGuideView();
            } else {
                delayJump2Login();
            }
        }
    }

    /**
     * Token验证成功
     *
     * @param data
     */
    public void onTokenLegal(MemberInfoBean data) {
        LogUtils.w(TAG, "token legal - > hide dialog");
        // The member is cached before checkNameAndLog runs, so the nickname read there comes from
        // this fresh data.
        TntCacheUtil.get(this).put("member_info", data);
        // 保存会员信息
        HttpCacheManager.getInstance(mContext).saveMemberInfo(data);
        hideLoadingDialog();
        checkNameAndLog();
    }

    private void checkNameAndLog() {
        String nickName = TntUtil.getMineNickName(mContext);
        // Without a nickname the user goes to login; with one, family info is fetched to choose
        // between the main screen and the binding hint.
        if (TextUtils.isEmpty(nickName)) {
            jump2ActivityAndFinish(LoginActivity.class);
        } else {
            //获取宝贝信息判断跳转主界面或者配对界面
            LogUtils.e("tester获取宝贝信息");
            String token = TntUtil.getToken(mContext);
            mPresenter.getfamilyInfo(mContext, token);
        }
    }

    /**
     * Token验证失败
     */
    public void onTokenIllegal() {
        LogUtils.w(TAG, "token illegal - > hide dialog");
        // Login opens after 100 ms and this screen then finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jump2Activity(LoginActivity.class);
                finish();
            }
        }, 100);
    }

    /**
     * 延时跳转到登录页面
     */
    private void delayJump2Login() {
        // The splash fades from half to full opacity over 800 ms, and the token check starts only
        // when the fade ends.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(800);
        mRlSplash.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.e(TAG, "jump2Activity(LoginActivity.class);");
                checkToken();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void checkToken() {
        String token = TntUtil.getToken(mContext);
        // The result comes back through onTokenLegal, onTokenIllegal or onErrorResponse.
        mPresenter.chackToken(token);
    }

    @Override
    public void onPermissionDenied(String permission) {
        super.onPermissionDenied(permission);
        LogUtils.d("onPermissionDenied 获取权限被拒绝");
        updatePermission(permission, false);
    }

    @Override
    protected void onClcikSettingPermissionCancel() {
        // Cancelling the prompt to open permission settings exits the whole app.
        TntApplication.appExit();
    }

    @Override
    public void onRecheckPermission() {
        super.onRecheckPermission();
        // A recheck requests the full list again, and each answer updates its flag through the
        // grant or deny callbacks.
        requestPermissions();
    }

    private void updatePermission(String permission, boolean granted) {
        // Permissions outside the nine listed fall to the default case and change no flag.
        switch (permission) {
            case Manifest.permission.CAMERA:
                mPermissionCamera = granted;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                mPermissionWriteExternalStorage = granted;
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                mPermissionReadExternalStorage = granted;
                break;
            case Manifest.permission.RECORD_AUDIO:
                mPermissionRecordAudio = granted;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                mPermissionreadReadPhoneState = granted;
                break;

            case Manifest.permission.ACCESS_FINE_LOCATION:
                mPermissionAccessFineLocation = granted;
                break;

            case Manifest.permission.ACCESS_COARSE_LOCATION:
                mPermissionaccessCoarseLocation = granted;
                break;

            case Manifest.permission.SEND_SMS:
                mPermissionSendSMS = granted;
                break;

            case Manifest.permission.CALL_PHONE:
                mPermissionPhone = granted;
                break;

            default:
                break;
        }
    }

    private void requestPermissions() {
        LogUtils.e("requestPermissions");
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,

                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SEND_SMS,
                Manifest.permission.CALL_PHONE,

        };
        // Answers arrive one per permission in onPermissionGranted and onPermissionDenied.
        checkPermissions(permissions);
    }

    private boolean allPermissioinsGranted() {
        if (mPermissionCamera
                && mPermissionSendSMS
                && mPermissionWriteExternalStorage
                && mPermissionReadExternalStorage
                && mPermissionRecordAudio
                && mPermissionreadReadPhoneState
                && mPermissionAccessFineLocation
                && mPermissionaccessCoarseLocation
                && mPermissionPhone) {
            return true;
        }
        return false;
    }

    /**
     * 显示引导界面的适配器
     */
    private class GuideAdapter extends PagerAdapter {

        /**
         * Three pages, so getCount returns 3 and only position 2 shows the join button.
         */
        private int[] imageSourceId = {
                R.mipmap.guide_one,
                R.mipmap.guide_two,
                R.mipmap.guide_join
        };

        @Override
        public int getCount() {
            return imageSourceId.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page itself as its key, so the two are matched
            // by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.itemt_guide_viewpager, container, false);
            View imageView = itemView.findViewById(R.id.image_view);
            View btnJoin = itemView.findViewById(R.id.btn_complete);

            imageView.setBackgroundResource(imageSourceId[position]);

            // 判断是否为最后一页,如果是将btn加入并且显示
            if (position == getCount() - 1) {

                // The last page's button skips the token check and opens LoginActivity directly.
                btnJoin.setVisibility(View.VISIBLE);
                // 设置按钮点击监听
                btnJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e(TAG, "jump2Activity(LoginActivity.class);");
                        jump2ActivityAndFinish(LoginActivity.class);
                        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                        // The flag is written after the jump starts; apply saves it in the
                        // background, and later launches skip the guide.
                        sp.edit().putBoolean("need_guide", false).apply();
                    }
                });
            } else {
                btnJoin.setVisibility(View.GONE);
            }

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public void onGetFamilyInfo(ResponseFamilyInfoBean data) {
        // This matches the session start in RegistActivity: stop the old socket, start the
        // service, mark the user as logged in and set the push alias, all before routing.
        RxBus.getInst().post("stop_socket");
        SocketService.openSocketService(mContext);
        HttpCacheManager.getInstance(mContext).setIslogin("login");

        String alias = TntUtil.getOpenId(mContext);
        PushUtils pushUtils = new PushUtils();
        pushUtils.setAlias(mContext, alias);
        LogUtils.e("tester获取家庭成功" + data.toString());
        // Null family data leads to BindingHintActivity. Otherwise "http_login" is posted with the
        // user's id and MainActivity opens.
        if (data.getData() == null) {
            jump2Activity(BindingHintActivity.class);
            finish();
        } else {
            RxBus.getInst().post("http_login", TntUtil.getMineId(mContext));
            jump2ActivityAndFinish(MainActivity.class);
            finish();
        }
    }

    public void onGetFamilyInfoFail(ResponseFamilyInfoBean data) {
        // On failure login opens, which asks for the family again.
        LogUtils.e("tester失效");
        jump2ActivityAndFinish(LoginActivity.class);
    }

    /** Without the network the token or the family can't be checked: login opens, as above. */
    @Override
    public void onErrorResponse(Throwable e) {
        super.onErrorResponse(e);
        jump2ActivityAndFinish(LoginActivity.class);
    }
}
