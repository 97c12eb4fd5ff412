package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AMap search's GeocodeSearch (AMap search SDK can't run here: its cloud service):
 * names a point through Android's Geocoder where one is present; otherwise, or when it knows no
 * address, the address is the point's own coordinates. Answers with code 1000 on the main thread.
 */
public class GeocodeSearch {

    /** AMap search's success code. */
    private static final int CODE_OK = 1000;

    private final Context mContext;
    private OnGeocodeSearchListener mListener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        mContext = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RegeocodeResult result = new RegeocodeResult(lookUp(query.getPoint()));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onRegeocodeSearched(result, CODE_OK);
                        }
                    }
                });
            }
        }, "regeocode").start();
    }

    private RegeocodeAddress lookUp(LatLonPoint point) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    Address address = found.get(0);
                    return new RegeocodeAddress(address.getAddressLine(0), address.getAdminArea(), address.getLocality(), address.getSubLocality());
                }
            } catch (Exception e) {
                // Falls back to the coordinates below.
            }
        }
        String coordinates = String.format(Locale.US, "%.6f, %.6f", point.getLatitude(), point.getLongitude());
        return new RegeocodeAddress(coordinates, "", "", "");
    }
}
