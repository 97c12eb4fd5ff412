/*
 * Lists friend-search results as rows with a portrait, a name, a gender icon and an add-friend
 * button, all backed by one list of BabyBean. Results arrive either as a single bean through
 * addBabyBean or as a whole list through setSeachBabyList, and removeFriendById drops one row by
 * id. Each ViewHolder finds its views once and forwards add-button taps, with the row's adapter
 * position, to the listener set by setAddFrindClickLisenter. Callers can then read the row back
 * with getFriendAtPosition.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntGlidImageLoaderStragtegy;
import com.alderel.watch.timo.utils.TntUtil;

import java.util.ArrayList;
import java.util.List;

public class SeachFriendAdapter extends RecyclerView.Adapter<SeachFriendAdapter.ViewHolder> {

    private final String TAG = "SeachFriendAdapter";
    private Context mContext;
    private List<BabyBean> mBabyList;
    private boolean DEBUG = true;


    private OnItemAddFrindClickLisenter mAddFrindClickLisenter;

    public SeachFriendAdapter(Context mContext) {
        this.mBabyList = new ArrayList<>();
        this.mContext = mContext;
    }

    public BabyBean getFriendAtPosition(int position){
        BabyBean bean = null;
        // Negative or out-of-range positions give null instead of throwing. This includes the
        // NO_POSITION value a holder reports once its row is gone.
        if (mBabyList == null || position < 0 || position >= mBabyList.size()){
            bean = null;
        }else{
            bean = mBabyList.get(position);
        }
        return bean;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_seach, parent, false);
        return new ViewHolder((RecyclerView) parent, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BabyBean babyBean = mBabyList.get(position);
        // Without a portrait URL, the icon view and the bean's gender are handed to
        // TntUtil.checkSex. Otherwise the URL is loaded with Universal Image Loader.
        if (TextUtils.isEmpty(babyBean.portraitUrl)) {
            TntUtil.checkSex(babyBean.getGender(), holder.mIvIcon);
        } else {
            ImageLoader.getInstance().displayImage(babyBean.portraitUrl, holder.mIvIcon);
        }
        holder.mTvName.setText(babyBean.name);

        //显示性别图标
        TntGlidImageLoaderStragtegy.getInstance().showImage(holder.mIvGender, babyBean.gender == 0 ? R.drawable.male : R.drawable.female, null);
    }

    @Override
    public int getItemCount() {
        return mBabyList.size();
    }


    public void addBabyBean(BabyBean data){
        // Clears the list first, so the adapter ends with exactly one row, or with none when data
        // is null.
        mBabyList.removeAll(mBabyList);
        if (data != null){
            mBabyList.add(data);
        }
        notifyDataSetChanged();
    }

    public void setSeachBabyList(ArrayList<BabyBean> data) {
        // A null argument empties the current list in place. Otherwise the caller's list is
        // adopted as is, not copied, so later changes made through either reference are shared.
        if (data == null){
            mBabyList.removeAll(mBabyList);
        }else{
            mBabyList = data;
        }
        notifyDataSetChanged();
    }

    public void removeFriendById(long friend_id){
        // Only the first bean with a matching id is removed, and null entries are skipped. The
        // loop stops there, so the index passed to notifyItemRemoved is the one just removed.
        for (int i = 0;i < mBabyList.size(); i++){
            BabyBean babyBean = mBabyList.get(i);
            if (babyBean != null && babyBean.id == friend_id){
                mBabyList.remove(babyBean);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Holds the row's views, found once per holder, and routes add-button clicks.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private View mItemView;
        private RecyclerView mParent;

        CircleImageView mIvIcon;
        TextView mTvName;
        ImageView mIvGender;
        TextView mBtnAddFriend;

        public ViewHolder(RecyclerView parent, View itemView) {
            super(itemView);

            mParent = parent;
            mItemView = itemView;
            mIvIcon = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mIvGender = (ImageView) itemView.findViewById(R.id.iv_sex);
            mBtnAddFriend = (TextView) itemView.findViewById(R.id.btn_request_friend);
            // Only the add-friend button is clickable; taps elsewhere on the row are not reported.
            mBtnAddFriend.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            LogUtils.d(TAG, "ViewHolder.onClick" + v);
            switch (v.getId()) {
                case R.id.btn_request_friend:
                    LogUtils.w(TAG, "点击buttom ", null);
                    if (mAddFrindClickLisenter != null) {
                        // getAdapterPosition is read at click time, so the listener gets the row's
                        // current position even after earlier rows were removed.
                        mAddFrindClickLisenter.onAddFriendClick(getAdapterPosition(), mItemView, v);
                    }
                    break;
            }
        }
    }


    public void setAddFrindClickLisenter(OnItemAddFrindClickLisenter addFrindClickLisenter) {
        mAddFrindClickLisenter = addFrindClickLisenter;
    }


    /**
     * Receives the tapped row's position, the whole row view and the button that was pressed.
     */
    public interface OnItemAddFrindClickLisenter {
        void onAddFriendClick(int position, View itemView, View v);
    }
}
