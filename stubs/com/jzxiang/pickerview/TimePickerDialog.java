package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Stand-in for jzxiang pickerview's TimePickerDialog (library not served): a dialog fragment with
 * a title bar (cancel, title, sure) over number wheels for year, month and day or for hour and
 * minute. Sure tells the listener the picked time in milliseconds, kept within min and max.
 */
public class TimePickerDialog extends DialogFragment {

    private OnDateSetListener mCallBack;
    private String mCancelString;
    private String mSureString;
    private String mTitleString;
    private int mThemeColor = 0xFF1E88E5;
    private Type mType = Type.YEAR_MONTH_DAY;
    private boolean mCyclic = true;
    private long mMinMillseconds;
    private long mMaxMillseconds;
    private long mCurrentMillseconds = System.currentTimeMillis();
    private int mWheelItemTextSelectorColor = Color.BLACK;
    private int mWheelItemTextSize;
    private String mYearText = "";
    private String mMonthText = "";
    private String mDayText = "";
    private String mHourText = "";
    private String mMinuteText = "";

    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;
    private NumberPicker mHour;
    private NumberPicker mMinute;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(mThemeColor);
        bar.addView(barText(mCancelString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        TextView title = barText(mTitleString, null);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(barText(mSureString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        }));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setGravity(Gravity.CENTER);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mCurrentMillseconds);
        if (mType == Type.YEAR_MONTH_DAY) {
            int year = cal.get(Calendar.YEAR);
            int minYear = mMinMillseconds > 0 ? yearOf(mMinMillseconds) : year - 100;
            int maxYear = mMaxMillseconds > 0 ? yearOf(mMaxMillseconds) : Math.max(year, minYear) + 10;
            mYear = wheel(wheels, minYear, maxYear, year, mYearText);
            mMonth = wheel(wheels, 1, 12, cal.get(Calendar.MONTH) + 1, mMonthText);
            mDay = wheel(wheels, 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_MONTH), mDayText);
            NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
                    mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            mYear.setOnValueChangedListener(monthLength);
            mMonth.setOnValueChangedListener(monthLength);
        } else {
            // Every type but YEAR_MONTH_DAY gets these hour and minute wheels; this stub's Type
            // has two values, while the library's has more, such as ALL and YEAR_MONTH.
            mHour = wheel(wheels, 0, 23, cal.get(Calendar.HOUR_OF_DAY), mHourText);
            mMinute = wheel(wheels, 0, 59, cal.get(Calendar.MINUTE), mMinuteText);
        }
        root.addView(wheels);
        return root;
    }

    private TextView barText(String text, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        view.setOnClickListener(listener);
        return view;
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(mCyclic);
        // Wheel text colour and size apply only from Android 10, the first level where
        // NumberPicker has these setters; the library draws its own wheels, so its colours and
        // size apply on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(mWheelItemTextSelectorColor);
            if (mWheelItemTextSize > 0) {
                picker.setTextSize(mWheelItemTextSize * getResources().getDisplayMetrics().scaledDensity);
            }
        }
        parent.addView(picker);
        if (!TextUtils.isEmpty(unit)) {
            TextView text = new TextView(getContext());
            text.setText(unit);
            parent.addView(text);
        }
        return picker;
    }

    private static int yearOf(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal.get(Calendar.YEAR);
    }

    private void onSure() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mCurrentMillseconds);
        if (mType == Type.YEAR_MONTH_DAY) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.YEAR, mYear.getValue());
            cal.set(Calendar.MONTH, mMonth.getValue() - 1);
            cal.set(Calendar.DAY_OF_MONTH, mDay.getValue());
        } else {
            cal.set(Calendar.HOUR_OF_DAY, mHour.getValue());
            cal.set(Calendar.MINUTE, mMinute.getValue());
        }
        long millis = cal.getTimeInMillis();
        if (mMinMillseconds > 0) {
            millis = Math.max(millis, mMinMillseconds);
        }
        if (mMaxMillseconds > 0) {
            millis = Math.min(millis, mMaxMillseconds);
        }
        mCurrentMillseconds = millis;
        if (mCallBack != null) {
            mCallBack.onDateSet(this, millis);
        }
        dismiss();
    }

    /** Collects the settings of a TimePickerDialog. */
    public static class Builder {

        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            mDialog.mCancelString = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            mDialog.mSureString = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            mDialog.mTitleString = text;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            mDialog.mMinMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mDialog.mMaxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mDialog.mCurrentMillseconds = millseconds;
            return this;
        }

        /** The wheels show one text colour, the selected one; this is kept for the builder's callers. */
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mDialog.mWheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            mDialog.mWheelItemTextSize = size;
            return this;
        }

        public Builder setYearText(String text) {
            mDialog.mYearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            mDialog.mMonthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            mDialog.mDayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            mDialog.mHourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            mDialog.mMinuteText = text;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
