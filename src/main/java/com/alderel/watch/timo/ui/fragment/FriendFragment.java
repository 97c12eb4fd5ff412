/*
 * Loads the current baby's friends and then its stored friend requests, in that order, because the
 * friend ids gathered first are used to leave out requests from babies that are already friends.
 * Friends are shown by name in a plain ListView. Requesters are shown in a RecyclerView through
 * SeachFriendAdapter, whose add button calls back into onAddFriendClick. A successful add removes
 * the requester and reloads the friends, which in turn reloads the requests.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.SeachFriendAdapter;
import com.alderel.watch.timo.db.bean.FriendRequestBean;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFriendBean;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends of the current baby, from the server, and the friend requests other babies' watches
 * made to it, kept on this phone. A request's add button makes the two babies friends.
 */
public class FriendFragment extends BaseFragment<FriendPresenter> implements View.OnClickListener, SeachFriendAdapter.OnItemAddFrindClickLisenter {

    private ArrayAdapter<String> mFriendAdapter;
    private SeachFriendAdapter mRequestAdapter;
    /**
     * Ids from the last friend load, cleared and refilled together with the names so the two stay
     * in step.
     */
    private final List<Long> mFriendIds = new ArrayList<>();
    private BabyBean mBabyBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend;
    }

    @Override
    public FriendPresenter bindPresenter() {
        return new FriendPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity != null) {
            TextView title = activity.getToolbarTvTitle();
            activity.getToolbarIvLeft().setOnClickListener(this);
            if (title != null) {
                title.setText(getString(R.string.str_friend_label));
            }
        }
        // Starts empty; the adapter's own clear and add calls fill it.
        mFriendAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) mBootView.findViewById(R.id.lv_friend)).setAdapter(mFriendAdapter);
        RecyclerView rvRequest = (RecyclerView) mBootView.findViewById(R.id.rv_friend_request);
        rvRequest.setLayoutManager(new LinearLayoutManager(mContext));
        mRequestAdapter = new SeachFriendAdapter(mContext);
        mRequestAdapter.setAddFrindClickLisenter(this);
        rvRequest.setAdapter(mRequestAdapter);

        mBabyBean = BabyManageHelper.getCurBaby();
        if (mBabyBean != null) {
            // Hidden in onGetFriendOfBaby or onGetFriendError; the request fetch that follows
            // shows no dialog.
            showLoadingDialog();
            mPresenter.getFriendsOfBaby(TntUtil.getToken(mContext), mBabyBean.id);
        }
    }

    /**
     * The friends are shown, then the requests are read: those of friends are left out.
     */
    public void onGetFriendOfBaby(long babyId, ArrayList friends) {
        hideLoadingDialog();
        mFriendIds.clear();
        mFriendAdapter.clear();
        if (friends != null) {
            for (Object o : friends) {
                // Each element of the untyped list is cast to BabyBean.
                BabyBean friend = (BabyBean) o;
                mFriendIds.add(friend.id);
                mFriendAdapter.add(friend.name);
            }
        }
        // The request fetch starts only after mFriendIds is filled, and onGetFriendRequest depends
        // on those ids.
        mPresenter.getFriendRequest(mContext, babyId);
    }

    public void onGetFriendError(long babyId, ResponseFriendBean bean) {
        hideLoadingDialog();
        onFail(bean, R.string.str_friend_load_fail);
    }

    /**
     * Each requester shows as its cached baby, or by its id until the cache has it.
     */
    public void onGetFriendRequest(long babyId, List<FriendRequestBean> requests) {
        mPresenter.perCacheReuqestFriend(mContext, requests);
        // Stored under the user's id from TntUtil.getMineId each time the requests arrive.
        HttpCacheManager.getInstance(mContext).setIsCheckFriendRequest(TntUtil.getMineId(mContext), "check");
        ArrayList<BabyBean> requesters = new ArrayList<>();
        for (FriendRequestBean request : requests) {
            // For example, with friends 7 and 9 and requests from 7 and 12, only 12 is shown.
            if (mFriendIds.contains(request.baby_id)) {
                continue;
            }
            BabyBean baby = TntCacheUtil.get(mContext).getBabyInfo(request.baby_id);
            if (baby == null) {
                baby = new BabyBean();
                baby.id = request.baby_id;
                // The id as text stands in for the name, so baby 12 shows as "12".
                baby.name = "" + request.baby_id;
            }
            requesters.add(baby);
        }
        mRequestAdapter.setSeachBabyList(requesters);
    }

    @Override
    public void onAddFriendClick(int position, View itemView, View v) {
        BabyBean requester = mRequestAdapter.getFriendAtPosition(position);
        // Nothing is sent when the position has no requester or no baby is current.
        if (requester != null && mBabyBean != null) {
            mPresenter.addFriend(mContext, mBabyBean.id, requester.id);
        }
    }

    public void onAddFriendSuccess(long babyId, long friendId) {
        showToast(getString(R.string.str_friend_add_success));
        // Removed by id before the reload, so the row disappears at once.
        mRequestAdapter.removeFriendById(friendId);
        // This reload runs onGetFriendOfBaby again, which refreshes both lists.
        mPresenter.getFriendsOfBaby(TntUtil.getToken(mContext), babyId);
    }

    public void onAddFriendFail(long babyId, TntHttpUtils.ResponseBean bean) {
        onFail(bean, R.string.str_friend_add_fail);
    }

    /**
     * 1004 is silent, 1113 leaves the screen, anything else shows the message.
     */
    private void onFail(TntHttpUtils.ResponseBean response, int msgId) {
        if (response != null && response.errcode == 1004) {
            return;
        }
        if (response != null && response.errcode == 1113) {
            tipBabyHasNoBindAndFinish();
        } else {
            showToast(getString(msgId));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's back icon uses this listener here; any other view does nothing.
        if (v.getId() == R.id.toolbar_iv_left) {
            finish();
        }
    }
}
