/*
 * Runs the server requests of the baby settings tab for BabyConfigFragment and hands each result
 * back through a matching fragment callback. getFamily stores the family in TntCacheUtil. It is
 * also started by two RxBus tags once initBus has run, and again after a successful unbind, so the
 * tabs follow changes made elsewhere. getBabyState copies each state into HttpCacheManager before
 * the view sees it. mSubscription is the only state kept; phone calls and the locally stored
 * friend requests use TntUtil and TntWatchDao with no server request.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.app.Activity;
import android.content.Context;

import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.db.bean.FriendRequestBean;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyUnbind;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetKgStatusCode;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.fragment.BabyConfigFragment;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The server calls of the baby-settings tab: the family, the babies' states and switches, super
 * call, remote shutdown and unbinding.
 */
public class BabyConfigPresenter extends BasePresenter<BabyConfigFragment> implements TntHttpUtils.ErrorListener {
    /**
     * Holds the RxBus subscription made by initBus. It stays null until initBus runs, which is why
     * unRegisterRxBus checks it.
     */
    private Subscription mSubscription;

    public BabyConfigPresenter(BabyConfigFragment view) {
        super(view);
    }

    /**
     * Reloads the family when a baby was bound or a member joined (RxBus).
     */
    public void initBus() {
        mSubscription = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                BabyConfigFragment view = getView();
                // Both the view and its Context are required, because the reload reads the token
                // from the Context. Any other tag is ignored, so the bus can carry unrelated
                // events.
                if (view != null && view.getContext() != null && ("http_family_bind_baby".equals(rxEvent.tag)
                        || "http_member_join_family".equals(rxEvent.tag))) {
                    getFamily(view.getContext(), TntUtil.getToken(view.getContext()));
                }
            }
        });
    }

    public void unRegisterRxBus() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * The family is cached for the other screens; the fragment checks errcode itself.
     */
    public void getFamily(final Context context, String token) {
        TntHttpUtils.familyInfo(token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean bean) {
                // The family is saved before the view is told, so screens reading TntCacheUtil
                // already see the new data when onGetFamily runs.
                TntCacheUtil.get(context).saveFamilyInfo(bean.getData());
                // Success reuses the onError override below, which does not call super.onError.
                // Both outcomes therefore reach onGetFamily the same way, and the fragment tells
                // them apart by errcode.
                onError(bean);
            }

            @Override
            protected void onError(ResponseFamilyInfoBean bean) {
                if (getView() != null) {
                    getView().onGetFamily(bean);
                }
            }
        }, this);
    }

    /**
     * The states are kept in HttpCacheManager, where a tap on a baby tab reads them.
     */
    public void getBabyState(String token, long babyId) {
        // The id is sent as text: "" + babyId turns 42L into "42". There is no onError override,
        // so a server error answer gets only the base ResponseListener handling and the fragment
        // is not called.
        TntHttpUtils.babyGetStates(token, "" + babyId, new TntHttpUtils.ResponseListener<ResponseBabyStateBean>(ResponseBabyStateBean.class) {
            @Override
            protected void onResponseSuccess(ResponseBabyStateBean bean) {
                // Returning early skips the caching as well, because HttpCacheManager needs the
                // view's Context.
                if (getView() == null) {
                    return;
                }
                // A null data list caches nothing, but the view still gets the bean.
                if (bean.data != null) {
                    for (BabyStateBean state : bean.data) {
                        HttpCacheManager.getInstance(getView().getContext()).saveBabyState(state);
                    }
                }
                getView().onGetBabyState(bean);
            }
        }, this);
    }

    public void getBabyKgStatus(String token, long babyId) {
        TntHttpUtils.babyGetKgStatus(token, "" + babyId, new TntHttpUtils.ResponseListener<ResponseGetKgStatusCode>(ResponseGetKgStatusCode.class) {
            @Override
            protected void onResponseSuccess(ResponseGetKgStatusCode bean) {
                if (getView() != null) {
                    getView().onGetkgStatusSucess(bean);
                }
            }

            @Override
            protected void onError(ResponseGetKgStatusCode bean) {
                super.onError(bean);
                if (getView() != null) {
                    getView().onGetkgStatusFail(bean);
                }
            }
        }, this);
    }

    /**
     * The friend requests to the baby kept on this phone.
     */
    public List<FriendRequestBean> getFriendRequestInfo(Context context, long babyId) {
        // Read from the local database through TntWatchDao with no server request, which is why
        // the list is returned directly instead of through a callback.
        return TntWatchDao.get(context).getFriendRequestList(babyId);
    }

    public void callPhone2Baby(Context context, BabyBean baby) {
        // The cast means context must be an Activity; any other Context throws ClassCastException
        // here.
        TntUtil.callPhone(baby.getPhone(), (Activity) context);
    }

    public void requestSupterCall(String token, final long babyId) {
        TntHttpUtils.babySuperCall(token, "" + babyId, new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
            @Override
            protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                if (getView() != null) {
                    // babyId is the final parameter captured by the listener, so the fragment can
                    // tell which baby's answer this is even when several requests are pending.
                    // true marks success and false marks failure.
                    getView().onSuperCallResponse(babyId, true, bean);
                }
            }

            @Override
            protected void onError(TntHttpUtils.ResponseBean bean) {
                super.onError(bean);
                if (getView() != null) {
                    getView().onSuperCallResponse(babyId, false, bean);
                }
            }
        }, this);
    }

    public void shutdownWatch(String token, final long babyId) {
        TntHttpUtils.babyShutdown(token, "" + babyId, new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
            @Override
            protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                if (getView() != null) {
                    getView().onShutDownWatch(babyId, true, bean);
                }
            }

            @Override
            protected void onError(TntHttpUtils.ResponseBean bean) {
                super.onError(bean);
                if (getView() != null) {
                    getView().onShutDownWatch(babyId, false, bean);
                }
            }
        }, this);
    }

    /**
     * After a successful unbind the family is reloaded, so the baby leaves the tabs.
     */
    public void unbindBaby(final Context context, final String token, final long babyId) {
        TntHttpUtils.babyUnbind(token, "" + babyId, new TntHttpUtils.ResponseListener<ResponseBabyUnbind>(ResponseBabyUnbind.class) {
            @Override
            protected void onResponseSuccess(ResponseBabyUnbind bean) {
                if (getView() != null) {
                    // The fragment is told first, then the family is reloaded with the same token,
                    // so the removed baby drops out of the cache and the tabs. Nothing is reloaded
                    // when the view is gone.
                    getView().onBabyUnbindSuccess(babyId, bean);
                    getFamily(context, token);
                }
            }

            @Override
            protected void onError(ResponseBabyUnbind bean) {
                super.onError(bean);
                if (getView() != null) {
                    getView().onBabyUnbindFail(babyId, bean);
                }
            }
        }, this);
    }

    /**
     * Shared Throwable handler for every request in this class, since each passes the presenter as
     * TntHttpUtils.ErrorListener.
     */
    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().onErrorResponse(e);
        }
    }
}
