/*
 * Lets the user turn a scheduled power-off for the current baby's watch on or off and pick its
 * power-on and power-off times. onInitWidget loads the schedule through the presenter, and
 * onGetSpofsSuccess keeps the first returned SpofsBean in mSpofsBean, which every later edit
 * changes in place. Switch toggles (open/close), accepted time picks (onDateSet) and the save
 * button all end in onClickSave, so each accepted change is sent at once with saveSpofs. Times are
 * held as hours*100+minutes, so 07:30 becomes 730, and the two times must differ. Replies whose
 * baby id no longer matches the current baby are ignored.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.leaking.slideswitch.SlideSwitch;
import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.SpofsBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetSpofs;
import com.alderel.watch.timo.presenter.fragment.AutoShutDownPresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.SwitchButton;
import com.alderel.watch.timo.utils.TntTimeUtils;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AutoShutDownFragment extends BaseFragment<AutoShutDownPresenter> implements SlideSwitch.SlideListener, OnDateSetListener, View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    @BindView(R.id.switch_time_close)
    SwitchButton mSwitch;

    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;

    @BindView(R.id.rl_item_start_time)
    RelativeLayout mRlItemStartTime;

    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;

    @BindView(R.id.rl_item_end_time)
    RelativeLayout mRlItemEndTime;

    @BindView(R.id.ll_spofs_info)
    LinearLayout mLlSpofsInfo;

    @BindView(R.id.btn_save)
    Button mBtnSave;

    private TimePickerDialog mStartTimeDialog;

    private TimePickerDialog mEndTimeDialog;
    /**
     * Stays null until the first successful load. The null checks in onClickSave, onDateSet and
     * onCheckedChanged make any edit before then do nothing.
     */
    private SpofsBean mSpofsBean;
    /**
     * Works in the default locale and time zone, the same zone Date.getHours uses in onDateSet, so
     * the label text and the stored number agree.
     */
    private SimpleDateFormat mHHmmDateFormat = new SimpleDateFormat("HH:mm");

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_shut_down;
    }

    @Override
    public AutoShutDownPresenter bindPresenter() {
        return new AutoShutDownPresenter(this);
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initToolbar();
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (curBaby != null) {
            // Both the success and the failure callback hide the dialog. With no current baby no
            // request is sent and no dialog appears.
            showLoadingDialog();
            mPresenter.getSpofs(mContext, curBaby.id);
        }
    }

    private void initToolbar() {
        FunctionDetailsActivity functionDetailsActivity = getFunctionDetailsActivity();
        if (functionDetailsActivity != null) {
            TextView tvTile = functionDetailsActivity.getToolbarTvTitle();
            functionDetailsActivity.getToolbarIvLeft().setOnClickListener(this);

            if (tvTile != null) {
                tvTile.setText(getString(R.string.auto_shut_down));
            }
        }
    }

    public void onGetSpofsSuccess(long babyId, ResponseGetSpofs response) {
        // Hidden before the baby-id check, so a reply for a stale baby still closes the dialog.
        hideLoadingDialog();

        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (response != null && curBaby != null && curBaby.id == babyId) {
            // Only the first entry of response.data is used. A null or empty list gives a new
            // SpofsBean with its default field values.
            if (response.data != null && response.data.size() >= 1) {
                List<SpofsBean> retList = response.data;
                mSpofsBean = retList.get(0);
            } else {
                mSpofsBean = new SpofsBean();
            }

            // updateSpofsInfo ends in onClickSave, so a successful load also sends the fetched
            // values back to be saved. With nothing stored yet there is nothing to save.
            if (response.data != null && response.data.size() >= 1) {
                updateSpofsInfo(mSpofsBean.state);
            }
            mSwitch.setChecked(mSpofsBean.state == 1);

            mTvStartTime.setText(TntTimeUtils.getHourMinString(mSpofsBean.on));
            mTvEndTime.setText(TntTimeUtils.getHourMinString(mSpofsBean.off));
        }
    }

    public void onGetSpofsFail(long babyId, ResponseGetSpofs response) {
        hideLoadingDialog();

        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (response != null && curBaby != null && curBaby.id == babyId) {
            // errcode 1004 shows no toast; any other code shows the load failure message.
            if (response.errcode != 1004) {
                showToast(getString(R.string.get_auto_shut_down_fail));
            }
        }
    }

    public void onSaveSpofsSuccess(long babyId, TntHttpUtils.ResponseBean response) {
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (response != null && curBaby != null && curBaby.id == babyId) {

        }
    }

    public void saveSpofsFail(long babyId, TntHttpUtils.ResponseBean response) {
        BabyBean curBaby = BabyManageHelper.getCurBaby();

        if (response != null && curBaby != null && curBaby.id == babyId) {
            // Uses the same 1004 rule as onGetSpofsFail.
            if (response.errcode != 1004) {
                showToast("保存定时关机失败");
            }
        }
    }

    @Override
    @OnClick({R.id.rl_item_start_time, R.id.rl_item_end_time, R.id.btn_save})
    public void onClick(View v) {
        // Clicks come from the Butter Knife listeners on the two time rows and the save button.
        // The toolbar's left icon is wired in initToolbar and finishes the fragment.
        switch (v.getId()) {
            case R.id.rl_item_start_time:
                onClickStartTime();
                break;
            case R.id.rl_item_end_time:
                onClickEndTime();
                break;
            case R.id.btn_save:
            case R.id.toolbar_tx_ok:
                onClickSave();
                break;
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }

    @Override
    public void open() {
        // mSpofsBean is null until onGetSpofsSuccess runs; onCheckedChanged calls this only after.
        mSpofsBean.state = 1;
        updateSpofsInfo(mSpofsBean.state);
    }

    /**
     * Mirrors open with state 0, which hides the details and saves.
     */
    @Override
    public void close() {
        mSpofsBean.state = 0;
        updateSpofsInfo(mSpofsBean.state);
    }

    private void onClickStartTime() {
        // The dialog is built once, starting at the time shown on that first click. Later clicks
        // reuse the same instance and do not read the text view again.
        if (mStartTimeDialog == null) {
            long startTimeMollinSecond = getTimeMollinSecond(mTvStartTime.getText().toString());
            mStartTimeDialog = createTimePickerDialog(mContext, "开机时间", startTimeMollinSecond, this);
        }

        safetyShowTimePickerDialog(mStartTimeDialog, getChildFragmentManager());
    }

    private void onClickEndTime() {
        if (mEndTimeDialog == null) {
            long endTimeMollinSecond = getTimeMollinSecond(mTvEndTime.getText().toString());
            mEndTimeDialog = createTimePickerDialog(mContext, "关机时间", endTimeMollinSecond, this);
        }

        safetyShowTimePickerDialog(mEndTimeDialog, getChildFragmentManager());
    }

    private void safetyShowTimePickerDialog(TimePickerDialog timePickerDialog, FragmentManager fragmentManager) {
        // isAdded keeps a fast double tap from showing the same dialog instance twice, which a
        // fragment manager would reject.
        if (timePickerDialog != null && !timePickerDialog.isAdded()) {
            timePickerDialog.show(fragmentManager, null);
        }
    }

    private void onClickSave() {
        // Nothing is saved before the schedule has loaded.
        if (mSpofsBean == null) {
            return;
        }
        // When the two times are equal, the save is refused with a toast. Otherwise saveSpofs
        // sends the whole bean. onDateSet already rejects equal picks, so this check catches a
        // loaded schedule whose times were already equal.
        if (mSpofsBean.on == mSpofsBean.off) {
            showToast("开机时间不能与关机时间相同");
        } else {
            BabyBean curBaby = BabyManageHelper.getCurBaby();
            if (curBaby != null) {
                mPresenter.saveSpofs(mContext, curBaby.id, mSpofsBean);
            }
        }
    }

    /**
     * State 1 shows the details fully opaque; any other state hides them at half alpha. Every call
     * also saves, so each toggle of the switch sends a request.
     */
    private void updateSpofsInfo(int state) {
        if (state == 1) {
            mLlSpofsInfo.setAlpha(1.0f);
            mLlSpofsInfo.setVisibility(View.VISIBLE);
        } else {
            mLlSpofsInfo.setAlpha(0.5f);
            mLlSpofsInfo.setVisibility(View.GONE);
        }
        onClickSave();
    }

    /**
     * Builds an hours-and-minutes picker that reports to onDateSet. The title is whatever text the
     * caller passes in.
     */
    private TimePickerDialog createTimePickerDialog(Context ctx, String title, long initMillseconds, OnDateSetListener onDateSetListener) {
        return new TimePickerDialog
                .Builder()
                .setCallBack(onDateSetListener)
                .setCancelStringId("取消")
                .setSureStringId("保存")
                .setTitleStringId(title)
                .setThemeColor(ctx.getResources().getColor(R.color.theme_color))
                .setCurrentMillseconds(initMillseconds)
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(ctx.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(ctx.getResources().getColor(R.color.theme_color))
                .setWheelItemTextSize(12)
                .build();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Ignored until the schedule has loaded.
        if (mSpofsBean == null) {
            return;
        }
        // Hours and minutes come from the Date in the default time zone, matching how
        // getTimeMollinSecond parsed the starting text.
        Date date = TntTimeUtils.millis2Date(millseconds);

        int hours = date.getHours();
        int minutes = date.getMinutes();
        showLog(millseconds + "");
        String timePoint = mHHmmDateFormat.format(millseconds);
        if (timePickerView == mStartTimeDialog) {
            // Example: with off at 2230, picking 22:30 for the start gives 2230 and is rejected
            // with a toast, changing nothing. Picking 22:15 sets on to 2215, updates the label and
            // saves.
            if (hours * 100 + minutes == mSpofsBean.off) {
                showToast("开机时间不能与关机时间相同");
                return;
            } else {
                mTvStartTime.setText(timePoint);
                mSpofsBean.on = hours * 100 + minutes;
            }
        } else if (timePickerView == mEndTimeDialog) {
            if (hours * 100 + minutes == mSpofsBean.on) {
                showToast("开机时间不能与关机时间相同");
                return;
            } else {
                mTvEndTime.setText(timePoint);
                mSpofsBean.off = hours * 100 + minutes;
            }
        }
        // Reached after an accepted pick, or when the dialog is neither of the two pickers.
        onClickSave();
    }

    private long getTimeMollinSecond(String strTime) {
        long milliseconds = 0;
        try {
            // Yields the milliseconds for that clock time on 1 January 1970 in the default time
            // zone. Empty or malformed text throws ParseException, and 0 is returned.
            milliseconds = mHHmmDateFormat.parse(strTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Ignored until the schedule has loaded.
        if (mSpofsBean == null) {
            return;
        }
        // Either direction saves at once through open or close.
        if (isChecked) {
            open();
        } else {
            close();
        }
    }
}
