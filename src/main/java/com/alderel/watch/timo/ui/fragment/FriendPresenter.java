/*
 * Moves FriendFragment's friend data between the server, a local store and the baby-info cache.
 * Three methods issue HTTP calls through TntHttpUtils, each with its own listener. One method
 * reads stored friend requests through an RxJava observable that runs on the io scheduler and
 * delivers on the main thread. Each callback that feeds the view re-reads getView(), skips
 * delivery when it is null, and passes back the baby id it was asked about.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;

import com.alderel.watch.timo.db.bean.FriendRequestBean;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFriendBean;
import com.alderel.watch.timo.network.RxJavaUtil;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FriendPresenter extends BasePresenter<FriendFragment> implements TntHttpUtils.ErrorListener {


    public FriendPresenter(FriendFragment baseView) {
        super(baseView);
    }

    /**
     * Passed as the error listener for the friend-list and add-friend calls. It takes no action,
     * so failures reach the view only through each listener's own onError.
     */
    @Override
    public void onError(Throwable e) {

    }


    public void getFriendsOfBaby(String token, long babyId) {

        // A null response body reaches the view as a null list. Otherwise data.data is handed over
        // cast to ArrayList, along with the requested babyId.
        TntHttpUtils.getFriendsOfBaby(0, token, "" + babyId,
                new TntHttpUtils.ResponseListener<ResponseFriendBean>(ResponseFriendBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseFriendBean data) {
                        FriendFragment view = getView();
                        if (view != null) {
                            if (data == null) {
                                view.onGetFriendOfBaby(babyId, null);
                            } else {
                                view.onGetFriendOfBaby(babyId, (ArrayList) data.data);
                            }
                        }
                    }

                    // super.onError runs first, and then the view gets the failed info together
                    // with the baby id.
                    @Override
                    protected void onError(ResponseFriendBean info) {
                        super.onError(info);
                        FriendFragment view = getView();
                        if (view != null) {
                            view.onGetFriendError(babyId, info);
                        }
                    }
                }, this);
    }

    public void getFriendRequest(Context context, long babyId) {
        // A null context returns without any callback, so the view gets no answer for that call.
        if (null == context) {
            return;
        }

        Observable<List<FriendRequestBean>> friendRequestBeanObservable = RxJavaUtil
                .getFriendFormLocation(context, babyId);

        // The read runs on the io scheduler and the list is delivered on the main thread, where
        // the view may be touched. Only a result action is subscribed.
        friendRequestBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FriendRequestBean>>() {
                    @Override
                    public void call(List<FriendRequestBean> list) {
                        FriendFragment view = getView();
                        if (view != null) {
                            view.onGetFriendRequest(babyId, list);
                        }
                    }
                });
    }

    /**
     * Accepts the friend request of friendId: the two babies become friends.
     */
    public void addFriend(Context context, final long babyId, final long friendId) {
        // Ids are sent as decimal strings built by concatenation. Success echoes both ids to the
        // view, while failure echoes babyId with the response bean.
        TntHttpUtils.babyAddFriend(TntUtil.getToken(context), "" + babyId, "" + friendId,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        FriendFragment view = getView();
                        if (view != null) {
                            view.onAddFriendSuccess(babyId, friendId);
                        }
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        super.onError(bean);
                        FriendFragment view = getView();
                        if (view != null) {
                            view.onAddFriendFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * Fills the baby-info cache for each request's baby_id. Cached babies are skipped, and
     * uncached ones are fetched and saved when the response has data. Nothing is reported to the
     * view, and a null list does nothing. Because the cache is written only when a response
     * arrives, two requests naming the same uncached baby each start a fetch.
     */
    public void perCacheReuqestFriend(final Context context, List<FriendRequestBean> requests) {
        if (requests != null) {
            String token = TntUtil.getToken(context);
            for (FriendRequestBean requestBean : requests) {
                long baby_id = requestBean.baby_id;
                BabyBean babyInfo = TntCacheUtil.get(context).getBabyInfo(baby_id);
                if (babyInfo == null) {
                    TntHttpUtils.babyInfo(token, "" + baby_id,
                            new TntHttpUtils.ResponseListener<ResponseBabyInfoBean>(ResponseBabyInfoBean.class) {
                                @Override
                                protected void onResponseSuccess(ResponseBabyInfoBean data) {
                                    if (null != data && null != data.data) {
                                        BabyBean babyBean = data.data;
                                        TntCacheUtil.get(context).saveBabyInfo(babyBean);
                                    }
                                }
                            }, null);
                }
            }
        }
    }
}
