/*
 * Lets the user toggle days of the week on a WeekChoose and hands the edited value back to the
 * caller. getStartIntent and paseData are the caller's pair: one packs the WeekChoose into the
 * start Intent, the other reads it back from the result data. onCreate replaces the default
 * instance with the passed one, and a seven-row list shows each day with its selected state. Each
 * tap flips both the row's check view and the model. Leaving through the toolbar's left icon or
 * the back key sets RESULT_OK with the edited choice.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.WeekChoose;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.LogUtils;

import java.io.Serializable;

/**
 * 选择星期
 */
public class ChooseWeeksActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = ChooseWeeksActivity.class.getSimpleName();

    /**
     * The same key is used for the incoming extra and the result extra, so paseData reads exactly
     * what setResultAndFinish writes.
     */
    private static final String KEY_WEEK_CHOOSE = "week_choose";
    private TntToolbar mToolbar;
    private ListView mListView;
    private MyAdapter mAdapter;

    /**
     * Used when no WeekChoose extra arrives; otherwise onCreate replaces it. It is edited in place
     * and returned as the result.
     */
    private WeekChoose mWeekChoose = new WeekChoose();

    public static Intent getStartIntent(Context context, WeekChoose weekChoose) {
        Intent intent = new Intent(context, ChooseWeeksActivity.class);
        intent.putExtra(KEY_WEEK_CHOOSE, weekChoose);
        return intent;
    }

    /**
     * Returns null for null data, and also when the extra is absent.
     */
    public static WeekChoose paseData(Intent data) {
        return data == null ? null : (WeekChoose) data.getSerializableExtra(KEY_WEEK_CHOOSE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_weeks);

        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra(KEY_WEEK_CHOOSE);
            // A missing extra, or one of another type, leaves the default instance in place.
            if (serializable != null && (serializable instanceof WeekChoose)) {
                mWeekChoose = (WeekChoose) serializable;
            }
        }
        LogUtils.d(TAG, mWeekChoose.toString());
        findView();
        initToolbar();
        initView();
        initListener();
    }

    private void findView() {
        mToolbar = findViewById(R.id.toolbar);
        mListView = findViewById(R.id.list_view);
    }

    private void initToolbar() {
        // The toolbar's left icon acts as back and returns the result the same way the back key
        // does.
        mToolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish();
            }
        });
    }

    private void initView() {
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The check view's selected state is the visible tick. It is flipped together with the
        // model, using the same value, so the row and WeekChoose stay in step.
        View cbCheck = view.findViewById(R.id.cb_check);
        if (cbCheck.isSelected()) {
            cbCheck.setSelected(false);
            mWeekChoose.setWeekSelected(getWeekByPosition(position), false);
        } else {
            cbCheck.setSelected(true);
            mWeekChoose.setWeekSelected(getWeekByPosition(position), true);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set here because the default back handling alone would finish without any
        // result data.
        setResultAndFinish();
        super.onBackPressed();
    }

    private void setResultAndFinish() {
        Intent data = new Intent();
        data.putExtra(KEY_WEEK_CHOOSE, mWeekChoose);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Maps a row to a day: 0 is Monday up to 6 for Sunday. The order must match the rows in
     * MyAdapter.getView, and any other position gives null.
     */
    private WeekChoose.Week getWeekByPosition(int position) {
        WeekChoose.Week week = null;
        switch (position) {
            case 0:
                week = WeekChoose.Week.MON;
                break;
            case 1:
                week = WeekChoose.Week.TUE;
                break;
            case 2:
                week = WeekChoose.Week.WED;
                break;
            case 3:
                week = WeekChoose.Week.THU;
                break;
            case 4:
                week = WeekChoose.Week.FRI;
                break;
            case 5:
                week = WeekChoose.Week.SAT;
                break;
            case 6:
                week = WeekChoose.Week.SUN;
                break;
        }
        return week;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at seven rows, one per day, Monday first.
            return 7;
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified only by position, so getItem and getItemId carry no data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused row
            // fetches it. Each call rebinds text and check state from mWeekChoose, so a recycled
            // row never keeps another day's tick.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week_choose, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String text = null;
            boolean check = false;
            switch (position) {
                case 0:
                    text = getString(R.string.str_comment_week_mon);
                    check = mWeekChoose.isWeekSelected(WeekChoose.Week.MON);
                    break;
                case 1:
                    text = getString(R.string.str_comment_week_tues);
                    check = mWeekChoose.isWeekSelected(WeekChoose.Week.TUE);
                    break;
                case 2:
                    text = getString(R.string.str_comment_week_wed);
                    check = mWeekChoose.isWeekSelected(WeekChoose.Week.WED);
                    break;
                case 3:
                    text = getString(R.string.str_comment_week_thur);
                    check = mWeekChoose.isWeekSelected(WeekChoose.Week.THU);
                    break;
                case 4:
                    text = getString(R.string.str_comment_week_fri);
                    check = mWeekChoose.isWeekSelected(WeekChoose.Week.FRI);
                    break;
                case 5:
                    text = getString(R.string.str_comment_week_sat);
                    check = mWeekChoose.isWeekSelected(WeekChoose.Week.SAT);
                    break;
                case 6:
                    text = getString(R.string.str_comment_week_sun);
                    check = mWeekChoose.isWeekSelected(WeekChoose.Week.SUN);
                    break;
            }

            holder.tvText.setText(text);
            holder.cbCheck.setSelected(check);
            return convertView;
        }
    }

    /**
     * Caches the row's two child views so getView skips findViewById on reused rows.
     */
    class ViewHolder {
        TextView tvText;
        View cbCheck;

        ViewHolder(View itemView) {
            tvText = itemView.findViewById(R.id.tv_text);
            cbCheck = itemView.findViewById(R.id.cb_check);
        }
    }

}
