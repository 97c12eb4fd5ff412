package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.AlarmBean;

/**
 * Sticky event: the alarm editor saved the alarm at mPosition (isEdit) or a new one.
 */
public class EventAlarmSave {
    public int mPosition;
    public boolean isEdit;
    public AlarmBean mAlarmBean;

    public EventAlarmSave(int position, boolean isEdit, AlarmBean alarmBean) {
        this.mPosition = position;
        this.isEdit = isEdit;
        this.mAlarmBean = alarmBean;
    }
}
