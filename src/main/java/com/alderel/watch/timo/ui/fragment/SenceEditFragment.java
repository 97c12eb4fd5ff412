/*
 * Edits one SenceBean or adds a new one: a start and end time, seven weekday toggles and a mode of
 * 1 or 2. The fragment registers with the event bus in onStart, so a sticky EventSenceEdit gives
 * it a position and a cloned bean, which fill the widgets. Clicks and picked times change the
 * views and the clone. Save and delete each need a network connection. Each posts a sticky event
 * carrying the position and then finishes the host activity.
 */
package com.alderel.watch.timo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventDelSence;
import com.alderel.watch.timo.event.EventSenceEdit;
import com.alderel.watch.timo.event.EventSenceModifySence;
import com.alderel.watch.timo.module.bean.SenceBean;
import com.alderel.watch.timo.presenter.fragment.SenceEditPresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.StreamUtils;
import com.alderel.watch.timo.utils.TntTimeUtils;
import com.alderel.watch.timo.utils.TntUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the OnDateSetListener for both time pickers and as the click listener for the bound
 * views and the host activity's toolbar views.
 */
public class SenceEditFragment extends BaseFragment<SenceEditPresenter> implements OnDateSetListener, View.OnClickListener {
    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    @BindView(R.id.tv_mon)
    TextView mTvMon;
    @BindView(R.id.tv_tues)
    TextView mTvTues;
    @BindView(R.id.tv_wed)
    TextView mTvWed;
    @BindView(R.id.tv_thur)
    TextView mTvThur;
    @BindView(R.id.tv_fri)
    TextView mTvFri;
    @BindView(R.id.tv_sat)
    TextView mTvSat;
    @BindView(R.id.tv_sun)
    TextView mTvSun;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    @BindView(R.id.iv_mute)
    ImageView mIvMuteToggle;
    @BindView(R.id.iv_disturbed)
    ImageView mIvDisturbedToggle;

    /**
     * Rebuilt on every tap of its row; onDateSet compares the firing dialog by reference against
     * these two fields to know which label to update.
     */
    private TimePickerDialog mStartTimePickerDialog;
    private TimePickerDialog mEndTimePickerDialog;
    private String           mStartTimeStr;
    private String           mEndTimeStr;
    /**
     * Working clone of the bean from EventSenceEdit. It stays null until that event arrives, and
     * onClick ignores every click until then.
     */
    private SenceBean        mSenceBean; //本地模式
    /**
     * Sent back unchanged in EventSenceModifySence and EventDelSence.
     */
    private int              mPosition;  //条目索引
    /**
     * Parsing "HH:mm" keeps only the time of day, so parsed values compare by clock time alone,
     * e.g. "08:30" parses lower than "22:00".
     */
    private SimpleDateFormat mHHmmDateFormat   = new SimpleDateFormat("HH:mm");

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sence_edit;
    }

    @Override
        public void onStart() {
            super.onStart();
        // A sticky event is handed to a subscriber when it registers, so a pending EventSenceEdit
        // reaches handlerEventSenceEdit from here.
        TntUtil.registerEventBus(this);
        }

    @Override
        public void onStop() {
            super.onStop();
        TntUtil.unregisterEventBus(this);
        }

    /**
     *
     * <pre>
     * function: 初始化控件
     * description:
     * </pre>
     */
    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        // Sets the toolbar title and the delete button before any bean data arrives.
        checkIsAdd();
    }

    /**
     * Runs on the main thread because initWidget touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventSenceEdit(EventSenceEdit event) {
        if (event!=null && event.mSenceBean!=null) {
            mPosition = event.mPosition;
            mSenceBean = event.mSenceBean.clone();
            // Removing the sticky event stops a later onStart from delivering it again; a repeat
            // would flip every selected weekday toggle back and replace unsaved edits with a fresh
            // clone.
            TntUtil.removeStickyEvent(event);
            if (mSenceBean != null) initWidget();
        }
    }

    @Override
    public SenceEditPresenter bindPresenter() {
        return new SenceEditPresenter(this);
    }

    /**
     * Points the activity's left toolbar icon and right save text at this fragment, and onClick
     * routes them by view id.
     */
    private void initToolbar(String title) {
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity!=null) {
            TextView toolbarTvTitle = activity.getToolbarTvTitle();
            TextView tvRight = activity.getSaveTvRight();

            activity.getToolbarIvLeft().setOnClickListener(this);
            tvRight.setOnClickListener(this);
            if (toolbarTvTitle != null) toolbarTvTitle.setText(title);
        }
    }

    /**
     *
     * <pre>
     * function:
     * description: 判断是添加模式,还是编辑模式, 以显示View， 设置button
     * </pre>
     */
    private void checkIsAdd() {
        // The title stays "edit" unless the extras hold "isadd" under "btn_add". With no extras at
        // all, the delete button keeps its layout visibility.
        String titleStr = getString(R.string.str_scene_edit_label_edit);
        Bundle extras = getActivity().getIntent().getBundleExtra("bundle_data");

        if (extras != null) {
            String operator = extras.getString("btn_add");
            if (operator.equals("isadd")) {
                mBtnDelete.setVisibility(View.GONE);
                titleStr = getString(R.string.str_scene_edit_label_add);
            } else { //还是编辑模式
                mBtnDelete.setVisibility(View.VISIBLE);
            }
        }
        initToolbar(titleStr);
    }

    /**
     * Each day handler flips its toggle first, then writes the new selected state into days at its
     * index, 0 for Monday through 6 for Sunday; the order matters because isSelected is read after
     * the flip.
     */
    private void onClickMon() {
        performanceWeek(mTvMon);
        setDayEnable(mSenceBean, 0, mTvMon.isSelected());
    }
    private void onClickTues() {
        performanceWeek(mTvTues);
        setDayEnable(mSenceBean, 1, mTvTues.isSelected());
    }
    private void onClickWeb() {
        performanceWeek(mTvWed);
        setDayEnable(mSenceBean, 2, mTvWed.isSelected());
    }
    private void onClickThur() {
        performanceWeek(mTvThur);
        setDayEnable(mSenceBean, 3, mTvThur.isSelected());
    }
    private void onClickFri() {
        performanceWeek(mTvFri);
        setDayEnable(mSenceBean, 4, mTvFri.isSelected());
    }
    private void onClickSat() {
        performanceWeek(mTvSat);
        setDayEnable(mSenceBean, 5, mTvSat.isSelected());
    }
    private void onClickSun() {
        performanceWeek(mTvSun);
        setDayEnable(mSenceBean, 6, mTvSun.isSelected());
    }

    /**
     *
     * <pre>
     * function: 设置星期选中状态
     * description:
     * </pre>
     * @param textView
     */
    private void performanceWeek(TextView textView) {
        // This is a flip, not a set: each call inverts the selected state together with its
        // background and text color.
        if (textView != null) {
            boolean selected = textView.isSelected();
            if (selected) {
                textView.setSelected(false);
                textView.setBackgroundResource(R.drawable.bg_circle_normal);
                textView.setTextColor(mContext.getResources().getColor(R.color.week_uncheck_txcolor));
            } else {
                textView.setSelected(true);
                textView.setBackgroundResource(R.drawable.bg_circle_selected);
                textView.setTextColor(mContext.getResources().getColor(R.color.colorFFFFFF));
            }
        }
    }

    /**
     *
     * <pre>
     * function: 设置模式选中状态-静音
     * description:
     * </pre>
     */
    private void performanceSelecteMute() {
        // Shows only the mute check and writes mode 1 into the bean, so mSenceBean must not be
        // null.
        mIvMuteToggle.setVisibility(View.VISIBLE);
        mIvDisturbedToggle.setVisibility(View.GONE);
        mSenceBean.mode = 1;
    }

    /**
     *
     * <pre>
     * function: 设置模式选中状态-勿扰
     * description:
     * </pre>
     */
    private void performanceSelecteDisturbed() {
        mIvMuteToggle.setVisibility(View.GONE);
        mIvDisturbedToggle.setVisibility(View.VISIBLE);

        mSenceBean.mode = 2;
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Only the label changes here; the bean's start and end are rebuilt from the labels when
        // the user saves.
        String hhMMTime = mHHmmDateFormat.format(millseconds);
        if (timePickerView == mStartTimePickerDialog) {
            mTvStartTime.setText(hhMMTime);
        } else if (timePickerView == mEndTimePickerDialog) {
            mTvEndTime.setText(hhMMTime);
        }
    }

    private void onClickEdit() {
        if (!StreamUtils.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.str_comment_network_can_not_use));
            return;
        }

        long startMillsecond, endMillsecond;

            // Both labels are parsed back from their shown text; if either fails, the error is
            // logged and the save stops without a toast.
            try {
                String startTimeStr = mTvStartTime.getText().toString().trim();
                String endTimeStr = mTvEndTime.getText().toString().trim();

                startMillsecond = mHHmmDateFormat.parse(startTimeStr).getTime();
                endMillsecond = mHHmmDateFormat.parse(endTimeStr).getTime();
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString(), null);
                return;
            }

        // Ranges that cross midnight are refused, e.g. 22:00 to 06:00 counts as start after end.
        if (startMillsecond>endMillsecond) { //起始做时间大于结束时间
            showToast(getString(R.string.str_comment_start_time_biger_than_end_time));
            return;
        } else if (startMillsecond==endMillsecond) { //起始结束时间不可以一样
            showToast(getString(R.string.str_comment_start_time_equals_end_time));
            return;
        }

        // Saving always sets state to 1, whatever its value was before.
        mSenceBean.state = 1;

        //结束时间早于当前时间则取第二天的日期，否则取当天
        Calendar endCalendar = Calendar.getInstance();
        // The end label and the current clock are both turned into minutes of the day so that they
        // can be compared.
        endCalendar.setTimeInMillis(endMillsecond); //点击保存时的结束时间
        int endMinute = endCalendar.get(Calendar.MINUTE);
        int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);

        long currentTimeMillis = System.currentTimeMillis();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(currentTimeMillis);
        int currentHour = startCalendar.get(Calendar.HOUR_OF_DAY); //点击保存时的时间
        int currentMinute = startCalendar.get(Calendar.MINUTE);

        int endTime = endHour*60+endMinute;
        int currentTime = currentHour*60+currentMinute;

        long selectedMillssecond = 0;
        // Example: at 21:10 (1270) an end of 20:00 (1200) is already past, so tomorrow's date is
        // used; an end of 23:00 (1380), or one in the current minute, keeps today's date.
        if (endTime<currentTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            selectedMillssecond = calendar.getTimeInMillis();
        } else {
            selectedMillssecond = System.currentTimeMillis();
        }

        // start and end share the chosen day's yyyyMMdd date, followed by HHmm, so a start label
        // of 08:30 gives a value ending in "0830".
        SimpleDateFormat calendarDateFormat = new SimpleDateFormat("yyyyMMdd");
        String currentYearMonDay = calendarDateFormat.format(selectedMillssecond);
        SimpleDateFormat hourMinDateFormat = new SimpleDateFormat("HHmm");
        String startHHmm = hourMinDateFormat.format(startMillsecond);
        String endHHmm = hourMinDateFormat.format(endMillsecond);

        mSenceBean.start = currentYearMonDay+startHHmm;
        mSenceBean.end = currentYearMonDay+endHHmm;
        // The event is posted sticky so that a subscriber that registers after this activity has
        // finished still receives it.
        TntUtil.postStickyEvent(new EventSenceModifySence(mPosition, mSenceBean));
        getActivity().finish();
    }

    private void onClickDelete() {
        if (!StreamUtils.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.str_comment_network_can_not_use));
            return;
        }
        // Like saving, deleting first checks the network, and it sends only the position.
        TntUtil.postStickyEvent(new EventDelSence(mPosition));
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding to the root view returned by the base class gives the @BindView fields their
        // views and links the @OnClick ids to onClick.
        View viewRoot = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, viewRoot);
        return viewRoot;
    }

    @OnClick({R.id.btn_edit, R.id.tv_mon, R.id.tv_tues, R.id.tv_wed,
            R.id.tv_thur, R.id.tv_fri, R.id.tv_sat, R.id.tv_sun,
            R.id.rl_item_start_time, R.id.rl_item_end_time, R.id.rl_mute, R.id.rl_disturbed,
            R.id.btn_delete})
    @Override
    public void onClick(View v) {
        // Until the bean arrives, every click does nothing, which keeps the handlers below from
        // writing to a null bean.
        if (mSenceBean == null) return;

        switch (v.getId()) {
            case R.id.btn_edit: onClickEdit(); break;
            // The toolbar save text takes the same path as the edit button.
            case R.id.toolbar_tx_ok: onClickEdit(); break;

            case R.id.rl_item_start_time:
                // Each picker opens at the time currently shown in its label, so it reflects
                // earlier picks or the bean's stored value.
                long startMillseconds = getTimeMollinSecond(mTvStartTime.getText().toString());
                mStartTimePickerDialog = initTimePiker(getString(R.string
                        .str_scene_edit_time_start_picker_label), startMillseconds);
                safeShowTimePicker(mStartTimePickerDialog);
                break;
            case R.id.rl_item_end_time:
                long endMillseconds = getTimeMollinSecond(mTvEndTime.getText().toString());
                mEndTimePickerDialog = initTimePiker(getString(R.string
                        .str_scene_edit_time_end_picker_label), endMillseconds);
                safeShowTimePicker(mEndTimePickerDialog);
                break;
            case R.id.rl_mute: performanceSelecteMute(); break;
            case R.id.rl_disturbed: performanceSelecteDisturbed(); break;
            case R.id.btn_delete: onClickDelete(); break;
            case R.id.toolbar_iv_left:finish(); break;
                //week
            case R.id.tv_mon: onClickMon(); break;
            case R.id.tv_tues: onClickTues(); break;
            case R.id.tv_wed: onClickWeb(); break;
            case R.id.tv_thur: onClickThur(); break;
            case R.id.tv_fri: onClickFri(); break;
            case R.id.tv_sat: onClickSat(); break;
            case R.id.tv_sun: onClickSun(); break;

            default:
                break;
        }
    }

    /**
     * Returns 0 when the text cannot be parsed as HH:mm; the picker then opens at that instant.
     */
    private long getTimeMollinSecond(String timeStr) {
        long millseconds = 0;
        try {
            millseconds = mHHmmDateFormat.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millseconds;
    }

    /**
     * Does nothing while the given dialog exists and its dialog is showing; in every other case it
     * hands the dialog to safeShowTimePicker.
     */
    private void showTimePicker(String timeStr, String tagStr, TimePickerDialog timePickerDialog) {
        //避免重复打开Dialog
        if (timePickerDialog!=null && timePickerDialog.getDialog().isShowing()) {
        } else {
            safeShowTimePicker(timePickerDialog);
        }
    }

    /**
     *
     * <pre>
     * function: 安全地显示TimePicker
     * description: 使用show()方法前先用isAdded()判断，避免重复添加DialogFragment
     * </pre>
     * @param timePickerDialog
     */
    private void safeShowTimePicker(DialogFragment timePickerDialog) {
        // The isAdded check keeps a fast double tap from adding the same DialogFragment twice; it
        // is shown through the child fragment manager with no tag.
        if (!timePickerDialog.isAdded()) timePickerDialog.show(getChildFragmentManager(), null);
    }

    /**
     *
     * <pre>
     * function: 初始化数据
     * description:
     * </pre>
     */
    private void initWidget() {
        // Fills the labels from the bean's start and end milliseconds. Any mode other than 1 is
        // shown as mode 2 and written back to the bean as 2.
        if (mSenceBean != null) {
            mStartTimeStr = TntTimeUtils.formatMillseconds(mSenceBean.getStartTimeMillseconds(), "HH:mm");
            mEndTimeStr = TntTimeUtils.formatMillseconds(mSenceBean.getEndTimeMillseconds(), "HH:mm");
            mTvStartTime.setText(mStartTimeStr);
            mTvEndTime.setText(mEndTimeStr);
            initDaysUI(mSenceBean.days);
            int mode = mSenceBean.mode;
            if (1 == mode) {
                performanceSelecteMute();
            } else {
                performanceSelecteDisturbed();
            }
        }
    }

    /**
     *
     * <pre>
     * function: 初始化week工作日
     * description:
     * </pre>
     */
    private void initDaysUI(String days) {
        // days must have at least seven characters, index 0 for Monday through 6 for Sunday, where
        // '1' means on. Because performanceWeek flips, this assumes every toggle starts
        // unselected.
        if ('1'==days.charAt(0)) {
            performanceWeek(mTvMon);
        }
        if ('1'==days.charAt(1)) {
            performanceWeek(mTvTues);
        }
        if ('1'==days.charAt(2)) {
            performanceWeek(mTvWed);
        }
        if ('1'==days.charAt(3)) {
            performanceWeek(mTvThur);
        }
        if ('1'==days.charAt(4)) {
            performanceWeek(mTvFri);
        }
        if ('1'==days.charAt(5)) {
            performanceWeek(mTvSat);
        }
        if ('1'==days.charAt(6)) {
            performanceWeek(mTvSun);
        }

    }

    private TimePickerDialog initTimePiker(String tile, long initMillseconds) {
        // Builds a picker that shows hours and minutes only, reports back to onDateSet, and opens
        // at initMillseconds.
        TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId(getString(R.string.str_comment_cancel))
                .setSureStringId(getString(R.string.str_comment_save))
                .setTitleStringId(tile)
                .setThemeColor(getResources().getColor(R.color.theme_color))
                .setCurrentMillseconds(initMillseconds) //默认小时：分钟，不加此参数默认当前时间
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.theme_color))
                .setWheelItemTextSize(12) //item字体大小
                .setHourText(getString(R.string.str_comment_hour))
                .setMinuteText(getString(R.string.str_comment_minute))
                .build();
        return timePickerDialog;
    }

    /**
     *
     * <pre>
     * function: 往senceBean设置一天的表示符
     * description:
     * </pre>
     * @param senceBean
     * @param index
     * @param isSeclected
     */
    public void setDayEnable(SenceBean senceBean, int index, boolean isSeclected)
    {
        // Replaces days with the string that TntTimeUtils.setDays returns for the given index and
        // state.
        senceBean.days = TntTimeUtils.setDays(senceBean.days, index, isSeclected);
    }
}
