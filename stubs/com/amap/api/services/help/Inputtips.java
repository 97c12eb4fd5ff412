package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for AMap search's Inputtips (AMap search SDK can't run here: its cloud service): a
 * keyword that is a "latitude,longitude" pair is its own tip; any other keyword is looked up with
 * Android's Geocoder where one is present (within the query's city when limited to it; from API 33
 * with the Geocoder's listener, as the blocking call may never answer there). Answers
 * with code 1000 on the main thread; no match gives an empty list.
 */
public class Inputtips {

    /** AMap search's success code. */
    private static final int CODE_OK = 1000;
    private static final int MAX_TIPS = 10;

    private final Context mContext;
    private final InputtipsQuery mQuery;
    private InputtipsListener mListener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        mContext = context;
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tip> tips = lookUp(mQuery.getKeyword().trim());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetInputtips(tips, CODE_OK);
                        }
                    }
                });
            }
        }, "inputtips").start();
    }

    private List<Tip> lookUp(String keyword) {
        List<Tip> tips = new ArrayList<>();
        String[] parts = keyword.split(",");
        if (parts.length == 2) {
            try {
                double lat = Double.parseDouble(parts[0].trim());
                double lon = Double.parseDouble(parts[1].trim());
                if (Math.abs(lat) <= 90 && Math.abs(lon) <= 180) {
                    tips.add(new Tip(keyword, new LatLonPoint(lat, lon)));
                    return tips;
                }
            } catch (NumberFormatException e) {
                // Not coordinates: looked up by name below.
            }
        }
        if (keyword.isEmpty() || !Geocoder.isPresent()) {
            return tips;
        }
        String name = mQuery.getCityLimit() && mQuery.getCity() != null ? keyword + ", " + mQuery.getCity() : keyword;
        try {
            final List<Address> found = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                final CountDownLatch answered = new CountDownLatch(1);
                new Geocoder(mContext).getFromLocationName(name, MAX_TIPS, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        found.addAll(addresses);
                        answered.countDown();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        answered.countDown();
                    }
                });
                answered.await(10, TimeUnit.SECONDS);
            } else {
                List<Address> addresses = new Geocoder(mContext).getFromLocationName(name, MAX_TIPS);
                if (addresses != null) {
                    found.addAll(addresses);
                }
            }
            for (Address address : found) {
                String label = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
                tips.add(new Tip(label != null ? label : keyword,
                        address.hasLatitude() && address.hasLongitude() ? new LatLonPoint(address.getLatitude(), address.getLongitude()) : null));
            }
        } catch (Exception e) {
            // No service: no tips.
        }
        return tips;
    }
}
