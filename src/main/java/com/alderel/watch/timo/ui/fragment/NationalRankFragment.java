/*
 * Shows the national step ranking for one baby. newInstance stores the baby in the fragment
 * arguments, and onCreate reads it back into mBabyBean. onInitWidget builds the RecyclerView with
 * a RankAdapter. onStart requests the ranking with the stored token and the baby's id, and
 * onGetNationalRank hands the rows to the adapter when errcode is 0. onCreate runs before onStart,
 * so the baby is known before the request is made.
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
import com.alderel.watch.timo.module.bean.http_response.ResponseStepRankOfNational;
import com.alderel.watch.timo.presenter.NationalRankPresenter;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;

/**
 * 全国排名
 */
public class NationalRankFragment extends BaseFragment<NationalRankPresenter>  {
    private static final String TAG = NationalRankFragment.class.getSimpleName();
    private static final String KEY_BABY = "baby";

    private RecyclerView mRecyclerView;
    private RankAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private BabyBean mBabyBean;
    /**
     * The baby goes into a Bundle of arguments instead of a field so that Android can restore it
     * when it recreates the fragment.
     */
    public static NationalRankFragment newInstance(BabyBean babyBean) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_BABY, babyBean);
        NationalRankFragment fragment = new NationalRankFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public NationalRankPresenter bindPresenter() {
        return new NationalRankPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_national_rank;
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        // Views are found by hand from mBootView rather than through field binding.
        mRecyclerView = (RecyclerView) mBootView.findViewById(R.id.recyclerView);
        TextView rank_title_name = (TextView) mBootView.findViewById(R.id.rank_title_name);
        rank_title_name.setText(getString(R.string.str_sport_national_rank));
        mLayoutManager = new LinearLayoutManager(getContext());
        mAdapter = new RankAdapter(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mBabyBean = (BabyBean) args.getSerializable(KEY_BABY);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        String token = TntUtil.getToken(mContext);
        // When no baby was passed in, the id 1 is used instead.
        long babyId = mBabyBean == null ? 1 : mBabyBean.getId();
        // Runs on every onStart, so the ranking is fetched again each time the fragment becomes
        // visible; the reply goes to onGetNationalRank.
        mPresenter.getNationalRank(token, babyId);
    }

    public void onGetNationalRank(ResponseStepRankOfNational bean) {
        LogUtils.d(TAG, "onGetStepRankOfFriend: bean = " + bean);
        // A null bean or a non-zero errcode leaves the current list unchanged and shows no
        // message.
        if (bean != null) {
            if (bean.getErrcode() == 0) {
                mAdapter.setData(bean.getData());
            }
        }
    }
}
