/*
 * Lets the user type a place name, fetches map input tips asynchronously after every edit, shows
 * them in a list, and returns the picked tip's latitude, longitude and name as this activity's
 * result. The text watcher starts each request, onGetInputtips fills the adapter, and the
 * adapter's click callback ends the activity. The static parse helpers read those same extras back
 * in the caller's onActivityResult.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.LocationSearchAdapter;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.ToastUtil;

import java.util.List;

public class LocationSearchActivity extends AppCompatActivity implements TextWatcher, Inputtips.InputtipsListener, LocationSearchAdapter.ItemClickListener {
    private static final String TAG = LocationSearchActivity.class.getSimpleName();
    /**
     * Passed as the city argument of every InputtipsQuery built in afterTextChanged.
     */
    private static final String INPUT_QUERY_CITY_ALL = null;
    public static final String KEY_LAT = "key_lat";
    public static final String KEY_LNG = "key_lng";
    public static final String KEY_AREA_NAME = "key_area_name";


    private EditText mEtText;
    private View mBtnSearch;
    private RecyclerView mRecyclerView;

    private LocationSearchAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Gives -1 both when data is null and when the extra is absent, for example after a result set
     * with an empty intent.
     */
    public static double parseLat(Intent data){
        return data != null?data.getDoubleExtra(KEY_LAT,-1):-1;
    }
    public static double parseLng(Intent data){
        return data != null?data.getDoubleExtra(KEY_LNG,-1):-1;
    }
    /**
     * Gives null when data is null or no name was put.
     */
    public static String parseName(Intent data){
        return data != null?data.getStringExtra(KEY_AREA_NAME):null;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        // Order matters: onInitView and onInitListener use the views this call finds, so they
        // would hit null fields if run first.
        findView(savedInstanceState);
        onInitView(savedInstanceState);
        onInitListener();
    }

    private void findView(Bundle savedInstanceState) {
        mEtText = (EditText) findViewById(R.id.et_text);
        mBtnSearch = findViewById(R.id.btn_seach);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void onInitView(Bundle savedInstanceState) {
        mAdapter = new LocationSearchAdapter();
        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void onInitListener() {
        mEtText.addTextChangedListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onItemClick(LocationSearchAdapter.ViewHolder holder, View view, int position, List<Tip> datas) {
        // position indexes the list the adapter passes in, which is the last list handed to
        // mAdapter.setDatas.
        Tip tip = datas.get(position);
        setResultAndFinish(tip);
    }

    /**
     * A null tip still finishes with RESULT_OK and an empty intent, so the parse helpers yield -1
     * and null; a tip without a point shows a toast and keeps the activity open.
     */
    private void setResultAndFinish(Tip tip) {
        Intent intent = new Intent();
        if(tip != null){
            LatLonPoint point = tip.getPoint();
            if(point ==null){
                ToastUtil.showToast(this,getString(R.string.str_fence_edit_search_positioning_fail_hint));
                return;
            }
            intent.putExtra(KEY_LAT, point.getLatitude());
            intent.putExtra(KEY_LNG, point.getLongitude());
            intent.putExtra(KEY_AREA_NAME,tip.getName());
        }
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Each edit builds a new query and request; earlier requests are not cancelled, so whichever
     * response arrives last fills the list.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Inputtips inputTips;
        InputtipsQuery query;
        query = new InputtipsQuery(s.toString(), INPUT_QUERY_CITY_ALL);
        query.setCityLimit(true);
        inputTips = new Inputtips(this, query);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        LogUtils.d(TAG, "onGetInputtips: list = " + list + " rCode = "+ rCode);
        // The list replaces the adapter data whatever rCode is.
        mAdapter.setDatas(list);
    }
}
