/*
 * Backs the forced-bind screen with two checks: validating a scanned QR code on the server and
 * looking for an app upgrade. Each result goes back to ForceBindActivity only while getView()
 * still returns it. A QR check ends in one of three places: onCheckQrCode with a legal flag,
 * onCkeckQrCodeFali for a server error response, or onErrorResponse for a thrown failure. The
 * upgrade check ends in onChechUpgradeResult.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseQrCode;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.ForceBindActivity;
import com.alderel.watch.timo.utils.http.TntHttpUtils;
import com.alderel.watch.timo.utils.upgrade.UpgradeManager;

public class ForceBindPresenter extends BasePresenter<ForceBindActivity> implements TntHttpUtils.ErrorListener {

    public ForceBindPresenter(ForceBindActivity baseView) {
        super(baseView);
    }

    public void checkQrCode(String token, final String qrCode) {
        TntHttpUtils.babyGetDevice(token,
                qrCode,
                new TntHttpUtils.ResponseListener<ResponseQrCode>(ResponseQrCode.class) {
                    @Override
                    protected void onResponseSuccess(ResponseQrCode data) {
                        ForceBindActivity activity = getView();

                        if (activity != null) {
                            // The code counts as legal only when the response, its data and
                            // isLegalQrCode() all agree, so a missing payload is treated the same
                            // as an illegal code.
                            if (data != null && data.data != null && data.data.isLegalQrCode()) {
                                activity.onCheckQrCode(qrCode, true);
                            } else {
                                activity.onCheckQrCode(qrCode, false);
                            }
                        }

                    }

                    @Override
                    protected void onError(ResponseQrCode bean) {
                        super.onError(bean);
                        ForceBindActivity activity = getView();
                        if (activity != null) {
                            activity.onCkeckQrCodeFali(bean);
                        }
                    }
                }, this);
    }

    @Override
    public void onError(Throwable tr) {
        ForceBindActivity activity = getView();
        if (activity != null) {
            activity.onErrorResponse(tr);
        }
    }


    /**
     * Maps the upgrade manager's outcomes to one boolean: a new version gives true, while no new
     * version and a failed check both give false.
     */
    public void checkUpgrade(Context mContext) {

        UpgradeManager.getInstance(mContext).check(new UpgradeManager.UpgradeListener() {
            @Override
            public void findNewVersion() {
                if (getView() != null) {
                    getView().onChechUpgradeResult(true);
                }
            }

            @Override
            public void neverNewsVersion() {
                if (getView() != null) {
                    getView().onChechUpgradeResult(false);
                }
            }

            @Override
            public void findFailure() {
                if (getView() != null) {
                    getView().onChechUpgradeResult(false);
                }
            }

            // Download completion is ignored here.
            @Override
            public void downloadComplete(int size) {

            }
        });
    }
}
