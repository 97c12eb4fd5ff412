/*
 * Lists the friend step ranking for one baby in a RecyclerView. newInstance stores the baby in the
 * fragment's arguments, and onCreate reads it back. Each onStart then asks the presenter for the
 * ranking, and onGetStepRankOfFriend passes the rows to RankAdapter.
 */
package com.alderel.watch.timo.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.RankAdapter;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseStepRankOfFriend;
import com.alderel.watch.timo.presenter.StepRankOfFriendPresenter;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;

public class StepRankOfFriendFragment extends BaseFragment<StepRankOfFriendPresenter> {

    private static final String TAG = StepRankOfFriendFragment.class.getSimpleName();

    private static final String KEY_BABY = "baby";
    private BabyBean mBabyBean;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RankAdapter mAdapter;

    public static StepRankOfFriendFragment newInstance(BabyBean babyBean) {
        Bundle args = new Bundle();
        // Stored in the arguments bundle rather than a field, so onCreate can read the baby back
        // from getArguments.
        args.putSerializable(KEY_BABY, babyBean);
        StepRankOfFriendFragment fragment = new StepRankOfFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public StepRankOfFriendPresenter bindPresenter() {
        return new StepRankOfFriendPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        // Reuses the national ranking layout; onInitWidget replaces its title with the friends
        // label.
        return R.layout.fragment_national_rank;
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        mRecyclerView = (RecyclerView) mBootView.findViewById(R.id.recyclerView);
        TextView textView = (TextView) mBootView.findViewById(R.id.rank_title_name);
        textView.setText(getString(R.string.str_sport_friends_rank));
        mLayoutManager = new LinearLayoutManager(getContext());
        mAdapter = new RankAdapter(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mBabyBean = (BabyBean) arguments.getSerializable(KEY_BABY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        String token = TntUtil.getToken(mContext);
        // Uses id 1 when no baby was supplied.
        long babyId = (mBabyBean == null ? 1 : mBabyBean.getId());
        // Runs on every onStart, so the list is requested again each time the page becomes
        // visible.
        mPresenter.getStepRankOfFriends(token, babyId);
    }

    public void onGetStepRankOfFriend(ResponseStepRankOfFriend bean) {
        LogUtils.d(TAG, "onGetStepRankOfFriend: bean = " + bean);
        // Adapter data changes only for a non-null response with errcode 0; on anything else the
        // previous rows stay.
        if (null != bean && bean.getErrcode() == 0) {
            mAdapter.setData(bean.getData());
        }
    }
}
