/*
 * Screen for adding or editing one child's geofence: a map with a circle that follows the camera
 * centre, plus form fields for the area name, a valid-from date, a daily "start - end" time window
 * and a radius chosen by radio button. onCreate reads the child, an optional fence and the
 * add/edit action from the launch intent, and onInitWidget fills the form and moves the camera
 * through updateFence. Until a fence is passed in, the form is backed by mDefaultFenceBean, which
 * the one-shot location fix fills with the device's position. On save, onClickToolbarSave parses
 * the form back into mFenceBean, takes the camera centre as the fence position and hands it to the
 * presenter to add or update. onAddFence or onUpdateFence then returns the fence to the caller and
 * closes the screen.
 */
package com.alderel.watch.timo.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.FenceBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseAddElectronicBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.timo.presenter.BabyElectrioncFenceEditActivityPresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.dialog.easydialog.EasyDialog;
import com.alderel.watch.timo.ui.dialog.easydialog.IDialogContentListener;
import com.alderel.watch.timo.ui.dialog.easydialog.IEasyDialog;
import com.alderel.watch.timo.ui.dialog.easydialog.IViewHolder;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.AMapUtil;
import com.alderel.watch.timo.utils.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class BabyElectrioncFenceEditActivity extends BaseActivity<BabyElectrioncFenceEditActivityPresenter> implements View.OnClickListener, OnDateSetListener, LocationSource, RadioGroup.OnCheckedChangeListener {
    /**
     * Action codes for getStartIntent; any value other than ACRION_ADD is handled as an edit, both
     * for the title and on save.
     */
    public static final int ACRION_ADD = 0;
    public static final int ACTION_EDIT = 1;
    private static final String KEY_BABY = "key_baby";
    private static final String KEY_FENCE = "key_fence";
    private static final String KEY_ACTION = "key_action";
    /**
     * Request codes that onActivityResult uses to route a RESULT_OK answer back from the
     * name-input or location-search screen.
     */
    private static final int REQ_CODE_INPUT_AREA_NAME = 666;
    private static final int REQ_CODE_SEARCH_LOCATION_999 = 999;
    /**
     * Stays ACTION_EDIT when the launch intent has no action extra.
     */
    private int mAction = ACTION_EDIT;
    private BabyBean mBabyBean;
    private TntToolbar mToolbar;
    private View mViewSearchBar;
    private ImageView mBtnMapLayoutType;
    private View mBtnMapZoomIn;
    private View mBtnMapZoomOut;
    private TextView mTvAreaName;
    private TextView mTvData;
    private TextView mTvTime;
    private RadioGroup mRg;
    private MapView mapView;
    private AMap mMap;
    /**
     * Drawn once in setUpMapIfNeeded, then only moved, resized, shown or hidden; it is never
     * re-added.
     */
    private Circle mCircle;
    private TimePickerDialog mDatePickerDialog;
    private TimePickerDialog mStartTimePickerDialog;
    private TimePickerDialog mEndTimePickerDialog;
    /**
     * Both formatters write the texts shown in the form and parse them back on save, so a pattern
     * must change in both places together. Locale.US keeps the digits ASCII so parsing succeeds.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private IEasyDialog mTimeSetDialog;
    private IViewHolder mTimeSetDialogViewHolder;
    private FenceBean mDefaultFenceBean = new FenceBean();//地理定位成功时会对这个对象赋值
    /**
     * With no fence in the intent, mFenceBean is the same object as mDefaultFenceBean, so a
     * location fix moves both the form and the camera to the device. When a fence is passed,
     * onCreate replaces this reference and later fixes only change the default copy.
     */
    private FenceBean mFenceBean = mDefaultFenceBean;


    /**
     * The fence may be null for an add; onCreate then keeps the location-backed default fence.
     * Baby and fence travel as Serializable extras.
     */
    public static Intent getStartIntent(Context context, @NotNull BabyBean babyBean, @Nullable FenceBean fenceBean, int action) {
        Intent intent = new Intent(context, BabyElectrioncFenceEditActivity.class);
        intent.putExtra(KEY_BABY, babyBean);
        intent.putExtra(KEY_FENCE, fenceBean);
        intent.putExtra(KEY_ACTION, action);
        return intent;
    }

    @Override
    public BabyElectrioncFenceEditActivityPresenter bindPresenter() {
        return new BabyElectrioncFenceEditActivityPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_electrionc_fence_edit;
    }

    /**
     * Binds the views, then builds the map before updateFence, because updateFence animates the
     * map camera and sets the radio button that getRadius reads.
     */
    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        mToolbar = (TntToolbar) findViewById(R.id.toolbar);
        // mAction must already hold the intent's value here, which onCreate ensures by reading the
        // extras first.
        mToolbar.getTitle().setText(mAction == ACRION_ADD ? R.string.str_fence_edit_title_add_fence : R.string.str_fence_edit_title_edit_fence);
        mViewSearchBar = findViewById(R.id.view_search_bar);
        mBtnMapLayoutType = (ImageView) findViewById(R.id.btn_map_layout_type);
        mBtnMapZoomIn = findViewById(R.id.btn_map_zoom_in);
        mBtnMapZoomOut = findViewById(R.id.btn_map_zoom_out);
        mTvAreaName = (TextView) findViewById(R.id.tv_area_name);
        mTvData = (TextView) findViewById(R.id.tv_date);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mRg = (RadioGroup) findViewById(R.id.rg);

        mapView = (MapView) findViewById(R.id.map);
        // MapView must get the lifecycle calls forwarded by hand; this call and the matching ones
        // in onResume, onPause, onSaveInstanceState and onDestroy keep the map's state alive.
        mapView.onCreate(savedInstanceState);
        setUpMapIfNeeded();
        updateFence(mFenceBean);
    }

    /**
     * Listeners are attached only after onInitWidget has filled the form, so programmatic changes
     * made there do not fire the click or check handlers.
     */
    @Override
    protected void onInitListener() {
        mToolbar.setTextOk(mContext.getString(R.string.str_comment_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickToolbarSave(v);
            }
        });
        mViewSearchBar.setOnClickListener(this);
        mBtnMapLayoutType.setOnClickListener(this);
        mBtnMapZoomIn.setOnClickListener(this);
        mBtnMapZoomOut.setOnClickListener(this);
        mTvAreaName.setOnClickListener(this);
        mTvData.setOnClickListener(this);
        mTvTime.setOnClickListener(this);
        mRg.setOnCheckedChangeListener(this);
        // the radio was checked by updateFence before this listener was set: the circle takes its radius now
        onCheckedChanged(mRg, mRg.getCheckedRadioButtonId());
    }

    /**
     * The extras are parsed before super.onCreate, so any setup the base class runs from there
     * already sees mAction, mBabyBean and mFenceBean. Extras of the wrong type are ignored and the
     * defaults stay.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra(KEY_BABY);
            if (serializable != null && (serializable instanceof BabyBean)) {
                mBabyBean = (BabyBean) serializable;
            }
            serializable = intent.getSerializableExtra(KEY_FENCE);
            if (serializable != null && (serializable instanceof FenceBean)) {
                mFenceBean = (FenceBean) serializable;
                //fence into AMap coordinate
                LatLng latLng = new LatLng(mFenceBean.getLatitude(), mFenceBean.getLongitude());
                // Stored fence coordinates are WGS-84; the map displays GCJ-02, so they are
                // shifted once here before anything is drawn or the camera moves to them.
                latLng = AMapUtil.transformFromWGSToGCJ(latLng);
                mFenceBean.setLatitude(latLng.latitude);
                mFenceBean.setLongitude(latLng.longitude);
            }
            mAction = intent.getIntExtra(KEY_ACTION, ACTION_EDIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 设置一些amap的属性
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setUpMapIfNeeded() {
        // Runs its setup only once per map object. setMyLocationEnabled(true) with this activity
        // as LocationSource makes AMap call activate(), which starts the location request.
        if (mMap == null) {
            mMap = mapView.getMap();
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.setOnCameraChangeListener(mOnCameraChangeListener);
            mMap.setLocationSource(this);// 设置定位监听
            mMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            mMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            // The radius comes from whatever radio button is checked at this point. The circle
            // gets no centre here; onCameraChangeFinish sets it when the first camera move ends.
            CircleOptions circleOptions = new CircleOptions().strokeWidth(0.f).fillColor(0x3317B0B0).radius(getRadius());
            mCircle = mMap.addCircle(circleOptions);
        }
    }

    private LocationSource.OnLocationChangedListener mOnLocationChangedListener;
    public AMapLocationClient mLocationClient = null;
    /**
     * Receives the result of the one-shot request started in activate().
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            LogUtils.i(TAG, "onLocationChanged:");
            // Null or failed fixes (non-zero error code) are dropped without any message, and the
            // form keeps its current values.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // the map's location layer draws the device's position
                    if (mOnLocationChangedListener != null) {
                        mOnLocationChangedListener.onLocationChanged(amapLocation);
                    }
                    double latitude = amapLocation.getLatitude();
                    double longitude = amapLocation.getLongitude();
                    // The fix is written only into the default fence. updateFence then reapplies
                    // every field of mFenceBean, so without a passed fence the camera jumps to the
                    // device, and with one it goes back to the fence.
                    mDefaultFenceBean.setLatitude(latitude);
                    mDefaultFenceBean.setLongitude(longitude);
                    updateFence(mFenceBean);
                }
            }
        }
    };

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Keeps AMap's listener so fixes can be shown on the location layer. When neither fine nor
        // coarse permission is granted, no client is started; instead a dialog offers to open this
        // app's system settings page.
        mOnLocationChangedListener = listener;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showDialog(getString(R.string.str_comment_no_location_permission), getString(R.string.str_comment_go_to_setting) + "?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                    }
                    startActivity(intent);
                }
            }, null);
            return;
        }

        // A client is built only while none exists, so repeated activate calls do not start
        // parallel requests. Once-location mode gives a single fix per client.
        if (mLocationClient == null) {
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();// 初始化定位
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
            mLocationOption.setOnceLocation(true);// 设置是否只定位一次,默认为false
            mLocationClient = new AMapLocationClient(mContext);// 初始化定位
            mLocationClient.setLocationOption(mLocationOption);// 设置定位参数
            mLocationClient.setLocationListener(mLocationListener);// 设置定位监听
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client, then clears the reference, so the next activate builds a
        // fresh client.
        mOnLocationChangedListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * The circle is hidden while the camera moves and recentred on the camera target when the move
     * ends. The fence centre is therefore always the map centre, which is also what
     * onClickToolbarSave saves.
     */
    private AMap.OnCameraChangeListener mOnCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

            if (mCircle != null) {
                mCircle.setVisible(false);
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {

            if (mCircle != null) {
                mCircle.setVisible(true);
                mCircle.setCenter(cameraPosition.target);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // One handler serves both the screen's views and the buttons inside the time-period
        // dialog, whose clicks are wired to this activity in onCliclTvTime.
        switch (v.getId()) {
            case R.id.view_search_bar:
                onCliclSearchBar(v);
                break;
            case R.id.btn_map_layout_type:
                onCliclBtnMapLayoutType(v);
                break;
            case R.id.btn_map_zoom_in:
                onCliclBtnMapZoomIn(v);
                break;
            case R.id.btn_map_zoom_out:
                onCliclBtnMapZoomOut(v);
                break;
            case R.id.tv_area_name:
                onCliclTvAreaName(v);
                break;
            case R.id.tv_date:
                onCliclTvDate(v);
                break;
            case R.id.tv_time:
                onCliclTvTime(v);
                break;
            case R.id.dialog_time_set_cancel:
                onClickDialogTimeSetCancel(v);
                break;
            case R.id.dialog_time_set_save:
                onClickDialogTimeSetSave(v);
                break;
            case R.id.tv_start_time:
                onClickDialogTvStartTime(v);
                break;
            case R.id.tv_end_time:
                onClickDialogTvEndTime(v);
                break;
            default:
                break;
        }
    }

    /**
     * The three picker dialogs share this callback and are told apart by object identity.
     * DateFormat.format accepts a Number, so the raw millisecond value is formatted directly.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        if (timePickerView == mDatePickerDialog) {//If it is date
            try {
                String dateStr = mDateFormat.format(millseconds);
                mTvData.setText(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (timePickerView == mStartTimePickerDialog) {
            try {
                String timeStr = mTimeFormat.format(millseconds);
                if (mTimeSetDialogViewHolder != null) {
                    // Start and end times go into the dialog's own fields, not into mTvTime; only
                    // onClickDialogTimeSetSave copies them to the form.
                    mTimeSetDialogViewHolder.setText(R.id.tv_start_time, timeStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (timePickerView == mEndTimePickerDialog) {
            try {
                String timeStr = mTimeFormat.format(millseconds);
                if (mTimeSetDialogViewHolder != null) {
                    mTimeSetDialogViewHolder.setText(R.id.tv_end_time, timeStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The radius is read back through getRadius rather than from checkedId, so the id-to-metres
     * mapping lives in one place.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (mCircle != null) {
            int radius = getRadius();
            mCircle.setRadius(radius);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens leave the form untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_INPUT_AREA_NAME:
                    onActivityResultEditFenceName(data);
                    break;
                case REQ_CODE_SEARCH_LOCATION_999:
                    onActivityResultSearchLocation(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void onActivityResultEditFenceName(Intent data) {
        if (data != null) {
            String areaName = FenceAreaNameInputActivity.parseResult(data);
            // A name that is blank after trimming is ignored, so an empty answer cannot clear the
            // field; a non-blank name is stored untrimmed.
            if (!TextUtils.isEmpty(areaName.trim())) {
                setAreaName(areaName);
            }
        }
    }

    private void onActivityResultSearchLocation(Intent data) {
        if (data != null) {
            double lng = LocationSearchActivity.parseLng(data);
            double lat = LocationSearchActivity.parseLat(data);
            // Only the camera is moved; the circle follows when the animation finishes, and that
            // centre is what gets saved.
            changeCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)), null);
            String areaName = LocationSearchActivity.parseName(data);
            if (!TextUtils.isEmpty(areaName)) {
                setAreaName(areaName);
            }
        }
    }

    /**
     * A null response is ignored and the screen stays open. Error code 0 means success; any other
     * code keeps the screen open with a toast so the user can retry.
     */
    public void onAddFence(ResponseAddElectronicBean bean) {
        if (bean != null) {
            if (bean.getErrcode() == 0) {//success
                setResultAndFinish();
            } else {
                showToast(getString(R.string.str_fence_edit_add_fence_fail));
            }
        }
    }

    public void onUpdateFence(FenceBean fenceBean, ResponseBabyUpdateFence bean) {
        if (bean != null) {
            if (bean.getErrcode() == 0) {//success
                setResultAndFinish();
            } else {
                showToast(getString(R.string.str_fence_edit_update_fence_fail));
            }
        }
    }

    private void setAreaName(String areaName) {
        mTvAreaName.setText(areaName);
    }

    /**
     * Without a child nothing happens. The date and both times are parsed from the visible texts,
     * so they must keep the formats written by onDateSet, onClickDialogTimeSetSave and
     * updateFence.
     */
    private void onClickToolbarSave(View v) {
        if (mBabyBean != null) {
            if (TextUtils.isEmpty(mTvAreaName.getText())) {
                showToast(getString(R.string.str_comment_name_can_not_null));
            } else {
                try {
                    String fenceName = mTvAreaName.getText().toString();
                    // This split needs the "start - end" text written by onClickDialogTimeSetSave
                    // and updateFence. A parse failure is caught below: nothing is sent and the
                    // save is told as failed.
                    String[] times = mTvTime.getText().toString().split(" - ");
                    // A bare HH:mm parses to that time on the epoch day in the default time zone.
                    // With a UTC zone, "08:30" gives 8 × 3,600,000 + 30 × 60,000 = 30,600,000 ms.
                    Date startTime = mTimeFormat.parse(times[0]);
                    Date endTime = mTimeFormat.parse(times[1]);
                    Calendar calendar = Calendar.getInstance();
                    // The yyyy-MM-dd text parses to local midnight of that day; the calendar's
                    // millisecond value becomes the fence date.
                    calendar.setTime(mDateFormat.parse(mTvData.getText().toString()));
                    int radius = getRadius();
                    mFenceBean.setFenceName(fenceName);
                    mFenceBean.setStartInMillis(startTime.getTime());
                    mFenceBean.setEndInMillis(endTime.getTime());
                    mFenceBean.setDate(calendar.getTimeInMillis());
                    mFenceBean.setRadius(radius);

                    //set position
                    LatLng position = mMap.getCameraPosition().target;
                    mFenceBean.setLatitude(position.latitude);
                    mFenceBean.setLongitude(position.longitude);

                    // The add call needs the child's id; the update call takes only the fence.
                    if (mAction == ACRION_ADD) {
                        mPresenter.addFence(mBabyBean.getId(), mFenceBean);
                    } else {
                        mPresenter.updateFence(mFenceBean);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    showToast(getString(mAction == ACRION_ADD ? R.string.str_fence_edit_add_fence_fail : R.string.str_fence_edit_update_fence_fail));
                }
            }
        }
    }

    private void onCliclSearchBar(View v) {
        Intent intent = new Intent(mContext, LocationSearchActivity.class);
        startActivityForResult(intent, REQ_CODE_SEARCH_LOCATION_999);
    }

    /**
     * Toggles between normal and satellite; any type other than normal is treated as satellite.
     * The button icon shows the type the next tap will switch to.
     */
    private void onCliclBtnMapLayoutType(View v) {
        if (mMap != null) {
            if (AMap.MAP_TYPE_NORMAL == mMap.getMapType()) {
                mMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                mBtnMapLayoutType.setImageResource(R.drawable.selector_location_btn_standard_map);
            } else {
                mMap.setMapType(AMap.MAP_TYPE_NORMAL);
                mBtnMapLayoutType.setImageResource(R.drawable.selector_location_btn_satellite_map);
            }
        }
    }

    private void onCliclBtnMapZoomIn(View v) {
        changeCamera(CameraUpdateFactory.zoomIn(), null);
    }

    private void onCliclBtnMapZoomOut(View v) {
        changeCamera(CameraUpdateFactory.zoomOut(), null);
    }

    private void onCliclTvAreaName(View v) {
        Intent intent = FenceAreaNameInputActivity.getStartIntent(mContext, mTvAreaName.getText().toString());
        startActivityForResult(intent, REQ_CODE_INPUT_AREA_NAME);
    }

    /**
     * The picker is built on first use and reused afterwards, keeping the wheel where the user
     * left it.
     */
    private void onCliclTvDate(View v) {
        if (mDatePickerDialog == null) {
            mDatePickerDialog = createDatePickerDialog(mContext, this);
        }
        showTimePickerDialog(mDatePickerDialog);
    }

    private void onCliclTvTime(View v) {

        // The dialog object is created once; bindView stores the view holder that the picker
        // callbacks and the save handler write through.
        if (mTimeSetDialog == null) {
            mTimeSetDialog = EasyDialog.newDialog(R.layout.dialog_set_effective_time_period).setContentListener(new IDialogContentListener() {
                @Override
                public void bindView(IEasyDialog dialog, IViewHolder viewHolder) {
                    mTimeSetDialogViewHolder = viewHolder;
                    mTimeSetDialogViewHolder.setText(R.id.tv_start_time, mFenceBean.getStartTime());
                    mTimeSetDialogViewHolder.setText(R.id.tv_end_time, mFenceBean.getEndTime());
                    viewHolder.setOnClickListener(BabyElectrioncFenceEditActivity.this, R.id.dialog_time_set_cancel, R.id.dialog_time_set_save,
                            R.id.tv_start_time, R.id.tv_end_time);
                }
            }).setGravity(Gravity.BOTTOM);
        }
        // On reopen, both fields are reset from mFenceBean, so unsaved picks are dropped.
        // mFenceBean's times change only on toolbar save, so a period confirmed in this session
        // shows the fence's stored times here.
        if (mTimeSetDialogViewHolder != null) {
            mTimeSetDialogViewHolder.setText(R.id.tv_start_time, mFenceBean.getStartTime());
            mTimeSetDialogViewHolder.setText(R.id.tv_end_time, mFenceBean.getEndTime());
        }
        mTimeSetDialog.show(getSupportFragmentManager());
    }

    private void onClickDialogTimeSetCancel(View v) {
        if (mTimeSetDialog != null) {
            mTimeSetDialog.dismiss();
        }
    }

    /**
     * Both fields must be non-empty and the start strictly earlier than the end. For example 09:00
     * to 17:30 is accepted, while 22:00 to 06:00 or equal times give a toast and keep the dialog
     * open. A parse failure only logs.
     */
    private void onClickDialogTimeSetSave(View v) {
        if (mTimeSetDialogViewHolder != null) {
            TextView tvStartTime = (TextView) mTimeSetDialogViewHolder.getView(R.id.tv_start_time);
            TextView tvEndTime = (TextView) mTimeSetDialogViewHolder.getView(R.id.tv_end_time);
            String startTimeStr = tvStartTime.getText().toString().trim();
            if (TextUtils.isEmpty(startTimeStr)) {
                showToast(mContext.getString(R.string.str_comment_start_time_can_not_null));
            } else {
                String endTimeStr = tvEndTime.getText().toString().trim();
                if (TextUtils.isEmpty(endTimeStr)) {
                    showToast(mContext.getString(R.string.str_comment_end_time_can_not_null));
                } else {
                    try {
                        long startTime = mTimeFormat.parse(startTimeStr).getTime();
                        long endTime = mTimeFormat.parse(endTimeStr).getTime();
                        if (startTime > endTime) {
                            showToast(mContext.getString(R.string.str_comment_start_time_biger_than_end_time));
                        } else if (startTime == endTime) {
                            showToast(mContext.getString(R.string.str_comment_start_time_equals_end_time));
                        } else {
                            // Writes the "start - end" text that onClickToolbarSave splits on " -
                            // ".
                            mTvTime.setText(String.format(Locale.US, "%s - %s", startTimeStr, endTimeStr));
                            mTimeSetDialog.dismiss();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //dialog's inner start time picker dialog
    private void onClickDialogTvStartTime(View v) {
        if (mStartTimePickerDialog == null) {
            mStartTimePickerDialog = createStartTimePickerDialog(mContext, mContext.getString(R.string.str_fence_edit_start_time), this);
        }
        showTimePickerDialog(mStartTimePickerDialog);
    }

    //dialog's inner end time picker dialog
    private void onClickDialogTvEndTime(View v) {
        // Uses the same HH:mm builder as the start picker; only the title differs.
        if (mEndTimePickerDialog == null) {
            mEndTimePickerDialog = createStartTimePickerDialog(mContext, mContext.getString(R.string.str_fence_edit_end_time), this);
        }
        showTimePickerDialog(mEndTimePickerDialog);
    }

    /**
     * Animates over 300 ms; does nothing until the map exists.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        if (mMap != null) {
            mMap.animateCamera(update, 300, callback);
        }
    }

    private void showTimePickerDialog(TimePickerDialog dialog) {
        // The isAdded check stops a fast second tap from adding the same dialog fragment twice.
        if (dialog != null && !dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * rb_1 gives 200 m, rb_3 gives 1000 m, and rb_2 or any other id falls back to 500 m.
     */
    private int getRadius() {
        int radius = 500;
        int checkedRadioButtonId = mRg.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {
            case R.id.rb_1:
                radius = 200;
                break;
            case R.id.rb_3:
                radius = 1000;
                break;
            default:
                break;
        }
        return radius;
    }

    /**
     * A null fence is ignored. Every call overwrites all form fields and moves the camera,
     * including the call made after each location fix.
     */
    private void updateFence(FenceBean fenceBean) {
        if (fenceBean != null) {
            changeCameraToFence(fenceBean);
            //Area name
            mTvAreaName.setText(fenceBean.getFenceName());
            //Data
            mTvData.setText(fenceBean.getDate());
            //Time
            mTvTime.setText(fenceBean.getStartTime() + " - " + fenceBean.getEndTime());
            //Radius
            if (fenceBean.getRadius() == 200) {
                // Only 200 and 1000 have their own buttons; any other stored radius, such as 300,
                // checks rb_2 and is saved as 500.
                mRg.check(R.id.rb_1);
            } else if (fenceBean.getRadius() == 1000) {
                mRg.check(R.id.rb_3);
            } else {
                mRg.check(R.id.rb_2);
            }

        }
    }


    private void changeCameraToFence(FenceBean fenceBean) {
        if (fenceBean != null) {
            // Zoom level 14 is used whenever the camera jumps to a fence.
            changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fenceBean.getLatitude(), fenceBean.getLongitude()), 14), null);
        }
    }

    /**
     * Returns the child, the saved fence and the action under the same keys getStartIntent writes,
     * then closes the screen.
     */
    private void setResultAndFinish() {
        Intent data = new Intent();
        data.putExtra(KEY_BABY, mBabyBean);
        data.putExtra(KEY_FENCE, mFenceBean);
        data.putExtra(KEY_ACTION, mAction);
        setResult(RESULT_OK, data);
        finish();
    }

    private TimePickerDialog createDatePickerDialog(Context context, OnDateSetListener listener) {
        // Both values are the current time, so the earliest selectable date is today and the wheel
        // opens on today.
        long old = System.currentTimeMillis();
        long curTime = System.currentTimeMillis();
        return new TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId(mContext.getString(R.string.str_comment_cancel))
                .setSureStringId(mContext.getString(R.string.str_comment_save))
                .setTitleStringId(mContext.getString(R.string.str_fence_edit_availability_date))
                .setThemeColor(context.getResources().getColor(R.color.theme_color))
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(false)
                .setMinMillseconds(old)
                .setCurrentMillseconds(curTime)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.text_color_gray))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.text_color_black))
                .setWheelItemTextSize(14)
                .setYearText("")
                .setMonthText("")
                .setDayText("")
                .build();
    }

    /**
     * Builds an hours-and-minutes picker; the title argument tells the start picker from the end
     * picker.
     */
    private TimePickerDialog createStartTimePickerDialog(Context context, String title, OnDateSetListener listener) {
        return new TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId(mContext.getString(R.string.str_comment_cancel))
                .setSureStringId(mContext.getString(R.string.str_comment_save))
                .setTitleStringId(title)
                .setThemeColor(context.getResources().getColor(R.color.theme_color))
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.text_color_gray))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.text_color_black))
                .setWheelItemTextSize(14)
                .setHourText("")
                .setMinuteText("")
                .build();
    }
}
