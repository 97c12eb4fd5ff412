package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.AlarmBean;

import java.util.List;

/**
 * Sticky event opening the alarm editor on one alarm of the list (isEdit) or on a new one.
 */
public class EventAlarmEdit {
    public AlarmBean mAlarmBean;
    public boolean isEdit;
    public int mPosition;
    public List<AlarmBean> mList;

    public EventAlarmEdit(AlarmBean alarmBean, boolean isEdit, int position, List<AlarmBean> list) {
        this.mAlarmBean = alarmBean;
        this.isEdit = isEdit;
        this.mPosition = position;
        this.mList = list;
    }
}
