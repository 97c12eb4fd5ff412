/*
 * Asks the server for the firmware versions of the current baby's watch and turns the reply into a
 * toast on FotaFragment. checkWatchFirmware reads the current baby from BabyManageHelper and the
 * token from the fragment's context. It needs both a selected baby and an attached view; otherwise
 * it returns without sending a request.
 */
package com.alderel.watch.timo.presenter;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.WatchUpInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponGetWatchUpBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.FotaFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Checks whether the current baby's watch has newer firmware and tells the user by a toast.
 */
public class FotaFragmentPresenter extends BasePresenter<FotaFragment> {

    public FotaFragmentPresenter(FotaFragment view) {
        super(view);
    }

    public void checkWatchFirmware() {
        BabyBean baby = BabyManageHelper.getCurBaby();
        if (baby == null || getView() == null) {
            return;
        }
        // Concatenating with an empty string turns the baby id into the String form the HTTP
        // helper receives.
        TntHttpUtils.babyGetWatchVersion(TntUtil.getToken(getView().getContext()), "" + baby.getId(),
                new TntHttpUtils.ResponseListener<ResponGetWatchUpBean>(ResponGetWatchUpBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponGetWatchUpBean bean) {
                        FotaFragment view = getView();
                        if (view != null) {
                            WatchUpInfoBean info = bean.getData();
                            // Any difference between the two strings counts as new, not only a
                            // higher number. A version of "2.1" with a current version of "2.0"
                            // gives the upgrade toast naming 2.1. A null version, or two equal
                            // strings, gives the no-new-version toast.
                            boolean hasNew = info.getVersion() != null && !info.getVersion().equals(info.getCurrentVersion());
                            view.showToast(hasNew ? "有新版本" + info.getVersion() + "可升级" : "无最新版本");
                        }
                    }

                    @Override
                    protected void onError(ResponGetWatchUpBean bean) {
                        super.onError(bean);
                        FotaFragment view = getView();
                        if (view != null) {
                            // Error replies show a fixed failure toast. No ErrorListener is
                            // passed, so transport failures show no toast here.
                            view.showToast("获取失败");
                        }
                    }
                }, null);
    }
}
