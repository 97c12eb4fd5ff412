/*
 * Shows a child's step screen: a three-page pager, a ring that compares today's steps with a daily
 * goal, and a flipped-in editor where a seek bar picks a new goal. The presenter loads the goal
 * during setup and answers in onGetTagStepSuccess. Today's steps arrive as STEPBACK events on
 * RxBus, posted by SportInfoFragment. Both paths store their number in myTagStep or myStep and
 * redraw the ring through setProgress. Saving goes through the presenter to onSaveTagStepSuccess.
 * The back key and the toolbar's left button both go through setFinsh, which leaves the editor
 * before it closes the screen.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponGetTagSportBean;
import com.alderel.watch.timo.module.getSportTagBean;
import com.alderel.watch.timo.presenter.SportTagPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.MTextSeekBar;
import com.alderel.watch.timo.ui.view.ThomeStepProgressView;
import com.alderel.watch.timo.ui.view.circleindicator.CircleIndicator;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;

import rx.Subscription;
import rx.functions.Action1;

public class SportFragment extends BaseFragment<SportTagPresenter> implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = SportFragment.class.getSimpleName();
    private RelativeLayout mView;
    private ViewPager mViewPager;
    private CircleIndicator mIndicator;
    private PagerAdapter mAdapter;
    private BabyBean mBabyBean;
    private ViewFlipper mSportFlipper;
    private ImageView mSaveNum;
    private MTextSeekBar textseekbar;
    private TextView tvSpet;
    private ImageView rightView;//标题栏右边按钮
    private LinearLayout mTodaySepet;
    private TextView goal_step_number;//目标步数
    private ThomeStepProgressView mCriceProgress;

    /**
     * Goal used until the server's target arrives; 3000 is also the seek bar's floor, so a new
     * goal is never below it.
     */
    private float myTagStep = 3000;
    /**
     * Stays 0 until the first STEPBACK event, so the ring starts empty.
     */
    private float myStep;//今天计步器步数
    private TextView progress_text;//滚动条进度
    private Subscription mSubscribe;

    @Override
    public SportTagPresenter bindPresenter() {
        return new SportTagPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport;
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        // The cached selected baby supplies the name for every toolbar title and is handed to the
        // pager's rank pages.
        mBabyBean = TntCacheUtil.get(mContext).getSelectBabyInfo();
        String name = mBabyBean.getName();
        setToolbarTitle(name + " " + getString(R.string.str_sport_label), View.VISIBLE);
        mView = (RelativeLayout) mBootView.findViewById(R.id.sport_view);
        mViewPager = (ViewPager) mBootView.findViewById(R.id.view_pager);
        mIndicator = (CircleIndicator) mBootView.findViewById(R.id.indicator);
        mSportFlipper = (ViewFlipper) mBootView.findViewById(R.id.sport_flipper);
        mSaveNum = (ImageView) mBootView.findViewById(R.id.sport_save_num);
        textseekbar = (MTextSeekBar) mBootView.findViewById(R.id.textseekbar);
        tvSpet = (TextView) mBootView.findViewById(R.id.tvPercent);
        goal_step_number = (TextView) mBootView.findViewById(R.id.goal_step_number);
        progress_text = (TextView) mBootView.findViewById(R.id.progress_text);

        mTodaySepet = (LinearLayout) mBootView.findViewById(R.id.sport_today_sepet);
        mCriceProgress = (ThomeStepProgressView) mBootView.findViewById(R.id.crpv);
        // Child fragment manager, because the pages live inside this fragment.
        mAdapter = new SportAdapter(getChildFragmentManager(), mBabyBean);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);

        // Matches seek bar progress 0, which stands for 3000 steps.
        progress_text.setText("3000 " + getString(R.string.str_sport_step));
        //监听seekBar进度条变化
        textseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar holds only the amount above 3000: progress 2000 shows "5000" steps.
                progress_text.setText((progress + 3000) + " " + getString(R.string.str_sport_step));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mViewPager.addOnPageChangeListener(this);
        mSaveNum.setOnClickListener(this);
        mTodaySepet.setOnClickListener(this);
        // Asks for the stored goal and starts listening for today's steps before any page can post
        // them.
        initRxBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription so later events no longer reach this destroyed fragment's
        // views.
        mSubscribe.unsubscribe();
    }

    private void initRxBus() {
        // The goal request uses BabyManageHelper's current baby, while the titles use the cached
        // selected baby.
        mPresenter.getTagStep(mContext, BabyManageHelper.getCurBaby().getId());
        mSubscribe = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent event) {
                // Only STEPBACK is acted on; every other tag passes through.
                switch (event.tag) {
                    case SportInfoFragment.STEPBACK:
                        //计步器今天步数
                        String step = (String) event.obj;
                        tvSpet.setText(step);
                        // SportInfoFragment builds this string from an int, so it parses as a
                        // whole number.
                        myStep = Float.parseFloat(step);
                        // If the goal reply has not come yet, this still divides by the default
                        // 3000.
                        setProgress(myTagStep, myStep);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setToolbarTitle(String title, int isShow) {
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity != null) {
            activity.getToolbarTvTitle().setText(title);
            // Sends the back arrow to onClick, which calls setFinsh, so it behaves like the back
            // key.
            activity.getToolbarIvLeft().setOnClickListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case SportAdapter.POS_SPORT_INFO:

                break;
            case SportAdapter.POS_STEP_RANK_OF_NATIONAL:

                break;
            case SportAdapter.POS_STEP_RANK_OF_FRIEND:

                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * True while the flipper shows the goal editor; setFinsh reads it to choose between leaving
     * the editor and closing the screen.
     */
    private boolean isStepEdit;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                setFinsh();
                break;
            case R.id.sport_save_num:
            case R.id.toolbar_tx_ok:
                //保存目标步数
                int progress = textseekbar.getProgress();
                // Same 3000 offset as the label: progress 1500 saves 4500.
                int step = progress + 3000;
                // The screen stays in the editor until onSaveTagStepSuccess or onSaveStepFail
                // answers.
                mPresenter.saveTagStep(mContext, BabyManageHelper.getCurBaby().getId(), "" + step);
                break;
            case R.id.sport_today_sepet:
                isStepEdit = true;
                // Flips to the editor page; setFinsh and a successful save flip back with
                // showPrevious.
                mSportFlipper.showNext();
                setToolbarTitle(mBabyBean.getName() + " " + getString(R.string.str_sport_label_target), View.GONE);
                break;
            default:
                break;
        }
    }

    private void setFinsh() {
        LogUtils.e("==" + isStepEdit);
        if (isStepEdit) {
            isStepEdit = false;
            mSportFlipper.showPrevious();
            setToolbarTitle(mBabyBean.getName() + " " + getString(R.string.str_sport_label), View.VISIBLE);
        } else {
            finish();
        }
    }

    public void onGetTagStepSuccess(ResponGetTagSportBean bean) {
        // 成功 获取目标步数
        getSportTagBean data = bean.data;
        goal_step_number.setText(getString(R.string.str_sport_target) + " " + data.getTarget() + " " + getString(R.string.str_sport_step));
        //总步数以刚刚获取的为准
        myTagStep = Float.parseFloat(data.getTarget());
        setProgress(myTagStep, myStep);
    }

    public void onGetStepFail(ResponGetTagSportBean bean) {
        showLog(bean.errcode + " | " + bean.errmsg);
        if (bean.errcode == 1113) {
            //宝贝没有在该组下,
        }
    }

    public void onSaveTagStepSuccess(ResponGetTagSportBean bean) {
        showToast("设置目步数成功");
        isStepEdit = false;
        // Same flip back and title reset as setFinsh's edit branch.
        mSportFlipper.showPrevious();
        setToolbarTitle(mBabyBean.getName() + " " + getString(R.string.str_sport_label), View.VISIBLE);
        //页面显示对应的数字改变
        int progress = textseekbar.getProgress();
        goal_step_number.setText(getString(R.string.str_sport_target) + " " + (progress + 3000) + " " + getString(R.string.str_sport_step));
        // The new goal is taken from the seek bar, not from the response, so it matches the label
        // set just above.
        myTagStep = progress + 3000;
        setProgress(myTagStep, myStep);
    }

    public void onSaveStepFail(ResponGetTagSportBean bean) {
        showLog(bean.errcode + " | " + bean.errmsg);
        if (bean.errcode == 1113) {
            //宝贝没有在该组下,
        } else {
            showToast(getString(R.string.str_comment_network_can_not_use));
        }
    }

    /**
     * 设置进度
     */
    private void setProgress(float tagStep, float now) {
        // Percent of goal reached: 1500 of 3000 gives 50, and 4500 of 3000 gives 150. Float
        // division by a zero goal gives Infinity or NaN and does not throw.
        float pro = now * 100 / tagStep;
        mCriceProgress.setPercent(pro);
    }

    /**
     * For the back key it runs setFinsh and returns true, so a caller can treat the key as
     * handled. Any other key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        debugLog(TAG + "onKeyDown");
        boolean isKey = false;
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            debugLog("屏蔽返回键");
            setFinsh();
            isKey = true;
        }
        return isKey;
    }


    /**
     * Pages 0 to 2 map to the POS_ constants that onPageSelected switches on.
     */
    private static class SportAdapter extends FragmentPagerAdapter {

        public static final int POS_SPORT_INFO = 0;
        public static final int POS_STEP_RANK_OF_NATIONAL = 1;
        public static final int POS_STEP_RANK_OF_FRIEND = 2;
        /**
         * All three pages are built once in the constructor, and getItem returns those same
         * instances each time.
         */
        private final SparseArray<Fragment> fragmentArray;
        private BabyBean mBabyBean;

        public SportAdapter(FragmentManager fm, BabyBean babyBean) {
            super(fm);
            this.mBabyBean = babyBean;
            fragmentArray = new SparseArray<>();
            fragmentArray.put(POS_SPORT_INFO, new SportInfoFragment());
            fragmentArray.put(POS_STEP_RANK_OF_NATIONAL, NationalRankFragment.newInstance(mBabyBean));
            fragmentArray.put(POS_STEP_RANK_OF_FRIEND, StepRankOfFriendFragment.newInstance(mBabyBean));
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArray.get(position);
        }

        @Override
        public int getCount() {
            // Always 3, one per POS_ constant.
            return fragmentArray.size();
        }
    }

}
