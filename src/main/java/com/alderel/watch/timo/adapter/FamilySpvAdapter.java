/*
 * Shows family members with name, nickname and portrait. updateMemberInfo and removeMember find
 * the row by id and notify only that position, so the list redraws a single row. Both ignore a
 * null argument or null data and stop at the first match.
 */
package com.alderel.watch.timo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.utils.TntGlidImageLoaderStragtegy;
import com.alderel.watch.timo.utils.TntImageUtils;

import java.util.List;

public class FamilySpvAdapter extends BaseQuickAdapter<MemberInfoBean> {

    /**
     * Shared by every row; a failed portrait load falls back to the default circular portrait.
     */
    private TntImageUtils.ImageLoaderOptions mImageLoaderOptions = new TntImageUtils.ImageLoaderOptions.Builder()
            .errorDrawable(R.mipmap.portrait_default_circle).build();

    public FamilySpvAdapter(int layoutResId, List<MemberInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MemberInfoBean memberBean) {
        baseViewHolder.setText(R.id.et_name, memberBean.name)
                .setText(R.id.tv_nick_name, memberBean.nickName);
        TntGlidImageLoaderStragtegy.getInstance().showImage(baseViewHolder.getView(R.id.iv_icon), memberBean.portraitUrl, mImageLoaderOptions);
    }

    public void updateMemberInfo(MemberInfoBean updateMember) {
        if(updateMember == null || mData == null) {
            return;
        }
        for(int i=0; i< mData.size(); i++) {
            MemberInfoBean memberBean = mData.get(i);
            if(memberBean != null && memberBean.id == updateMember.id) {
                // The new bean takes the old one's place at the same index, so row order is kept.
                mData.set(i, updateMember);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void removeMember(MemberInfoBean memberInfoBean) {
        if(memberInfoBean == null || mData == null) {
            return;
        }
        for(int i=0; i< mData.size(); i++) {
            MemberInfoBean memberBean = mData.get(i);
            if(memberBean != null && memberBean.id == memberInfoBean.id) {
                // The element leaves mData before notifyItemRemoved(i), so the item count already
                // matches when RecyclerView asks for it.
                mData.remove(memberBean);
                notifyItemRemoved(i);
                return;
            }
        }
    }
}
