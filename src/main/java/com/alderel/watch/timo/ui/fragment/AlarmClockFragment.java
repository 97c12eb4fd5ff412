/*
 * Shows the current baby's alarms in a ListView backed by a single list that this screen owns and
 * passes by reference. Loading goes through the presenter, and its success and fail callbacks
 * refill the list or report the error. Flipping a switch writes the new state into the list entry
 * and sends the whole list to be saved; a failed save reloads the list from the server. Events are
 * received only between onStart and onStop.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.base.BaseListViewAdapter;
import com.alderel.watch.timo.event.EventAlarmEdit;
import com.alderel.watch.timo.event.EventAlarmSave;
import com.alderel.watch.timo.module.bean.AlarmBean;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseAlarmsBean;
import com.alderel.watch.timo.presenter.fragment.AlarmClockPresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.SwitchButton;
import com.alderel.watch.timo.utils.TntTimeUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarms of the current baby. The add row and a tap on an alarm open AlarmEditFragment with the
 * sticky EventAlarmEdit, which hands it this screen's list; the editor changes that list and saves
 * it, and its EventAlarmSave redraws this one. A row's switch turns the alarm on or off and saves
 * the whole list.
 */
public class AlarmClockFragment extends BaseFragment<AlarmClockPresenter> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Final because the adapter and every EventAlarmEdit are handed this same instance, so it is
     * cleared and refilled rather than replaced.
     */
    private final List<AlarmBean> mList = new ArrayList<>();
    private AlarmAdapter mAdapter;
    /**
     * Read once in onInitWidget. While it is null, no load, editor or save is started.
     */
    private BabyBean mBabyBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alarm_clock;
    }

    @Override
    public AlarmClockPresenter bindPresenter() {
        return new AlarmClockPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity != null) {
            TextView title = activity.getToolbarTvTitle();
            activity.getToolbarIvLeft().setOnClickListener(this);
            if (title != null) {
                title.setText(getString(R.string.str_alarms_label));
            }
        }
        // Built before the load starts, so the success callback always has an adapter to notify.
        mAdapter = new AlarmAdapter(mContext, mList);
        ((ListView) mBootView.findViewById(R.id.lv_alarm)).setAdapter(mAdapter);
        mBabyBean = BabyManageHelper.getCurBaby();
        if (mBabyBean != null) {
            // Hidden again in onGetAlarmsSuccess or onGetAlarmsFail.
            showLoadingDialog();
            mPresenter.getAlarms(mContext, mBabyBean.id);
        }
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mBootView.findViewById(R.id.ll_add_alarm).setOnClickListener(this);
        ((ListView) mBootView.findViewById(R.id.lv_alarm)).setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is sticky, so an EventAlarmSave posted while the editor was on top is
        // delivered when this screen starts again.
        TntUtil.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TntUtil.unregisterEventBus(this);
    }

    /**
     * The editor saved: the list it changed is this one, so only the rows are redrawn.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventAlarmSave(EventAlarmSave event) {
        mAdapter.notifyDataSetChanged();
        // Removing the sticky event stops it from being delivered again on the next onStart.
        TntUtil.removeStickyEvent(event);
    }

    public void onGetAlarmsSuccess(long babyId, ResponseAlarmsBean response) {
        hideLoadingDialog();
        // If data is null the list stays empty, so no old rows survive a reload.
        mList.clear();
        if (response.data != null) {
            mList.addAll(response.data);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onGetAlarmsFail(long babyId, ResponseAlarmsBean response) {
        hideLoadingDialog();
        onFail(response, R.string.str_alarms_load_fail);
    }

    /**
     * The switch that was flipped is put back by loading the saved list again.
     */
    public void onSaveAlarmsFail(long babyId, TntHttpUtils.ResponseBean response) {
        onFail(response, R.string.str_alarms_save_alarm_fail);
        mPresenter.getAlarms(mContext, babyId);
    }

    /**
     * 1004 is silent, 1113 leaves the screen, anything else shows the message.
     */
    private void onFail(TntHttpUtils.ResponseBean response, int msgId) {
        // A null response skips both code checks and falls through to the toast.
        if (response != null && response.errcode == 1004) {
            return;
        }
        if (response != null && response.errcode == 1113) {
            tipBabyHasNoBindAndFinish();
        } else {
            showToast(getString(msgId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_alarm:
                // A new alarm starts at the current time, on no weekday.
                AlarmBean bean = new AlarmBean();
                // Stored as a yyyyMMddHHmm string of the current moment; the row shows it as
                // HH:mm.
                bean.time = TntTimeUtils.formatMillseconds(System.currentTimeMillis(), "yyyyMMddHHmm");
                // The flag is false here and true for an existing row. The index is one past the
                // last alarm, so with three alarms it is 3.
                openEditor(new EventAlarmEdit(bean, false, mList.size(), mList));
                break;
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the bean at that position together with its index and the whole list.
        openEditor(new EventAlarmEdit(mList.get(position), true, position, mList));
    }

    private void openEditor(EventAlarmEdit event) {
        if (mBabyBean == null) {
            return;
        }
        // Posted as sticky before the jump so the editor, which is created afterwards, can still
        // pick it up.
        TntUtil.postStickyEvent(event);
        jump2FunctionDetailActivity(AlarmEditFragment.class);
    }

    private void onSwitchAlarm(int position, boolean on) {
        // Changes the bean in place; 1 means on and 0 off, the same values bindData reads.
        mList.get(position).state = on ? 1 : 0;
        if (mBabyBean != null) {
            // The whole list is sent, not just the changed alarm.
            mPresenter.saveAlarms(mContext, mBabyBean.id, mList);
        }
    }

    /**
     * One row an alarm: its time, its weekdays and its on/off switch.
     */
    private class AlarmAdapter extends BaseListViewAdapter<AlarmBean, AlarmHolder> {

        AlarmAdapter(Context context, List<AlarmBean> datas) {
            super(context, datas);
        }

        @Override
        protected int getItemLayoutId(int position) {
            return R.layout.item_alarm;
        }

        @Override
        protected AlarmHolder createViewHolder(View convertView) {
            return new AlarmHolder(convertView);
        }

        @Override
        protected void bindData(AlarmHolder holder, final int position) {
            AlarmBean bean = mDatas.get(position);
            holder.mTvTime.setText(TntTimeUtils.formatMillseconds(bean.getTimeMillseconds(), "HH:mm"));
            holder.mTvDays.setText(TntTimeUtils.getDaysDescStr(mContext, bean.getDays()));
            // The listener is set after the state, so showing a row saves nothing.
            holder.mSwitch.setOnCheckedChangeListener(null);
            holder.mSwitch.setChecked(bean.state == 1);
            holder.mSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // position is the one bound when the row was drawn, and each bind replaces the
                    // listener of a reused holder.
                    onSwitchAlarm(position, isChecked);
                }
            });
        }
    }

    /**
     * Holds the three views of item_alarm, looked up once when a row view is created.
     */
    private static class AlarmHolder extends BaseListViewAdapter.ViewHodler {
        TextView mTvTime;
        TextView mTvDays;
        SwitchButton mSwitch;

        AlarmHolder(View itemView) {
            super(itemView);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvDays = (TextView) itemView.findViewById(R.id.tv_days);
            mSwitch = (SwitchButton) itemView.findViewById(R.id.switch_alarm);
        }
    }
}
