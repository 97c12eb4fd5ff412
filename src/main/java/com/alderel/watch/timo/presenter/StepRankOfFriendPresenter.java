package com.alderel.watch.timo.presenter;

import com.alderel.watch.timo.module.bean.http_response.ResponseStepRankOfFriend;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.StepRankOfFriendFragment;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Loads today's step rank among a baby and its friends for StepRankOfFriendFragment.
 */
public class StepRankOfFriendPresenter extends BasePresenter<StepRankOfFriendFragment> {

    public StepRankOfFriendPresenter(StepRankOfFriendFragment view) {
        super(view);
    }

    /**
     * Error replies reach the view through onGetStepRankOfFriend as successes do; transport
     * failures are only logged.
     */
    public void getStepRankOfFriends(String token, long babyId) {
        TntHttpUtils.getStepRankOfFriends(token, String.valueOf(babyId), new TntHttpUtils.ResponseListener<ResponseStepRankOfFriend>(ResponseStepRankOfFriend.class) {
            @Override
            protected void onResponseSuccess(ResponseStepRankOfFriend bean) {
                if (getView() != null) {
                    getView().onGetStepRankOfFriend(bean);
                }
            }

            @Override
            protected void onError(ResponseStepRankOfFriend bean) {
                super.onError(bean);
                if (getView() != null) {
                    getView().onGetStepRankOfFriend(bean);
                }
            }
        }, null);
    }
}
