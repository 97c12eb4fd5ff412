package com.alderel.watch.timo.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.alderel.watch.timo.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the week's step chart: one point per day from Monday.
 */
public class MPAndroidChartUtil {

    private static final int[] WEEK_DAYS = {R.string.str_comment_week_mon, R.string.str_comment_week_tues,
            R.string.str_comment_week_wed, R.string.str_comment_week_thur, R.string.str_comment_week_fri,
            R.string.str_comment_week_sat, R.string.str_comment_week_sun};

    public static void initChart(LineChart chart) {
        int textColor = ContextCompat.getColor(chart.getContext(), R.color.text_color_gray);
        chart.getXAxis().setTextColor(textColor);
        chart.getAxisLeft().setTextColor(textColor);
    }

    /**
     * With only today's point the left axis spans 0 to twice the steps, so the point sits mid-height.
     */
    public static void setOneData(XAxis xAxis, YAxis yAxis, int step) {
        yAxis.setAxisMinValue(0f);
        yAxis.setAxisMaxValue(step * 2f);
    }

    /**
     * Entry i is the steps of weekday i (0 = Monday), labelled with the weekday's name.
     */
    public static void setChartData(Context context, LineChart chart, ArrayList<Entry> yVals) {
        List<String> xVals = new ArrayList<>();
        for (int i = 0; i < yVals.size() && i < WEEK_DAYS.length; i++) {
            xVals.add(context.getString(WEEK_DAYS[i]));
        }
        LineDataSet dataSet = new LineDataSet(yVals, context.getString(R.string.str_sport_step));
        dataSet.setColor(ContextCompat.getColor(context, R.color.theme_color));
        chart.setData(new LineData(xVals, dataSet));
    }
}
