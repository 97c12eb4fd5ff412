/*
 * Shows a list of babies with name and portrait, hiding the nickname view in each row.
 * updateBabyInfo swaps in a new bean for the row with the same id and refreshes only that row.
 */
package com.alderel.watch.timo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.TntGlidImageLoaderStragtegy;
import com.alderel.watch.timo.utils.TntImageUtils;

import java.util.List;

public class FamilyBabyAdapter extends BaseQuickAdapter<BabyBean> {

    /**
     * Built once and shared by every row; a failed portrait load falls back to the default
     * circular portrait.
     */
    private TntImageUtils.ImageLoaderOptions mImageLoaderOptions = new TntImageUtils.ImageLoaderOptions.Builder()
            .errorDrawable(R.mipmap.portrait_default_circle).build();

    public FamilyBabyAdapter(int layoutResId, List<BabyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BabyBean babyBean) {
        baseViewHolder.setText(R.id.et_name, babyBean.name)
                .setVisible(R.id.tv_nick_name, false);
        TntGlidImageLoaderStragtegy.getInstance().showImage(baseViewHolder.getView(R.id.iv_icon), babyBean.portraitUrl, mImageLoaderOptions);
    }

    public void updateBabyInfo(BabyBean updateBaby) {
        if(updateBaby == null || mData == null) {
            return;
        }
        for(int i=0; i< mData.size(); i++) {
            BabyBean baby = mData.get(i);
            // Matches by id rather than equals, so an edited copy replaces the original; only the
            // first match is replaced, and no match changes nothing.
            if(baby != null && baby.id == updateBaby.id) {
                mData.set(i, updateBaby);
                notifyItemChanged(i);
                return;
            }
        }
    }
}
