/*
 * Edits one watch alarm, either a new one or an existing one, and saves it by sending the whole
 * alarm list to the server. A sticky EventAlarmEdit delivers a cloned bean, its index and the
 * shared list, and the screen is filled in from it. Rows open the time picker, the weekday chooser
 * and the ring chooser, and their results are written back into the clone. Save or delete first
 * changes the shared list, then calls the presenter. The presenter answers through
 * onAlarmSaveSuccess, which posts EventAlarmSave and closes the activity, or through
 * onAlarmSaveFail, which puts back the list copy taken when the event arrived.
 */
package com.alderel.watch.timo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventAlarmEdit;
import com.alderel.watch.timo.event.EventAlarmSave;
import com.alderel.watch.timo.module.bean.AlarmBean;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.WeekChoose;
import com.alderel.watch.timo.presenter.fragment.AlarmEditPresenter;
import com.alderel.watch.timo.ui.activity.AlarmSelectedActivity;
import com.alderel.watch.timo.ui.activity.ChooseWeeksActivity;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.timeselect.TimePickerView;
import com.alderel.watch.timo.ui.view.timeselect.WheelTime;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.StreamUtils;
import com.alderel.watch.timo.utils.TntTimeUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmEditFragment extends BaseFragment<AlarmEditPresenter> implements OnDateSetListener, View.OnClickListener, DialogInterface {
    /**
     * Request codes that onActivityResult uses to tell the ring chooser's result from the weekday
     * chooser's.
     */
    private final static int REQ_SELETED_ALARM = 666;
    private final static int REQ_SET_DAYS = 999;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.rl_item_start_time)
    RelativeLayout mRlItemStartTime;
    @BindView(R.id.remindset_chooseweek_rel)
    RelativeLayout mChooseWeek;
    @BindView(R.id.rl_item_alram_name)
    View mItemAlarmName;
    @BindView(R.id.remindset_week_tv)
    TextView mTvChooseDay;
    @BindView(R.id.tv_alarm_name)
    TextView mTvAlarmName;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    private TimePickerDialog mTimePickerDialog;
    private SimpleDateFormat mHHmmDateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Working clone of the event's bean, so the caller's bean stays unchanged until a save
     * succeeds; onClick ignores every click, including the toolbar back icon, until this is set.
     */
    private AlarmBean mAlarmBean;
    private List<AlarmBean> mList;
    /**
     * Index in mList of the bean being edited or deleted; it is unused when adding.
     */
    private int mPosition;
    private boolean isEdit;

    /**
     * Values for deleOrEdit, which onClickSave or onClickDelete sets so that the success handler
     * can choose the matching toast.
     */
    private static int EDIT = 0;
    private static int ADD = 1;
    private int deleOrEdit;
    private static int DELETE = 2;
    /**
     * Zero-based ring index used for names and for the chooser, while AlarmBean stores it
     * one-based; for example, a bean ringId of 3 gives 2 here.
     */
    private int ringId;
    private List<AlarmBean> mOldList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alarm_edit;
    }

    @Override
    public AlarmEditPresenter bindPresenter() {
        return new AlarmEditPresenter(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart is what delivers the sticky EventAlarmEdit to
        // handlerEventAlarmEdit once the views are bound.
        TntUtil.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TntUtil.unregisterEventBus(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_SELETED_ALARM:
                if (resultCode == Activity.RESULT_OK) {
                    int id = AlarmSelectedActivity.parseIntent(data);
                    onSelectedAlarm(id);
                }
                break;
            case REQ_SET_DAYS:
                if (resultCode == Activity.RESULT_OK) {
                    // Packs the choice into seven characters ordered Monday to Sunday, '1' for a
                    // selected day; for example, Monday and Friday give "1000100".
                    WeekChoose weekChoose = ChooseWeeksActivity.paseData(data);
                    StringBuffer sb = new StringBuffer();
                    sb.append(weekChoose.isWeekSelected(WeekChoose.Week.MON) ? "1" : "0");
                    sb.append(weekChoose.isWeekSelected(WeekChoose.Week.TUE) ? "1" : "0");
                    sb.append(weekChoose.isWeekSelected(WeekChoose.Week.WED) ? "1" : "0");
                    sb.append(weekChoose.isWeekSelected(WeekChoose.Week.THU) ? "1" : "0");
                    sb.append(weekChoose.isWeekSelected(WeekChoose.Week.FRI) ? "1" : "0");
                    sb.append(weekChoose.isWeekSelected(WeekChoose.Week.SAT) ? "1" : "0");
                    sb.append(weekChoose.isWeekSelected(WeekChoose.Week.SUN) ? "1" : "0");
                    mAlarmBean.setDays(sb.toString());
                    setDaysUIState(mAlarmBean.getDays());
                }
                break;
        }
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initToolbar();
        initView();
    }

    private WheelTime wheelTime;
    @BindView(R.id.timepicker_layolut)
    View timepickerview;

    private void initView() {
        // The inline wheel holds the time that onClickSave actually reads; the TextView is only a
        // label for it.
        wheelTime = new WheelTime(timepickerview, TimePickerView.Type.HOURS_MINS);
    }

    private void initToolbar() {
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity != null) {
            // The host activity's toolbar save text and left icon both send their clicks to
            // onClick, which matches them by view id.
            activity.getSaveTvRight().setOnClickListener(this);
            activity.getToolbarIvLeft().setOnClickListener(this);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventAlarmEdit(EventAlarmEdit event) {
        if (event == null) {
            return;
        }
        if (event.mAlarmBean == null) {
            return;
        }

        if (event.isEdit) {
            getFunctionDetailsActivity().getToolbarTvTitle().setText(getString(R.string.str_alarms_edit_label_edit));
            // The delete button is made visible only in edit mode, because adding has no list
            // entry to remove.
            mBtnDelete.setVisibility(View.VISIBLE);
        } else {
            getFunctionDetailsActivity().getToolbarTvTitle().setText(getString(R.string.str_alarms_edit_label_add));
        }


        isEdit = event.isEdit;
        mAlarmBean = event.mAlarmBean.clone();
        mPosition = event.mPosition;
        if (mAlarmBean == null) {
            return;
        }
        // A copy: a failed save puts these entries back into the caller's list.
        mOldList = new ArrayList<>(event.mList);
        // The caller's own list, not a copy: save and delete change it in place before the request
        // is sent.
        mList = event.mList;


        String strTime = TntTimeUtils.formatMillseconds(mAlarmBean.getTimeMillseconds(), "HH:mm");
        setDaysUIState(mAlarmBean.days);
        mTvStartTime.setText(strTime);
        // A stored ringId below 1 leaves ringId at its previous value, which starts at 0.
        if (mAlarmBean.getRingId() >= 1) {
            ringId = mAlarmBean.getRingId() - 1;
        }
        setRingName(AlarmBean.getRingNameById(ringId));

        // The formatted "HH:mm" is split to seed the wheel; for example, "07:05" gives hour 7 and
        // minute 5.
        String[] timeStrs = strTime.split(":");
        int hour = Integer.parseInt(timeStrs[0]);
        int min = Integer.parseInt(timeStrs[1]);
        wheelTime.setPicker(0, 0, 0, hour, min);
        // Removing the sticky event stops it from being delivered again, and the clone
        // overwritten, on the next onStart.
        TntUtil.removeStickyEvent(event);
    }

    private void setDaysUIState(String days) {
        mTvChooseDay.setText(TntTimeUtils.getDaysDescStr(mContext, days));
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mRlItemStartTime.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mItemAlarmName.setOnClickListener(this);
        mChooseWeek.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mAlarmBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_item_start_time:
                // 点击开始时间

                onClickStartTime();
                break;

            case R.id.btn_save:
            case R.id.toolbar_tx_ok:
                onClickSave();
                break;

            case R.id.btn_delete:
                onClickDelete();
                break;

            case R.id.remindset_chooseweek_rel:
                // Needs days to have at least seven characters, since charAt(6) is read for
                // Sunday.
                WeekChoose weekChoose = new WeekChoose()
                        .setWeekSelected(WeekChoose.Week.MON, '1' == mAlarmBean.getDays().charAt(0))
                        .setWeekSelected(WeekChoose.Week.TUE, '1' == mAlarmBean.getDays().charAt(1))
                        .setWeekSelected(WeekChoose.Week.WED, '1' == mAlarmBean.getDays().charAt(2))
                        .setWeekSelected(WeekChoose.Week.THU, '1' == mAlarmBean.getDays().charAt(3))
                        .setWeekSelected(WeekChoose.Week.FRI, '1' == mAlarmBean.getDays().charAt(4))
                        .setWeekSelected(WeekChoose.Week.SAT, '1' == mAlarmBean.getDays().charAt(5))
                        .setWeekSelected(WeekChoose.Week.SUN, '1' == mAlarmBean.getDays().charAt(6));

                Intent startIntent = ChooseWeeksActivity.getStartIntent(
                        mContext,
                        weekChoose);
                startActivityForResult(startIntent, REQ_SET_DAYS);
                break;
            case R.id.rl_item_alram_name:
                onClickItemAlarmName();
                break;

            case R.id.toolbar_iv_left:
                // 返回键


                finish();
                break;
        }
    }

    private void onClickItemAlarmName() {
        if (mAlarmBean != null) {
            if (mAlarmBean.getRingId() >= 1)
                ringId = mAlarmBean.getRingId() - 1;
            Intent intent = AlarmSelectedActivity.getStartIntent(mContext, ringId);
            startActivityForResult(intent, REQ_SELETED_ALARM);
        }
    }

    private void onClickStartTime() {
        // The label's "HH:mm" is parsed as a time on the epoch day; if parsing fails the picker
        // starts from 0.
        long alarmMilliseconds = getTimeMollinSecond(mTvStartTime.getText().toString());
        mTimePickerDialog = createTimePickerDialog(mContext, "闹钟时间", alarmMilliseconds, this);
        safetyShowTimePickerDialog(mTimePickerDialog);
    }

    private void safetyShowTimePickerDialog(TimePickerDialog pickerDialog) {
        // Showing is skipped while the dialog is already added, so quick repeated taps cannot add
        // it twice.
        if (pickerDialog != null && !pickerDialog.isAdded()) {
            mTimePickerDialog.show(getChildFragmentManager(), null);
        }
    }


    private void onClickSave() {
        // Nothing is changed while the network is down; the list is only touched after this check
        // passes.
        if (!StreamUtils.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.str_comment_network_can_not_use));
            return;
        }
        if (isEdit) {
            deleOrEdit = EDIT;
        } else {
            deleOrEdit = ADD;

        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

            // The time is read from the wheel, which onDateSet sets to the picked time.
            String alarmTimeStr = wheelTime.getHHmmTime();
            long alarmTimeMillisc = simpleDateFormat.parse(alarmTimeStr).getTime();
            long curTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarmTimeMillisc);
            int alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
            int alarmMin = calendar.get(Calendar.MINUTE);
            calendar.setTimeInMillis(curTime);
            int curHour = calendar.get(Calendar.HOUR_OF_DAY);
            int curMin = calendar.get(Calendar.MINUTE);
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
            String day = null;
            // Compares minutes since midnight; for example, now 22:30 is 1350 and an alarm at
            // 07:00 is 420, so 1350 > 420 and tomorrow's date is used, while equal minutes keep
            // today.
            if (curHour * 60 + curMin > alarmHour * 60 + alarmMin) {
                //说明已经过了闹钟的时间,要加一天
                calendar.setTimeInMillis(curTime);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                day = dayFormat.format(calendar.getTime());


            } else {
                // The calendar still holds curTime from above, so this formats today's date.
                day = dayFormat.format(calendar.getTime());

            }
            SimpleDateFormat hourminFormat = new SimpleDateFormat("HHmm");
            String hourmin = hourminFormat.format(alarmTimeMillisc);
            // The stored time is the yyyyMMdd date of the next firing followed by HHmm, for
            // example tomorrow's date plus "0700".
            mAlarmBean.time = (day + hourmin);

            mAlarmBean.state = 1;

            LogUtils.d(TAG, mAlarmBean.toString(), null);

            BabyBean babyBean = BabyManageHelper.getCurBaby();
            // If no current baby exists, the method returns before mList is changed, so there is
            // nothing to restore.
            if (babyBean == null) {
                return;
            }


            if (isEdit) {
                // Edit replaces the entry at mPosition with the clone and add appends it;
                // onAlarmSaveFail undoes either by restoring mOldList.
                mList.set(mPosition, mAlarmBean);
            } else {
                mList.add(mAlarmBean);
            }
            LogUtils.e("alexringId==" + ringId);
            // Setting the ring after insertion still counts, because the list holds the same bean
            // object.
            mAlarmBean.setRingId(ringId + 1);
            loadingDialog.show();
            // The whole list is sent, not just one alarm; the presenter's reply comes back through
            // onAlarmSaveSuccess or onAlarmSaveFail.
            mPresenter.saveAlarms(TntUtil.getToken(mContext), babyBean.id, mList);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void onClickDelete() {

        if (!StreamUtils.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.str_comment_network_can_not_use));
            return;
        }
        deleOrEdit = DELETE;

        BabyBean babyBean = BabyManageHelper.getCurBaby();
        if (babyBean == null) {
            return;
        }
        // Removes by index, so mPosition must be valid for the list the event delivered; a failed
        // save puts the entry back.
        mList.remove(mPosition);

        loadingDialog.show();
        mPresenter.saveAlarms(TntUtil.getToken(mContext), babyBean.id, mList);
    }

    private TimePickerDialog createTimePickerDialog(Context context, String title, long initMilliseconds, OnDateSetListener lisener) {
        return new TimePickerDialog.Builder()
                .setCallBack(lisener)
                .setCancelStringId(getString(R.string.str_comment_cancel))
                .setSureStringId(getString(R.string.str_comment_save))
                .setTitleStringId(title)
                .setThemeColor(context.getResources().getColor(R.color.color_sky_blue))
                .setType(Type.HOURS_MINS)
                .setCurrentMillseconds(initMilliseconds)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String timeStr = simpleDateFormat.format(millseconds);
        mTvStartTime.setText(timeStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millseconds);
        wheelTime.setPicker(0, 0, 0, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    private long getTimeMollinSecond(String strTime) {
        // Returns 0 when the text does not parse as "HH:mm".
        long timemillinSecond = 0;
        try {
            timemillinSecond = mHHmmDateFormat.parse(strTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timemillinSecond;
    }

    private void onSelectedAlarm(int id) {
        // id arrives zero-based from the ring chooser and is stored one-based in the bean.
        ringId = id;
        setRingName(AlarmBean.getRingNameById(id));
        if (mAlarmBean != null) {
            mAlarmBean.setRingId(id + 1);
        }
    }

    private void setRingName(String name) {
        mTvAlarmName.setText(name);
    }

    @Override
    public void cancel() {
        LogUtils.d(TAG, "DialogFragment cancel");
        mTimePickerDialog = null;
    }

    @Override
    public void dismiss() {
        LogUtils.d(TAG, "DialogFragment dismiss");
        mTimePickerDialog = null;
    }


    public void onAlarmSaveSuccess(long babyId, TntHttpUtils.ResponseBean bean) {
        loadingDialog.dismiss();
        // deleOrEdit was set by the last save or delete click and decides which success toast is
        // shown.
        if (deleOrEdit == DELETE) {
            showToast(getString(R.string.delete_alarm_success));
        } else {

            showToast(getString(R.string.save_alarm_success));
        }

        // The sticky event lets the screen that opened this one pick up the result after the
        // activity finishes.
        TntUtil.postStickyEvent(new EventAlarmSave(mPosition, isEdit, mAlarmBean));
        getActivity().finish();
    }

    public void onAlarmSaveFail(long babyId, TntHttpUtils.ResponseBean bean) {
        loadingDialog.dismiss();
        // Restores the list in place from the copy taken when the event arrived, undoing any add,
        // replace or remove.
        mList.clear();
        mList.addAll(mOldList);
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        // Shows nothing when there is no response, or when the current baby no longer matches
        // babyId; errcode 1113 is handled by tipBabyHasNoBindAndFinish instead of a toast.
        if (bean != null && curBaby != null && curBaby.id == babyId) {
            if (bean.errcode == 1113) {
                tipBabyHasNoBindAndFinish();
            } else {
                showToast(getString(R.string.str_alarms_save_alarm_fail));
            }
        }
    }
}
