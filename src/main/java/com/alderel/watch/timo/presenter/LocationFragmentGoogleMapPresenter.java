/*
 * Presenter for the Google Maps location screen. It listens on the RxBus only for bottom-tab
 * selection, switching the view's location display on for tab index 1 and off for any other index.
 * openRxBus stores the subscription and closeRxBus cancels it; nothing is sent to the view when
 * getView() returns null.
 */
package com.alderel.watch.timo.presenter;

import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.fragment.LocationFragmentGoogleMap;
import com.alderel.watch.timo.utils.LogUtils;

import rx.Subscription;
import rx.functions.Action1;

public class LocationFragmentGoogleMapPresenter extends BasePresenter<LocationFragmentGoogleMap> {

    private Subscription mSubscribe;


    public LocationFragmentGoogleMapPresenter(LocationFragmentGoogleMap baseView) {
        super(baseView);
    }

    public void openRxBus() {
        mSubscribe = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {

            @Override
            public void call(RxEvent rxEvent) {
                LogUtils.v(TAG,"call："+rxEvent);
                switch(rxEvent.tag) {
                    case "tag_ui_activity_main_bottom_tab_selected":
                        // obj is unboxed to int, so this event must carry a non-null Integer.
                        onMainActivityBottomTabSelected((int)rxEvent.obj);
                        break;
                }
            }
        });
    }

    private void onMainActivityBottomTabSelected(int tabIndex){
        LocationFragmentGoogleMap view = getView();
        if(view != null){
            if(tabIndex == 1){
                view.toggleLocation(true);
            }else{
                view.toggleLocation(false);
            }
        }
    }

    public void closeRxBus() {
        if(mSubscribe != null){
            mSubscribe.unsubscribe();
        }
    }
}
