/*
 * Shows the signed-in user's profile tab: the member's name and nickname in the toolbar, a
 * nickname label, a portrait, and entries that open the settings, family, about and help screens.
 * Each time onReWidget runs it asks MinePresenter for member info using the stored token, and the
 * presenter reports back through onGetMemberInfoSuccess, which keeps the bean in mMemberInfoBean
 * and fills the views. Tapping the portrait opens MemberEditActivity with that bean and the family
 * info read from the local cache. The edited member comes back through onActivityResult, which
 * updates the views and posts a change event on RxBus. setHead and updateMineInfoUI read
 * mMemberInfoBean, so it must be assigned before they are called.
 */
package com.alderel.watch.timo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.CacheDateDao;
import com.alderel.watch.timo.db.bean.CacheDate;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.presenter.fragment.MinePresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.BindingHintActivity;
import com.alderel.watch.timo.ui.activity.FamilyInfoActivity;
import com.alderel.watch.timo.ui.activity.LoginActivity;
import com.alderel.watch.timo.ui.activity.MemberEditActivity;
import com.alderel.watch.timo.ui.activity.me.MeAboutActivity;
import com.alderel.watch.timo.ui.activity.me.UserManualActivity;
import com.alderel.watch.timo.ui.activity.me.UserSettingActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.ui.view.iconItem.IconItemView;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;

/**
 * This fragment represents a mine fragment. 我的
 */
public class MineFragment extends BaseFragment<MinePresenter> implements View.OnClickListener {

    @BindView(R.id.toolbar)
    TntToolbar mToolbar;
    @BindView(R.id.my_setting)
    IconItemView mMineSetting;
    @BindView(R.id.tv_family)
    IconItemView mTvFamily;
    @BindView(R.id.my_about)
    IconItemView mAbout;
    @BindView(R.id.my_help)
    IconItemView mHelp;
    @BindView(R.id.write_info_icon)
    CircleImageView mIcon;
    @BindView(R.id.user_nikename)
    TextView mNikename;
    /**
     * Request code given to MemberEditActivity.show and matched again in onActivityResult, so both
     * places must use this same constant.
     */
    private static final int REQ_EDIT_MINE_INFO_4001 = 4001;
    private static final int REQUEST_UPDATE_PASSWORD = 100;
    /**
     * Last member info received, from the presenter or from the edit screen. It is null until the
     * first successful load, and it is passed as it is to the edit screen.
     */
    private MemberInfoBean mMemberInfoBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void onInitWidget() {
        // The tab name is only the starting title; onGetMemberInfoSuccess replaces it with the
        // member's name once info arrives.
        mToolbar.getTitle().setText(R.string.tab_mine);
        mToolbar.getIvLeft().setVisibility(View.GONE);
    }

    @Override
    protected void onReWidget() {
        super.onReWidget();
        // Runs on every onReWidget, so member info is fetched again each time and not just once;
        // the reply arrives in onGetMemberInfoSuccess.
        String token = TntUtil.getToken(mContext);
        mPresenter.getMemberInfo(token);
    }

    @Override
    public MinePresenter bindPresenter() {
        return new MinePresenter(this);
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mMineSetting.setOnClickListener(this);
        mTvFamily.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. The ids are the ones registered in onInitListener, and any other
        // id is ignored.
        switch (v.getId()) {
            case R.id.write_info_icon:
                onClickMineInfo();
                break;
            case R.id.tv_family:
                onClickFamilyInfo();
                break;
            case R.id.my_setting:
                userSetting();
                break;
            case R.id.my_about:
                jump2Activity(MeAboutActivity.class);
                break;
            case R.id.my_help:
                jump2Activity(UserManualActivity.class);
                break;
            default:
                break;
        }
    }

    private void userSetting() {
        jump2Activity(UserSettingActivity.class);
    }

    private void onClickFamilyInfo() {
        jump2Activity(FamilyInfoActivity.class);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled edit leaves mMemberInfoBean and the
        // views unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_EDIT_MINE_INFO_4001:
                    MemberInfoBean memberInfoBean = MemberEditActivity.getResult(data);
                    // When the edit screen returns no member, BindingHintActivity is opened. The
                    // null is still stored, and updateMineInfoUI then skips the view update
                    // because of its own null check.
                    if(memberInfoBean == null){
                        jump2Activity(BindingHintActivity.class);
                    }
                    mMemberInfoBean = memberInfoBean;
                    //更新UI
                    updateMineInfoUI(mMemberInfoBean);
                    // Posts a plain string event so other RxBus subscribers can reload
                    // family-member data. Subscribers must filter on exactly this string.
                    RxBus.getInst().post("family_member_data_change");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点击修改用户信息
     */
    private void onClickMineInfo() {
        LogUtils.e("onClickMineInfo");
        // The login flag from HttpCacheManager decides the branch: logged-in users go to the edit
        // screen, others go to LoginActivity.
        Boolean isLog = HttpCacheManager.getInstance(mContext).getIsLog();
        if (isLog){
            FamilyBean familyBean = null;
            // Family info comes only from the local cache, under the key built from the
            // family-info path, and no network call is made. If nothing is cached, familyBean
            // stays null and is passed as null.
            ResponseFamilyInfoBean responseFamilyInfoBean = CacheDateDao.
                    getInstance(mContext)
                    .get(CacheDate.genKey("/smartwatch/family/info"), ResponseFamilyInfoBean.class);
            if (responseFamilyInfoBean != null){
                familyBean = responseFamilyInfoBean.data;
            }
            // The result returns to this fragment's onActivityResult under
            // REQ_EDIT_MINE_INFO_4001.
            MemberEditActivity.show(this,
                    mMemberInfoBean,familyBean, true,
                    REQ_EDIT_MINE_INFO_4001);
        }else{
            jump2Activity(LoginActivity.class);
        }
    }

    /**---------------获取会员信息数据回调方法---------------**/
    public void onGetMemberInfoSuccess(ResponseGetMemberInfoBean bean) {
        // A null bean leaves everything untouched. A non-null bean with null data still overwrites
        // mMemberInfoBean with null, but no views change. For example, nickname "Tom" shows
        // "(Tom)" next to the toolbar title, while an empty nickname clears that text.
        if (null != bean) {
            mMemberInfoBean = bean.data;
            if (mMemberInfoBean != null) {
                mToolbar.getTitle().setText(mMemberInfoBean.getName());
                if (TextUtils.isEmpty(mMemberInfoBean.getNickName())) {
                    mToolbar.getTvNikeName().setText(null);
                } else {
                    mToolbar.getTvNikeName().setText("("+
                            mMemberInfoBean.getNickName() + ")");
                }
                mNikename.setText(mMemberInfoBean.getNickName());
                setHead();
            }
        }
    }

    public void onGetMemberInfofails(ResponseGetMemberInfoBean bean) {
        if (1004 == bean.errcode) {
        }
    }

    /**
     * The parameter is used only for the null check; the views are filled from mMemberInfoBean, so
     * callers must first assign the same bean to the field, as onActivityResult does.
     */
    private void updateMineInfoUI(MemberInfoBean memberBean) {
        LogUtils.e(TAG, "updateMineInfoUI: ");
        if (null != memberBean){
            setHead();
            mNikename.setText(mMemberInfoBean.getNickName());
        }
    }

    private void setHead() {
        // Glide shows the default head drawable while loading, on a load error and when the URL is
        // null (fallback). DiskCacheStrategy.SOURCE keeps the original downloaded data on disk,
        // and the memory cache stays enabled.
        Glide.with(mContext)
                .load(mMemberInfoBean.getPortraitUrl())
                .dontAnimate()
                .error(R.drawable.user_me_head)
                .placeholder(R.drawable.user_me_head)
                .fallback(R.drawable.user_me_head)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mIcon);
    }
}
