/*
 * Shows the current baby's daily step counts as a line chart, one point per day of the current
 * week, with a label for today's total. Data comes from an ACache entry keyed by baby id when one
 * exists, and otherwise from the presenter, whose success handler stores the list in that same
 * entry. Either source goes through onDataChanged to build the chart points. Today's count is then
 * posted on RxBus under STEPBACK, where SportFragment shows it against the step goal.
 */
package com.alderel.watch.timo.ui.fragment;

import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetStepBean;
import com.alderel.watch.timo.presenter.fragment.SportPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.CustomMarkerView;
import com.alderel.watch.timo.ui.view.WeekStepView;
import com.alderel.watch.timo.utils.ACache;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.MPAndroidChartUtil;
import com.alderel.watch.timo.utils.TntTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SportInfoFragment extends BaseFragment<SportPresenter> {


    @BindView(R.id.mp_chart)
    LineChart mLineChart;
    @BindView(R.id.tv_ranking)
    TextView mTvRanking;
    private List<Entry> values;
    @BindView(R.id.view_week_step)
    WeekStepView mViewWeekStep;
    private BabyBean curBaby;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport_info;
    }

    @Override
    public SportPresenter bindPresenter() {
        return new SportPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();


    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        // When no baby is found, initData does nothing, so no data loads and the loading dialog is
        // never shown.
        curBaby = BabyManageHelper.getCurBaby();
        if (curBaby == null) {
            LogUtils.e("拿不到baby--");
        }
        initData();
        initSportData();
    }

    private void initSportData() {
        MPAndroidChartUtil.initChart(mLineChart);
        CustomMarkerView mv = new CustomMarkerView(mContext, R.layout.chart_marker_view);
        mLineChart.setMarkerView(mv);
    }

    /**
     * Event tag shared with SportFragment, which subscribes to it.
     */
    public static final String STEPBACK = "stepback";

    private ArrayList<Entry> yVals;
    private int[] stepArr = new int[7];
    @BindView(R.id.tv_unit)
    TextView mLineStep;

    private void initData() {
        if (curBaby != null) {
            loadingDialog.show();
            ACache aCache = ACache.get(getContext());
            // Same key that onGetStepSuccess writes, so a cached list skips the network request.
            Object step_list = aCache.getAsObject("step_list" + curBaby.getId());
            if (step_list != null) {
                LogUtils.e("使用缓存数据");
                List<ResponseGetStepBean.StepInfo> stepInfos = (ArrayList<ResponseGetStepBean.StepInfo>) step_list;
                // onDataChanged also dismisses the loading dialog shown above.
                onDataChanged(stepInfos);
                int step = getStep(0, stepInfos);
                if (step < 0) {
                    step = 0;
                }
                mLineStep.setText(getString(R.string.str_sport_step_count) + ":" + step);
                // Posted as a string because SportFragment casts event.obj to String before
                // parsing it.
                RxBus.getInst().post(STEPBACK, "" + getStep(0, stepInfos));
            } else {
                if (curBaby != null) {
                    mPresenter.getStep(getContext(), curBaby.id);
                }
            }

        }

    }

    private void onDataChanged(List<ResponseGetStepBean.StepInfo> stepInfos) {
        // Sorts in place with StepInfo's own ordering, so a cached list is reordered too.
        Collections.sort(stepInfos);
        Entry entry = null;
        int step = getStep(0, stepInfos);
        if (step < 0) {
            step = 0;
        }
        mLineStep.setText(getString(R.string.str_sport_step_count) + ":" + step);
        // A value of 1 becomes 7 and any other value drops by one, so a value of 4 gives 3 chart
        // points.
        int week = TntTimeUtils.getWeek();
        if (week == 1) {
            week = 7;
        } else {

            week = week - 1;

        }
        if (yVals == null) {
            yVals = new ArrayList<>();
        }
        yVals.clear();
        LogUtils.e("==" + stepInfos.toString());
        // Point i asks for the date at offset week-1-i, so the first point has the largest offset
        // and the last has offset 0. A day with no record becomes a point of 0.
        for (int i = 0; i < week; i++) {
            entry = null;
            String mTime = TntTimeUtils.getOldDate(week - 1 - i);
            LogUtils.e("==mTime" + mTime);
            for (ResponseGetStepBean.StepInfo info : stepInfos) {
                String date = info.getDate();
                if (date.equals(mTime)) {
                    // A stored -1 is replaced by 0 in the list itself before it is plotted.
                    if (info.getStep() == -1) {
                        info.setStep(0);
                    }
                    entry = new Entry(info.getStep(), i);
                    break;
                }
            }
            if (entry == null) {
                entry = new Entry(0, i);
            }
            yVals.add(entry);
        }
        // A one-point week with a positive count gets its axes set separately through setOneData.
        if (week == 1) {
            if (step > 0) {
                MPAndroidChartUtil.setOneData(mLineChart.getXAxis(), mLineChart.getAxisLeft(), step);
            }
        }
        MPAndroidChartUtil.setChartData(mContext, mLineChart, yVals);
        loadingDialog.dismiss();
    }

    public void onGetStepSuccess(ResponseGetStepBean bean) {
        ACache aCache = ACache.get(getContext());
        // Stores the list under the key initData checks, so the next load can skip the presenter.
        aCache.put("step_list" + curBaby.getId(), bean.getData(), 60);
        List<ResponseGetStepBean.StepInfo> stepInfos = bean.getData();
        onDataChanged(stepInfos);
        RxBus.getInst().post(STEPBACK, "" + getStep(0, stepInfos));
    }

    public void onGetStepFail(ResponseGetStepBean bean) {
        // Dismissed here as well, because onDataChanged is not reached on failure.
        loadingDialog.dismiss();
        showLog(bean.errcode + " | " + bean.errmsg);
        if (bean.errcode == 1113) {
            //宝贝没有在该组下,
            tipBabyHasNoBindAndFinish();
        } else {
            showToast(getString(R.string.str_comment_network_can_not_use));
        }
    }

    @Override
    public void onErrorResponse(Throwable t) {
        super.onErrorResponse(t);
        showToast(getString(R.string.str_comment_network_can_not_use));
    }

    private int rank;

    /**
     * @param dayOffset 距离今天的补偿
     * @param ls        计步集合
     * @return 距离今天offset天的步数
     */
    private int getStep(int dayOffset, List<ResponseGetStepBean.StepInfo> ls) {
        // Stays 0 when no record has the date. The first record that matches wins.
        int step = 0;
        String date = getDate(dayOffset);
        LogUtils.e("date:" + date);
        for (ResponseGetStepBean.StepInfo stepInfo : ls) {
            if (stepInfo.date.equals(date)) {
                step = stepInfo.step;
                break;
            }
        }
        return step;
    }

    private String getDate(int dayOffset) {
        // yyyyMMdd must match StepInfo.date exactly for the equals test in getStep. Offset 0 is
        // today and -1 is yesterday.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, dayOffset);//获取当前日期+dayOffset天的时间
        return sdf.format(c.getTime());
    }

}
